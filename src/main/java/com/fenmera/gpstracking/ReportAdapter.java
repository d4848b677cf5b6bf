/*
 * Turns a list of trips into rows of the list_view layout, one row per element. getView reuses
 * rows through a holder stored in the view tag. It formats each trip's start and end as 12-hour
 * clock times and dd/MM/yyyy dates, then joins duration, average speed, maximum speed and distance
 * into one summary line. Every element must be a Trip, since getView casts it.
 */
package com.fenmera.gpstracking;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenmera.gpstracking.Model.Report.Trip;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class ReportAdapter extends BaseAdapter {

	/**
	 * Holds the row's seven TextViews so findViewById runs only when a row is inflated.
	 */
	private class MyViewHolder {
		TextView startAddress, endAddress, startTime, endTime, distance, startDate, endDate;

		MyViewHolder(View view) {
			startAddress = view.findViewById(R.id.txtStartAddress);
			endAddress = view.findViewById(R.id.txtEndAddress);
			startTime = view.findViewById(R.id.txtStartTime);
			endTime = view.findViewById(R.id.txtEndtime);
			distance = view.findViewById(R.id.txtDistance);
			startDate = view.findViewById(R.id.txtStartDate);
			endDate = view.findViewById(R.id.txtEndDate);

		}
	}

	private LayoutInflater inflater;
	private ArrayList myList;
	private Context context;

	ReportAdapter(Context context, ArrayList list) {
		this.myList = list;
		this.context = context;
		inflater = LayoutInflater.from(this.context);

	}

	@Override
	public int getCount() {

		return myList.size();
	}

	@Override
	public Object getItem(int position) {
		return myList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the index of the first element equal to this one, so equal trips share an id.
		return myList.indexOf(getItem(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyViewHolder mViewHolder;

		// A row is inflated and given a holder only when nothing is recycled; a recycled row
		// already carries its holder as its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_view, parent, false);
			mViewHolder = new MyViewHolder(convertView);
			convertView.setTag(mViewHolder);

		} else {
			mViewHolder = (MyViewHolder) convertView.getTag();
		}

		Trip trip = (Trip) getItem(position);
		SimpleDateFormat stimeFormat=new SimpleDateFormat("hh:mm a",Locale.ENGLISH);
		String startTimeFormat=stimeFormat.format(trip.getStartTime());
		String endTimeFormat=stimeFormat.format(trip.getEndTime());
		SimpleDateFormat datetimeFormat=new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
		String startDateFormat=datetimeFormat.format(trip.getStartTime());
		String endDateFormat=datetimeFormat.format(trip.getEndTime());
		// A null address shows the R.string.address text instead.
		String startAddress=(trip.getStartAddress() != null) ? trip.getStartAddress() : context.getString(R.string.address);
		String endAddress=(trip.getEndAddress() !=null) ? trip.getEndAddress() : context.getString(R.string.address);
		String totalDistance=(trip.getDistance()/1000L)+" Km";
		long duration=trip.getDuration();
		// speeds are converted from knots to km/h and rounded to two decimals
		String maxSpeed=(Math.round((float)(trip.getMaxSpeed()*1.852)*100.0f)/100.0f)+" Km/hr";
		// For example, 12 knots becomes 22.224 km/h; times 100 that is 2222.4, which rounds to
		// 2222 and prints as 22.22.
		String avgSpeed=(Math.round((float)(trip.getAverageSpeed()*1.852)*100.0f)/100.0f)+" Km/hr";
		// Duration is in milliseconds and is split into whole hours and leftover whole minutes,
		// with seconds dropped: 5,430,000 ms gives 1hr 30Min.
		long dh = duration / (3600 * 1000);
		long dm = (duration - dh * 3600 * 1000) / (60 * 1000);
		String totalTime=(dh+"hr")+" "+(dm+"Min");



		// setup TextViews
		mViewHolder.startAddress.setText(startAddress);
		mViewHolder.endAddress.setText(endAddress);
		mViewHolder.startTime.setText(startTimeFormat);
		mViewHolder.endTime.setText(endTimeFormat);
		mViewHolder.startDate.setText(startDateFormat);
		mViewHolder.endDate.setText(endDateFormat);
		mViewHolder.distance.setText(context.getString(R.string.duration)+" : "+totalTime+" - "
				+context.getString(R.string.avg_speed)+" : "+avgSpeed+" - "
				+context.getString(R.string.max_speed)+" : "+maxSpeed+" - "
				+context.getString(R.string.distance)+" : "+totalDistance);



		return convertView;
	}
}
