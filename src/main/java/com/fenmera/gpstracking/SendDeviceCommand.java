/*
 * Sends a command to one device. On creation it asks the web service for the device's command
 * types and fills a spinner with them, using localized labels where a mapping exists. Each spinner
 * row carries the raw type string in its view tag, and both the selection handler and the send
 * button read that tag rather than the label. Choosing custom shows a text field whose content is
 * sent as the command's data attribute.
 */
package com.fenmera.gpstracking;

import android.app.DialogFragment;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fenmera.gpstracking.Model.Command;
import com.fenmera.gpstracking.Model.CommandType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

public class SendDeviceCommand extends DialogFragment {

	public static final String EXTRA_DEVICE_ID = "deviceID";

	private Spinner commandsSpinner;
	private View sendButton;
	private EditText customCommand;
	/**
	 * Maps raw type strings to string resources; unmapped types keep the raw string as their
	 * label.
	 */
	private static Map<String, Integer> i10nMapping = new HashMap<>();

	static {
		i10nMapping.put("alarmArm", R.string.command_alarm_arm);
		i10nMapping.put("alarmDisarm", R.string.command_alarm_disarm);
		i10nMapping.put("engineStop", R.string.command_engine_stop);
		i10nMapping.put("engineResume", R.string.command_engine_resume);
		i10nMapping.put("positionPeriodic", R.string.command_position_periodic);
		i10nMapping.put("custom", R.string.custom);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_send_device_command, container, false);
		commandsSpinner = view.findViewById(R.id.commands);
		sendButton = view.findViewById(R.id.button_send);
		customCommand = view.findViewById(R.id.custom_command);

		// The argument must be a decimal number string, or parseLong throws NumberFormatException.
		final long deviceId = Long.parseLong(getArguments().getString(EXTRA_DEVICE_ID));

		((MainApplication) getActivity().getApplication()).getService()
				.getCommandTypes(deviceId)
				.enqueue(new WebServiceCallback<List<CommandType>>(getActivity()) {
					@Override
					public void onSuccess(Response<List<CommandType>> response) {
						List<CommandTypeDataHolder> commands = new ArrayList<>();
						// Spinner entries keep the order the service returned them in.
						for (CommandType commandType : response.body()) {
							String name = getI10nString(commandType.getType());
							commands.add(new CommandTypeDataHolder(commandType.getType(), name));
						}
						commandsSpinner.setAdapter(new CommandTypeAdapter(commands));
					}
				});

		commandsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The tag set in CommandTypeAdapter.getView holds the raw type, so this test is
				// independent of the shown label.
				String value = (String) commandsSpinner.getSelectedView().getTag();
				if (value.equals("custom")) {
					customCommand.setVisibility(View.VISIBLE);
				} else {
					customCommand.setVisibility(View.GONE);
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing is selected before the types have loaded or when the device has none.
				if (commandsSpinner.getSelectedView() == null) {
					return;
				}
				Command command = new Command();
				command.setDeviceId(deviceId);

				String value = (String) commandsSpinner.getSelectedView().getTag();
				// Only the custom type carries data; its text goes as typed, even when empty.
				if (value.equals("custom")) {
					command.set("data", customCommand.getText().toString());
				}
				command.setType(value);

				((MainApplication) getActivity().getApplication()).getService()
						.sendCommand(command)
						.enqueue(new WebServiceCallback<Command>(getActivity()) {
							@Override
							public void onSuccess(Response<Command> response) {
								// The custom text is cleared only once onSuccess runs.
								customCommand.setText(null);
								Toast.makeText(getActivity(), R.string.command_sent, Toast.LENGTH_LONG).show();
							}
						});
			}
		});

		return view;
	}

	/**
	 * Returns the resource text for a mapped type; an unmapped type, or one whose resource is
	 * missing, comes back unchanged, and a missing resource also logs a warning.
	 */
	private String getI10nString(String value) {
		Integer resourceId = i10nMapping.get(value);
		if (resourceId != null) {
			try {
				value = getActivity().getResources().getText(resourceId).toString();
			} catch (Resources.NotFoundException error) {
				Log.w(SendDeviceCommand.class.getSimpleName(), error);
			}
		}
		return value;
	}

	class CommandTypeAdapter extends ArrayAdapter<CommandTypeDataHolder> {
		CommandTypeAdapter(List<CommandTypeDataHolder> commandTypeList) {
			super(
					getActivity(),
					R.layout.support_simple_spinner_dropdown_item,
					android.R.id.text1,
					commandTypeList
			);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// ArrayAdapter builds or reuses the row, then this replaces its text with the label
			// and tags it with the type.
			View view = super.getView(position, convertView, parent);

			CommandTypeDataHolder model = getItem(position);

			((TextView) view.findViewById(android.R.id.text1)).setText(model.name);

			view.setTag(model.type);

			return view;
		}
	}

	class CommandTypeDataHolder {
		private String type;
		private String name;

		public CommandTypeDataHolder(String type, String name) {
			this.type = type;
			this.name = name;
		}

		@Override
		public String toString() {
			return name;
		}
	}
}
