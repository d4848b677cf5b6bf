/*
 * Lets the user pick a report period, then opens ReportActivity with the device id and the
 * period's start and end as GMT yyyy-MM-dd'T'HH:mm:ss'Z' strings. A radio group picks Today,
 * Yesterday or any other choice, which is treated as a custom range. For a custom range, the date
 * and time picker buttons build local text in start, end, pickStartTime and pickEndTime and
 * convert it into startFrom and endTo. All of this period state is public static, so every
 * instance shares it and it outlives the dialog. The picker listeners are attached inside the
 * radio group's change handler, so the pickers react only after a period has been checked.
 */
package com.fenmera.gpstracking;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TimePicker;

import androidx.appcompat.view.ContextThemeWrapper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ReportConfigure extends DialogFragment {

	private RadioGroup selectPeriod;
	private RadioButton selectedButton;
	private Button startDate, startTime, endDate, endTime, getButton;
	public TableLayout tableVisible;
	private Dialog dialog;
	/**
	 * Written here and by the listeners, then read by the send button when it is clicked.
	 */
	public static String deviceId = "";
	public static String startDisDate = "";
	public static String startDisTime = "";
	public static String endDisDate = "";
	public static String endDisTime = "";
	/**
	 * start and end hold local dd-MM-yyyy text, at times followed by a time; startFrom and endTo
	 * are the GMT strings sent as the start and end extras.
	 */
	public static String start = "";
	public static String end = "";
	public static String startFrom  = "";
	public static String endTo = "";
	/**
	 * Local dd-MM-yyyy HH:mm:ss text whose time part, from the first space on, the date pickers
	 * reuse.
	 */
	public static String pickStartTime = "";
	public static String pickEndTime = "";
	public Date startDay, endDay;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater
				.inflate(R.layout.report_configure, container, false);
		// Kept so the send button can dismiss it.
		dialog = getDialog();
		dialog.setTitle(R.string.select_period);

		startDate = view.findViewById(R.id.startDate);
		endDate = view.findViewById(R.id.txtEndDate);

		startTime = view.findViewById(R.id.startTime);
		endTime = view.findViewById(R.id.endTimetxt);
		getButton = view.findViewById(R.id.button1);

		selectPeriod = view.findViewById(R.id.radioGroup1);
		tableVisible = view.findViewById(R.id.dateLayout);
		Bundle bundle = this.getArguments();
		// The fragment must have arguments holding a deviceID string; without arguments this
		// throws a NullPointerException.
		deviceId = bundle.getString("deviceID");
                final Date now = new Date();
                // Digits and colons are not SimpleDateFormat pattern letters, so 12:00:00 here and
                // in timeFormat is printed literally after or instead of the date.
                final SimpleDateFormat stimeFormat     = new SimpleDateFormat("dd-MM-yyyy 12:00:00", Locale.ENGLISH);
		// Prints the GMT calendar date of the instant followed by the fixed text T18:30:00Z, so
		// only the date part depends on the instant.
		final SimpleDateFormat parseTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'18:30:00'Z'",Locale.ENGLISH);
                final SimpleDateFormat parseInstantFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
		parseTimeFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                parseInstantFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
		final SimpleDateFormat dateFormat=new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
		final SimpleDateFormat timeFormat=new SimpleDateFormat("12:00:00",Locale.ENGLISH);

                final Date yesterday = new Date(now.getTime() - 24 * 3600 * 1000);

		// These are the defaults before any radio change: startFrom is yesterday's GMT date at the
		// fixed time, and endTo is the current instant.
		start=stimeFormat.format(now)+" AM";
		end=stimeFormat.format(now);
		startFrom=parseTimeFormat.format(yesterday);
		endTo=parseInstantFormat.format(now);
		startDisDate=dateFormat.format(now);
		startDisTime=timeFormat.format(now)+"AM";
		endDisDate=dateFormat.format(now);
		endDisTime=timeFormat.format(now)+"PM";
		startDate.setText(startDisDate);
		startTime.setText(startDisTime);
		endDate.setText(endDisDate);
		endTime.setText(endDisTime);


		// The branch is chosen by the checked button's visible text, so changing those labels
		// sends every choice to the custom branch.
		selectPeriod.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				selectedButton=view.findViewById(selectPeriod.getCheckedRadioButtonId());
				// Today runs from yesterday's GMT date at the fixed time to today's GMT date at
				// that same time, and the buttons show grey.
				if(selectedButton.getText().equals("Today")){
					start=stimeFormat.format(now)+" AM";
					startFrom = parseTimeFormat.format(yesterday);
					Log.d("Start From",startFrom);
					end=stimeFormat.format(now)+" PM";
					endTo = parseTimeFormat.format(now);
					startDate.setText(startDisDate);
					startTime.setText(startDisTime);
					endDate.setText(endDisDate);
					endTime.setText(endDisTime);

					startDate.setBackgroundColor(Color.parseColor("#7D7D7D"));
					startTime.setBackgroundColor(Color.parseColor("#7D7D7D"));
					endDate.setBackgroundColor(Color.parseColor("#7D7D7D"));
					endTime.setBackgroundColor(Color.parseColor("#7D7D7D"));
				}else if(selectedButton.getText().equals("Yesterday")){
                                        // 2 * 24 * 3600 * 1000 is 172,800,000, which fits in an
                                        // int before it is subtracted from the long.
                                        Date dayBeforeYesterday = new Date(now.getTime() - 2 * 24*3600 * 1000);
                                        startFrom = parseTimeFormat.format(dayBeforeYesterday);
                                        start=stimeFormat.format(yesterday)+" AM";
                                        endTo = parseInstantFormat.format(yesterday);
                                        end=stimeFormat.format(yesterday);
					startDate.setText(dateFormat.format(yesterday));
					startTime.setText(timeFormat.format(now)+"AM");
					endDate.setText(dateFormat.format(yesterday));
					endTime.setText(timeFormat.format(now)+"PM");

					startDate.setBackgroundColor(Color.parseColor("#7D7D7D"));
					startTime.setBackgroundColor(Color.parseColor("#7D7D7D"));
					endDate.setBackgroundColor(Color.parseColor("#7D7D7D"));
					endTime.setBackgroundColor(Color.parseColor("#7D7D7D"));

				}else{
					startDate.setText(R.string.date);
					endDate.setText(R.string.date);

					startTime.setText(R.string.time);
					endTime.setText(R.string.time);
					startDate.setBackgroundColor(Color.parseColor("#007aa5"));
					startTime.setBackgroundColor(Color.parseColor("#007aa5"));
					endDate.setBackgroundColor(Color.parseColor("#007aa5"));
					endTime.setBackgroundColor(Color.parseColor("#007aa5"));
					startDate.setEnabled(true);
					startTime.setEnabled(true);
					endDate.setEnabled(true);
					endTime.setEnabled(true);
					start=dateFormat.format(now);
					end=dateFormat.format(now);
					// A date picked without a time runs from the start of that day to its end.
					pickStartTime=start+" 00:00:00";
					pickEndTime=end+" 23:59:59";
	
			
				}
			
		// Both date listeners share this calendar, and it seeds each date picker, so the end
		// picker opens on the last date set by either picker; each change of check makes a new one
		// set to now.
		final Calendar myCalendar = Calendar.getInstance();

		// Stores the picked date in start, then rebuilds startFrom from start plus the time part
		// of pickStartTime.
		DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {
		    @Override
		    public void onDateSet(DatePicker view, int year, int monthOfYear,
		    		int dayOfMonth) {
		    	myCalendar.set(Calendar.YEAR, year);
		        myCalendar.set(Calendar.MONTH, monthOfYear);
		        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);  
	    		SimpleDateFormat dateFormat=new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);	    		   		
		    	String updatedDate = dateFormat.format(myCalendar.getTime());
		    	startDay=myCalendar.getTime();
		    	start=dateFormat.format(myCalendar.getTime());
		    	startDate.setText(R.string.date);
		    	
		    	startDate.setText(updatedDate);
                    SimpleDateFormat timeFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss",Locale.ENGLISH);
		    	SimpleDateFormat parseFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'",Locale.ENGLISH);
		    	parseFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
		    	String utcDate = null;

		    	try {
		 
		    	// The picked date keeps the start time picked so far.
		    	Date date = timeFormat.parse(start+pickStartTime.substring(pickStartTime.indexOf(' ')));
                        utcDate = parseFormat.format(date);

		    	}catch (ParseException e) {
				}// END try
		    	// If parsing failed, utcDate is still null, so startFrom becomes null.
		    	startFrom=utcDate;


		    }
		};     
		           
		TimePickerDialog.OnTimeSetListener startTimeListener = new TimePickerDialog.OnTimeSetListener() {
			
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				// Minutes are not padded: hour 9 and minute 5 show as 9:5.
				startTime.setText(hourOfDay + ":" + minute);
				// This needs start to be a plain dd-MM-yyyy date, as the custom period and the start
				// date picker write it. On a parse failure startFrom becomes null and is sent as a null extra.
				pickStartTime = start+" "+hourOfDay + ":" + minute+":"+"00";
                        // The text is parsed in the device time zone and formatted in GMT, so in a
                        // zone two hours ahead, a local 09:05:00 is sent as 07:05:00Z.
                        final SimpleDateFormat timeFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss",Locale.ENGLISH);
                        final SimpleDateFormat parseFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'",Locale.ENGLISH);

                        parseFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                    
                        try {
                            startFrom = parseFormat.format(timeFormat.parse(pickStartTime));
                        }catch (ParseException e) {
                            startFrom = null;
                        }// END try
				
			}
		};
			
		
		startTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			
		// Opens a time picker preset to 11:12 on a 12-hour clock.
		new TimePickerDialog(new ContextThemeWrapper(getActivity(),android.R.style.Theme_Holo_Light_Dialog_NoActionBar), startTimeListener, 11, 12, false).show();
			}
		});
			
		// Does the same steps as the start date listener, applied to end, endDay, pickEndTime and
		// endTo.
		DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {
		    @Override
		    public void onDateSet(DatePicker view, int year, int monthOfYear,
		    		int dayOfMonth) {
		    	myCalendar.set(Calendar.YEAR, year);
		        myCalendar.set(Calendar.MONTH, monthOfYear);
		        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);  
	    		SimpleDateFormat dateFormat=new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);		    	
		    	end=dateFormat.format(myCalendar.getTime());
		    	endDay=myCalendar.getTime();
		    	endDate.setText(end);
		    	
                    SimpleDateFormat timeFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss",Locale.ENGLISH);
		    	SimpleDateFormat parseFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
		    	parseFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
		    	String utcDate = null;

		    	try {
		 
		    	// With the custom branch's pickEndTime ending in 23:59:59, the picked end day runs
		    	// to 23:59:59 local time.
		    	Date date = timeFormat.parse(end+pickEndTime.substring(pickEndTime.indexOf(' ')));
                        utcDate = parseFormat.format(date);
		    	} catch (ParseException e) {
		    	}
		    	endTo=utcDate;
		    }
		};
		TimePickerDialog.OnTimeSetListener endTimeListener = new TimePickerDialog.OnTimeSetListener() {
			
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				endTime.setText(hourOfDay + ":" + minute);
				// Mirrors the start time listener for end, pickEndTime and endTo, setting endTo to
				// null on a parse failure.
				pickEndTime = end+" "+hourOfDay + ":" + minute+":"+"00";
                        final SimpleDateFormat timeFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH);
                        final SimpleDateFormat parseFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'",Locale.ENGLISH);

                        parseFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

                        try {
                            endTo = parseFormat.format(timeFormat.parse(pickEndTime));
                        } catch (ParseException e) {
                            endTo = null;
                        } // END try
				
			}
		};
			
		
		endTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			
		new TimePickerDialog(new ContextThemeWrapper(getActivity(),android.R.style.Theme_Holo_Light_Dialog_NoActionBar), endTimeListener, 11, 12, false).show();
			}
		});
			startDate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

		    	new DatePickerDialog(new ContextThemeWrapper(getActivity(),android.R.style.Theme_Holo_Light_Dialog_NoActionBar), startDateListener, myCalendar
			        	.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
			        	myCalendar.get(Calendar.DAY_OF_MONTH)).show();
			}
			});
			endDate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

		    	new DatePickerDialog(new ContextThemeWrapper(getActivity(),android.R.style.Theme_Holo_Light_Dialog_NoActionBar), endDateListener, myCalendar
			        	.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
			        	myCalendar.get(Calendar.DAY_OF_MONTH)).show();
			}
			});
		}
				

				
		});
		// Registered once per view, outside the radio handler, so sending works whatever is
		// checked.
		getButton.setOnClickListener(onClickListener);
		
		return view;
	}
/**
 * Reads the static fields at click time, so the extras reflect the last changes; start or end is
 * null after a failed parse.
 */
private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			dialog.dismiss();




			Intent intent = new Intent(getActivity(), ReportActivity.class);
			intent.putExtra("deviceId", deviceId);
			intent.putExtra("start", startFrom);
			intent.putExtra("end", endTo);
			startActivity(intent);
		}
	};
	

	
	
}
