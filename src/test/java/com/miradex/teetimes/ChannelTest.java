/*
 * Robolectric tests for the channel booking flow: HTMLViewActivity1 loads a course's times and
 * leads to TeeTimesP_4Channel, whose booking goes to TeeTimesP_5Channel. Channel cart rows carry
 * channel "true" and the web session value that the flow stores in TeeTimesP_0.cookieStoreWeb. The
 * tests check which times show and that checked times stay in that cart across screens and
 * scrolling. They also check that booking records a reservation before the payment page opens, and
 * what happens when a request goes to an unreachable address.
 */
package com.miradex.teetimes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.net.URL;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

public class ChannelTest extends TeeTimesTestBase {
	static final String TOMORROW = LocalDate.now().plusDays(1).toString();

	/** HTMLViewActivity1 as CustomAdapter opens it for a "channel-" result. */
	static HTMLViewActivity1 search(String date) {
		return open(HTMLViewActivity1.class, new Intent(RuntimeEnvironment.getApplication(), HTMLViewActivity1.class)
				.putExtra("course_id", "channel-201").putExtra("sys_course_id", "6201")
				.putExtra("course_name", "Palm Channel Golf Club").putExtra("players", "3").putExtra("date", date));
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * Returns null when the screen finishes without starting another, which the tests assert after
	 * closing. peek leaves the intent in place so that get can take it.
	 */
	static Intent next(Activity screen) throws InterruptedException {
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null || screen.isFinishing());
		return shadowOf(screen).getNextStartedActivity();
	}

	/**
	 * Waits until at least i+1 rows are attached as children, so only rows that are laid out on
	 * screen can be reached; the screen-height qualifiers below control how many there are.
	 */
	static View row(Activity screen, int i) throws InterruptedException {
		ListView list = (ListView) screen.findViewById(R.id.listView1);
		waitFor(() -> list.getChildCount() > i);
		return list.getChildAt(i);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static List<String> cart(String session) {
		return stub.table("carts").stream().filter(c -> c.get("session").equals(session)
				&& c.get("channel").equals("true")).map(c -> c.get("value")).collect(Collectors.toList());
	}

	@Test
	public void channelTimesShowForDateAndPlayersAndCheckedTimesStayInTheChannelCart() throws Exception {
		HomeTest.home();
		Intent list = next(search(TOMORROW));
		// The fallback "a" is one character long, so the 32-character check shows that the search
		// stored a web session value.
		String web = TeeTimesP_0.cookieStoreWeb.getString("COOKIEVALUEWEB", "a");
		assertEquals(32, web.length());
		TeeTimesP_4Channel times = open(TeeTimesP_4Channel.class, list);
		row(times, 1);
		String shown = screenText(times);
		// Tomorrow's times for 3 players must include 7:00 and 8:30 AM at $48.00, and must not
		// include 3:40 PM.
		assertTrue(shown, shown.contains("7:00 AM") && shown.contains("8:30 AM") && shown.contains("$48.00"));
		assertFalse(shown, shown.contains("3:40 PM"));
		((CheckBox) row(times, 1).findViewById(R.id.checkBox1)).performClick();
		// A save against a closed port shows a toast and neither finishes nor starts a screen.
		// Only the retry against baseUrl returns to HTMLViewActivity1 and writes ct2.
		times.url = "http://127.0.0.1:1/";
		times.findViewById(R.id.button2).performClick();
		waitFor(() -> "Sorry, Can't Fetch Data Successfully".equals(toastText()));
		assertFalse(times.isFinishing());
		assertEquals(null, shadowOf(times).getNextStartedActivity());
		times.url = Global.baseUrl;
		times.findViewById(R.id.button2).performClick();
		Intent again = next(times);
		assertEquals(HTMLViewActivity1.class.getName(), again.getComponent().getClassName());
		assertEquals(List.of("ct2:" + TOMORROW), cart(web));

		// Reopening the chain from the returned intent shows row 1 still checked. Checking row 0
		// and closing with imageView1 finishes the screen and leaves ct1 and ct2 in the cart, in
		// that order.
		times = open(TeeTimesP_4Channel.class, next(open(HTMLViewActivity1.class, again)));
		assertTrue(((CheckBox) row(times, 1).findViewById(R.id.checkBox1)).isChecked());
		((CheckBox) row(times, 0).findViewById(R.id.checkBox1)).performClick();
		times.findViewById(R.id.imageView1).performClick();
		assertEquals(null, next(times));
		assertEquals(List.of("ct1:" + TOMORROW, "ct2:" + TOMORROW), cart(web));
	}

	/**
	 * Tall enough for both cart rows to be laid out as children, which row waits for.
	 */
	@Test
	@Config(qualifiers = "h2000dp")
	public void bookingChoosesPlayersRemovesARowAndRecordsTheRestOnThePaymentPage() throws Exception {
		HomeTest.home();
		TeeTimesP_4Channel times = open(TeeTimesP_4Channel.class, next(search(TOMORROW)));
		((CheckBox) row(times, 0).findViewById(R.id.checkBox1)).performClick();
		row(times, 1).findViewById(R.id.button1_1).performClick();
		TeeTimesP_5Channel cart = open(TeeTimesP_5Channel.class, next(times));
		row(cart, 1);
		View first = row(cart, 0);
		assertEquals("02", ((TextView) cart.findViewById(R.id.textView2)).getText().toString());
		assertEquals("7:00 AM", text(first, R.id.textView6));
		assertEquals("$ 52.00", text(first, R.id.textView12));
		// 163.50 for 3 players drops to 109.00 after one button3 click. The second click still
		// leaves 2 players, as the 109.00 after the removal and the booked 2 show.
		assertEquals("163.50 USD", text(first, R.id.textView20));
		first.findViewById(R.id.button3).performClick();
		assertEquals("109.00 USD", text(first, R.id.textView20));
		first.findViewById(R.id.button3).performClick();

		row(cart, 1).findViewById(R.id.imageView1).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TextView count = (TextView) cart.findViewById(R.id.textView2);
		waitFor(() -> count.getText().toString().equals("01"));
		assertEquals("109.00 USD", text(row(cart, 0), R.id.textView20));
		cart.url = "http://127.0.0.1:1/";
		cart.findViewById(R.id.button1).performClick();
		waitFor(() -> "Can't Fetch Data Successfully".equals(toastText()));
		assertEquals(null, shadowOf(cart).getNextStartedActivity());
		cart.url = Global.baseUrl;
		// Copying the table first lets the filter below find exactly the rows this booking adds.
		List<Map<String, String>> seeded = List.copyOf(stub.table("reservations"));
		cart.findViewById(R.id.button1).performClick();
		Intent page = next(cart);
		assertEquals(TeeTimesP_6GotoWebView.class.getName(), page.getComponent().getClassName());
		assertEquals("channel", page.getStringExtra("course"));
		List<Map<String, String>> booked = stub.table("reservations").stream()
				.filter(b -> !seeded.contains(b)).collect(Collectors.toList());
		assertEquals(1, booked.size());
		Map<String, String> b = booked.get(0);
		// One reservation: the 7:00 slot for 2 players at 104.00, the $ 52.00 price times 2,
		// booked today. The removed row books nothing.
		assertEquals("channel-201 " + LocalDate.now() + " " + TOMORROW + " 07:00 2 104.00 Booked", String.join(" ",
				b.get("course_id"), b.get("booking_date"), b.get("play_date"), b.get("play_time"),
				b.get("players"), b.get("amount"), b.get("status")));
		String html = new String(new URL(page.getStringExtra("url")).openStream().readAllBytes());
		assertTrue(html, html.contains(b.get("confirmation")) && html.contains("Palm Channel Golf Club"));
	}

	/**
	 * A short screen lays out only one row, so the second cart time is never bound, yet closing
	 * must keep it in the cart.
	 */
	@Test
	@Config(qualifiers = "h300dp")
	public void timesInTheChannelCartStayCheckedOffScreenUntilTheUserUnchecksThem() throws Exception {
		HomeTest.home();
		next(search(TOMORROW));
		String web = TeeTimesP_0.cookieStoreWeb.getString("COOKIEVALUEWEB", "a");
		for (String slot : List.of("ct1", "ct2"))
			stub.table("carts").add(new HashMap<String, String>(
					Map.of("session", web, "channel", "true", "value", slot + ":" + TOMORROW)));
		TeeTimesP_4Channel times = open(TeeTimesP_4Channel.class, next(search(TOMORROW)));
		ListView rows = (ListView) times.findViewById(R.id.listView1);
		CheckBox first = (CheckBox) row(times, 0).findViewById(R.id.checkBox1);
		assertTrue(first.isChecked());
		first.performClick();
		// bound again, as when it is scrolled off and back
		rows.getAdapter().getView(0, rows.getChildAt(0), rows);
		assertFalse(first.isChecked());
		// Only one row is a child, so ct2's row was never bound; closing still keeps ct2 and drops
		// the unchecked ct1.
		assertEquals(1, rows.getChildCount());
		times.findViewById(R.id.imageView1).performClick();
		assertEquals(null, next(times));
		assertEquals(List.of("ct2:" + TOMORROW), cart(web));
	}

	@Test
	public void aDateWithoutTeeTimesSaysNoCourseFound() throws Exception {
		HomeTest.home();
		// A date 45 days ahead gives no times, so the times screen shows an alert rather than a
		// list.
		open(TeeTimesP_4Channel.class, next(search(LocalDate.now().plusDays(45).toString())));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("No Course Found For This Date.You Can Search For Another Date",
				shadowOf(alert).getMessage().toString());
	}

	@Test
	public void aFailedRequestTellsTheUserAndCloses() throws Exception {
		String url = Global.baseUrl;
		// baseUrl is static and shared, so the finally block restores it. The failed load finishes
		// HTMLViewActivity1 with no next screen and shows a toast.
		Global.baseUrl = "http://127.0.0.1:1/";
		try {
			HomeTest.home();
			HTMLViewActivity1 screen = search(TOMORROW);
			assertEquals(null, next(screen));
			assertEquals("Can't Fetch Data Successfully.", toastText());
		} finally {
			Global.baseUrl = url;
		}
	}
}
