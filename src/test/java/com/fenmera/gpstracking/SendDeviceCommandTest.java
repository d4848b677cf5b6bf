/*
 * Tests the send-command dialog against a local TrackingServer in which device 1 offers
 * engineStop, requestPhoto and custom, and device 2 offers nothing. Setup opens the dialog for
 * device 1 and checks that engineStop is listed as Stop engine while requestPhoto keeps its raw
 * name. It then picks custom, which reveals the text field, and types reboot, so each test starts
 * from a filled custom command.
 */
package com.fenmera.gpstracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tracking.TrackingServer;

@RunWith(RobolectricTestRunner.class)
public class SendDeviceCommandTest {

	private TrackingServer server;
	private Dialog dialog;
	private EditText custom;

	@Before
	public void openForDevice() throws Exception {
		server = Jobs.server("{\"id\":1,\"commandTypes\":[\"engineStop\",\"requestPhoto\",\"custom\"]},{\"id\":2,\"commandTypes\":[]}", "");
		Jobs.open("1", R.id.button_command);
		dialog = ShadowDialog.getLatestDialog();
		custom = dialog.findViewById(R.id.custom_command);
		Spinner commands = dialog.findViewById(R.id.commands);
		// The spinner gets its adapter only after the command types come back, so waiting on it
		// waits out the request.
		Jobs.waitFor(() -> commands.getAdapter() != null);
		assertEquals("Stop engine", commands.getAdapter().getItem(0).toString());
		assertEquals("requestPhoto", commands.getAdapter().getItem(1).toString());
		assertEquals(View.GONE, custom.getVisibility());
		commands.setSelection(2);
		Jobs.idle();
		assertEquals(View.VISIBLE, custom.getVisibility());
		custom.setText("reboot");
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void sendsCustomCommandWithItsText() throws Exception {
		dialog.findViewById(R.id.button_send).performClick();
		Jobs.waitFor(() -> "Command sent".equals(ShadowToast.getTextOfLatestToast()));
		// Shows what the app posted: the custom text goes under attributes.data, and the server
		// numbered it 1 as its first command.
		assertEquals("{\"deviceId\":1,\"type\":\"custom\",\"attributes\":{\"data\":\"reboot\"},\"id\":1}",
				server.commands.get(0).toString());
		assertEquals("", custom.getText().toString());
	}

	@Test
	public void refusalIsShownAndTextKept() throws Exception {
		// The device has lost its custom command since the dialog listed it.
		server.stop();
		// A new server on the same port answers the dialog's next request with the shorter list.
		// Its 400 text reaches the toast through WebServiceCallback.
		server = Jobs.server("{\"id\":1,\"commandTypes\":[\"engineStop\"]}", "");
		dialog.findViewById(R.id.button_send).performClick();
		Jobs.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Device 1 has no command custom", ShadowToast.getTextOfLatestToast());
		assertTrue(server.commands.isEmpty());
		// After a refusal, the typed text is expected to stay in the field.
		assertEquals("reboot", custom.getText().toString());
	}

	@Test
	public void sendsNothingWithoutIdOrCommandType() throws Exception {
		// An empty id opens no dialog, because MainActivity returns before show, so the latest
		// dialog is the one for device 2, whose list is empty.
		Jobs.open("", R.id.button_command);
		Jobs.open("2", R.id.button_command);
		Dialog empty = ShadowDialog.getLatestDialog();
		Spinner commands = empty.findViewById(R.id.commands);
		Jobs.waitFor(() -> commands.getAdapter() != null);
		// With no command type to choose, pressing send is expected to post nothing to the server.
		empty.findViewById(R.id.button_send).performClick();
		Jobs.idle();
		assertTrue(server.commands.isEmpty());
	}
}
