/*
 * Reads the deviceId, start and end extras and sends them as the deviceId, from and to of a trips
 * request. Once the answer has been handled on the main thread, the trips become the list through
 * a ReportAdapter.
 */
package com.fenmera.gpstracking;

import android.app.ListActivity;
import android.os.Bundle;

import com.fenmera.gpstracking.Model.Report.Trip;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * Lists the trips of the device and period that ReportConfigure puts in the extras.
 */
public class ReportActivity extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((MainApplication) getApplication()).getService()
				.getTrips(getIntent().getStringExtra("deviceId"),
						getIntent().getStringExtra("start"), getIntent().getStringExtra("end"))
				.enqueue(new WebServiceCallback<List<Trip>>(this) {
					@Override
					public void onSuccess(Response<List<Trip>> response) {
						// Runs only for a successful answer. On failure, WebServiceCallback shows
						// a toast and no list adapter is set.
						setListAdapter(new ReportAdapter(ReportActivity.this, new ArrayList<>(response.body())));
					}
				});
	}
}
