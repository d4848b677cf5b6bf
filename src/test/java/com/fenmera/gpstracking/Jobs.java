package com.fenmera.gpstracking;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import tracking.TrackingServer;

/** The job tests' helpers: the stand-in server at the app's server_url, and the launcher. */
class Jobs {

	static TrackingServer server(String devices, String trips) throws IOException {
		String url = RuntimeEnvironment.getApplication().getString(R.string.server_url);
		return new TrackingServer("{\"devices\":[" + devices + "],\"trips\":[" + trips + "]}", Uri.parse(url).getPort());
	}

	/** Starts the launcher activity and opens the dialog that the button shows for the device. */
	static MainActivity open(String deviceId, int button) {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.device_id)).setText(deviceId);
		activity.findViewById(button).performClick();
		idle();
		return activity;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the server's answer has been handled, for five seconds at most. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle();
		}
		assertTrue(done.getAsBoolean());
	}
}
