package com.fenmera.gpstracking;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

/**
 * The launcher: a device id, and the report and send-command dialogs for it.
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		findViewById(R.id.button_report).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				show(new ReportConfigure());
			}
		});
		findViewById(R.id.button_command).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// SendDeviceCommand parses the id as a number, so it opens only for one.
				if (((EditText) findViewById(R.id.device_id)).length() == 0) {
					return;
				}
				show(new SendDeviceCommand());
			}
		});
	}

	private void show(DialogFragment dialog) {
		Bundle arguments = new Bundle();
		arguments.putString(SendDeviceCommand.EXTRA_DEVICE_ID,
				((EditText) findViewById(R.id.device_id)).getText().toString());
		dialog.setArguments(arguments);
		dialog.show(getFragmentManager(), null);
	}
}
