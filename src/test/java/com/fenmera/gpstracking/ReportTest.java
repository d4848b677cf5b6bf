/*
 * Drives the report dialog under Robolectric. Each test opens it from the launcher for device 1,
 * against a local TrackingServer holding four trips, then picks a period and presses button1. It
 * then checks the extras of the ReportActivity intent that the launcher started, and the rows that
 * activity lists from the server's answer.
 */
package com.fenmera.gpstracking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.TimeZone;

import tracking.TrackingServer;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {

	/**
	 * Formats instants the way the start and end extras are expected: seconds only, a literal Z,
	 * and the zone forced to UTC so the default zone never shifts them.
	 */
	private static final DateTimeFormatter UTC = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZone(ZoneOffset.UTC);
	// Today's period as the report asks for it: the day up to today's UTC date at 18:30Z.
	private final Instant todayEnd = LocalDate.now(ZoneOffset.UTC).atTime(18, 30).toInstant(ZoneOffset.UTC);
	/**
	 * One day before todayEnd. For example, a todayEnd of 2026-07-15T18:30Z gives a todayStart of
	 * 2026-07-14T18:30Z.
	 */
	private final Instant todayStart = todayEnd.minus(Duration.ofDays(1));
	/**
	 * Built from wall-clock times in the default zone, so these instants, and the UTC strings
	 * expected from them, move with the zone the JVM runs in.
	 */
	private final Instant customStart = LocalDateTime.of(2026, 7, 15, 12, 34).atZone(ZoneId.systemDefault()).toInstant();
	private final Instant customEnd = LocalDateTime.of(2026, 7, 15, 13, 5).atZone(ZoneId.systemDefault()).toInstant();
	private TrackingServer server;
	private MainActivity main;
	private Dialog dialog;

	@Before
	public void openForDevice() throws Exception {
		// Device 1 has three trips: one an hour into today's period with no startAddress, one a
		// minute before that period, and one a minute after customStart. Device 2's trip lies
		// inside today, so each period should list a single trip for device 1.
		server = Jobs.server("{\"id\":1,\"commandTypes\":[]},{\"id\":2,\"commandTypes\":[]}",
				trip(1, todayStart.plusSeconds(3600), null) + "," + trip(1, todayStart.minusSeconds(60), "Before")
						+ "," + trip(2, todayStart.plusSeconds(7200), "Other device")
						+ "," + trip(1, customStart.plusSeconds(60), "Custom"));
		// Kept now because every picker opened later becomes the latest dialog.
		main = Jobs.open("1", R.id.button_report);
		dialog = ShadowDialog.getLatestDialog();
	}

	@After
	public void stop() {
		// Undoes the zone change made in customDatesKeepTheTimesPickedWithThem, so later tests see
		// the system zone again.
		TimeZone.setDefault(null);
		// Frees the port, since each test starts a new server on the same server_url port.
		server.stop();
	}

	private static String trip(long deviceId, Instant start, String startAddress) {
		// End is start plus 5430 s (1 h 30 min 30 s), which matches the duration of 5430000 ms. A
		// null startAddress leaves the key out rather than writing null.
		return "{\"deviceId\":" + deviceId + ",\"startTime\":\"" + start + "\",\"endTime\":\"" + start.plusSeconds(5430) + "\","
				+ (startAddress == null ? "" : "\"startAddress\":\"" + startAddress + "\",")
				+ "\"endAddress\":\"Harbour\",\"distance\":12345,\"duration\":5430000,\"maxSpeed\":12.3,\"averageSpeed\":10}";
	}

	private void click(int id) {
		dialog.findViewById(id).performClick();
		Jobs.idle();
	}

	private void pickDate(int button) {
		click(button);
		// updateDate takes a zero-based month, so 6 means July, giving 15 July 2026, the day of
		// customStart.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(2026, 6, 15);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Jobs.idle();
	}

	private void pickTime(int button, int hourOfDay, int minute) {
		click(button);
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hourOfDay, minute);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Jobs.idle();
	}

	/**
	 * getNextStartedActivity gives null if pressing button1 started nothing.
	 */
	private Intent get() {
		click(R.id.button1);
		return shadowOf(main).getNextStartedActivity();
	}

	private static ListAdapter trips(Intent intent) throws Exception {
		ReportActivity report = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
		// The adapter is set only after the server's answer is handled on the main looper, so its
		// appearance marks the end of the request.
		Jobs.waitFor(() -> report.getListAdapter() != null);
		return report.getListAdapter();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static String local(String pattern, Instant instant) {
		// English locale keeps the AM/PM text fixed; the default zone matches the local times the
		// rows are expected to show.
		return DateTimeFormatter.ofPattern(pattern, Locale.ENGLISH).withZone(ZoneId.systemDefault()).format(instant);
	}

	@Test
	public void todayListsTheDevicesTripsOfToday() throws Exception {
		click(R.id.radioToday);
		Intent intent = get();
		assertEquals(ReportActivity.class.getName(), intent.getComponent().getClassName());
		ListAdapter trips = trips(intent);
		// The trip a minute before todayStart and device 2's trip must both be left out.
		assertEquals(1, trips.getCount());
		View row = trips.getView(0, null, null);
		Instant start = todayStart.plusSeconds(3600), end = start.plusSeconds(5430);
		assertEquals("Address unknown", text(row, R.id.txtStartAddress));
		assertEquals("Harbour", text(row, R.id.txtEndAddress));
		assertEquals(local("hh:mm a", start), text(row, R.id.txtStartTime));
		assertEquals(local("hh:mm a", end), text(row, R.id.txtEndtime));
		assertEquals(local("dd/MM/yyyy", start), text(row, R.id.txtStartDate));
		assertEquals(local("dd/MM/yyyy", end), text(row, R.id.txtEndDate));
		// The expected figures are worked from the trip: 5430000 ms shows as 1hr 30Min, and knots
		// times 1.852 turns 10 into 18.52 and 12.3 into 22.78. 12345 m shows as 12 Km.
		assertEquals("Duration : 1hr 30Min - Avg speed : 18.52 Km/hr - Max speed : 22.78 Km/hr - Distance : 12 Km", text(row, R.id.txtDistance));
	}

	@Test
	public void customPeriodSendsPickedLocalTimesInUtc() throws Exception {
		click(R.id.radioCustom);
		pickDate(R.id.startDate);
		pickTime(R.id.startTime, 12, 34);
		pickDate(R.id.txtEndDate);
		pickTime(R.id.endTimetxt, 13, 5);
		Intent intent = get();
		// The local picks of 12:34 and 13:05 are expected back as UTC instants; at UTC+05:30, for
		// example, 12:34 becomes 07:04Z.
		assertEquals(UTC.format(customStart), intent.getStringExtra("start"));
		assertEquals(UTC.format(customEnd), intent.getStringExtra("end"));
		ListAdapter trips = trips(intent);
		assertEquals(1, trips.getCount());
		assertEquals("Custom", text(trips.getView(0, null, null), R.id.txtStartAddress));
	}

	@Test
	public void customDatesKeepTheTimesPickedWithThem() throws Exception {
		// Off UTC, so that a local time sent as UTC shows.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
		click(R.id.radioCustom);
		pickTime(R.id.startTime, 12, 34);
		pickDate(R.id.startDate);
		pickDate(R.id.txtEndDate);
		Intent intent = get();
		// The time picked before the date is expected to survive the date pick: 12:34 at UTC+05:30
		// is 07:04Z. With no end time picked, the expected end is 23:59:59 local on the picked
		// day, which is 18:29:59Z.
		assertEquals("2026-07-15T07:04:00Z", intent.getStringExtra("start"));
		assertEquals("2026-07-15T18:29:59Z", intent.getStringExtra("end"));
	}
}
