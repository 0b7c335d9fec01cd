/*
 * Robolectric tests for the course search, tee-time and checkout screens, driven through their
 * views against the shared stub server whose tables the tests seed and read. Helpers open the next
 * started activity, wait for a list adapter and render rows through it. Other helpers seed and
 * read the cart rows that carry the current session cookie and an empty channel. The tests cover
 * paging and sorting of results, the near-me search, checked tee times kept in the cart across
 * date changes, and checkout into reservations before the payment page. Several also point a
 * screen at an unreachable address to check its failure path.
 */
package com.miradex.teetimes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class BookingTest extends TeeTimesTestBase {
	/**
	 * Tomorrow in yyyy-MM-dd form, computed once when the class loads, so every test in a run uses
	 * the same day.
	 */
	static final String DAY = LocalDate.now().plusDays(1).toString();

	/**
	 * Waits for the screen to start an activity, checks that the activity's class is type, then
	 * builds it and runs setup so its views exist. getNextStartedActivity removes the intent, so
	 * each start can be taken only once.
	 */
	static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(type.getName(), next[0].getComponent().getClassName());
		return Robolectric.buildActivity(type, next[0]).setup().get();
	}

	/**
	 * Like next, but for screens started from the home screen, where HomeTest.click already
	 * returns the intent.
	 */
	static <T extends Activity> T fromHome(int button, Class<T> type) throws InterruptedException {
		Intent next = HomeTest.click(HomeTest.home(), button);
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/**
	 * Waits until the screen has set an adapter on listView1; the tests treat that as the list
	 * having loaded.
	 */
	static ListView loaded(Activity screen) throws InterruptedException {
		ListView list = (ListView) screen.findViewById(R.id.listView1);
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	/**
	 * Builds row i straight from the adapter without a recycled view, so it reflects the current
	 * data even for a row that is off screen.
	 */
	static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	/** The first row's text, "" while the list is being reloaded. */
	static String first(ListView list, int id) {
		// Returning "" for an empty adapter lets a waitFor poll keep going through a reload
		// instead of failing on row 0.
		return list.getAdapter().getCount() == 0 ? "" : text(row(list, 0), id);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Collects every row's first text into a set, so the comparisons ignore row order.
	 */
	static Set<String> names(ListView list) {
		Set<String> names = new HashSet<String>();
		for (int i = 0; i < list.getCount(); i++)
			names.add(text(row(list, i), R.id.textView1_1));
		return names;
	}

	/**
	 * Every call reuses the same form. The keyword goes into editText3, and the result is whatever
	 * screen the search button starts, checked to be TeeTimesP_3.
	 */
	static TeeTimesP_3 search(TeeTimesP_2 form, String keyword) throws InterruptedException {
		((EditText) form.findViewById(R.id.editText3)).setText(keyword);
		form.findViewById(R.id.button1).performClick();
		return next(form, TeeTimesP_3.class);
	}

	/**
	 * Opens the tee-time screen directly with the extras it reads. sys_course_id is "5" followed
	 * by the text after "switch-", e.g. switch-101 gives 5101.
	 */
	static TeeTimesP_4 teeTimes(String course, String date) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), TeeTimesP_4.class).putExtra("course_id", course)
				.putExtra("sys_course_id", "5" + course.substring(7)).putExtra("course_name", "Pine Valley Links")
				.putExtra("players", "2").putExtra("date", date);
		return Robolectric.buildActivity(TeeTimesP_4.class, i).setup().get();
	}

	/**
	 * The session cookie the app stored; cart rows are matched on it.
	 */
	static String session() {
		return new TeeTimesSessionManageMent(RuntimeEnvironment.getApplication()).getUserDetail().get("cookie");
	}

	/**
	 * Seeds rows for the current session with an empty channel, which marks the non-channel cart
	 * in these tests.
	 */
	static void cart(String... values) {
		for (String v : values)
			stub.table("carts").add(new HashMap<String, String>(Map.of("session", session(), "channel", "", "value", v)));
	}

	/**
	 * Returns this session's non-channel cart values in table order; the assertions compare lists,
	 * so that order matters.
	 */
	static List<String> cart() {
		return stub.table("carts").stream().filter(r -> r.get("session").equals(session()) && r.get("channel").isEmpty())
				.map(r -> r.get("value")).collect(Collectors.toList());
	}

	@Test
	public void searchByRegionAndKeywordPagesSortsAndSaysWhenNothingMatches() throws Exception {
		TeeTimesP_2 form = fromHome(R.id.button1, TeeTimesP_2.class);
		((Spinner) form.findViewById(R.id.spinner1)).setSelection(0);
		TeeTimesP_3 results = search(form, "");
		ListView list = loaded(results);
		// A first page holds 10 rows; selecting the last one loads the next page, bringing the
		// total to 12.
		assertEquals(10, list.getCount());
		list.setSelection(9);
		waitFor(() -> list.getCount() == 12);
		// button2 and button4 change the sort order. Waiting on the first row's name shows which
		// order is in effect, since the list is reloaded.
		results.findViewById(R.id.button2).performClick();
		waitFor(() -> first(list, R.id.textView1_1).equals("Winter Park Nine"));
		assertEquals("From: $15.00", text(row(list, 0), R.id.textView1_4));
		results.findViewById(R.id.button4).performClick();
		waitFor(() -> first(list, R.id.textView1_1).equals("Magnolia Golf Club"));
		results.findViewById(R.id.imageView1).performClick();

		assertEquals(new HashSet<String>(Arrays.asList("Pine Valley Links", "Lakeside Executive Course",
				"Windermere Country Club", "Lake Nona Fairways")), names(loaded(search(form, "lake"))));
		// A keyword with no match still opens the result screen; the empty result shows only as a
		// toast.
		search(form, "volcano");
		waitFor(() -> "No Courses Found.".equals(toastText()));
	}

	@Test
	public void aNewSearchStartsOnPageOneWhereverTheLastResultsWereLeft() throws Exception {
		TeeTimesP_2 form = fromHome(R.id.button1, TeeTimesP_2.class);
		((Spinner) form.findViewById(R.id.spinner1)).setSelection(0);
		ListView list = loaded(search(form, ""));
		list.setSelection(9);
		waitFor(() -> list.getCount() == 12);
		// The new search shows 4 rows while the old screen keeps its 12, so the new results start
		// from page one instead of following the old screen's page.
		assertEquals(4, loaded(search(form, "lake")).getCount());
		assertEquals(12, list.getAdapter().getCount());
	}

	@Test
	public void aFailedNextPageAddsNoRowsAgain() throws Exception {
		TeeTimesP_2 form = fromHome(R.id.button1, TeeTimesP_2.class);
		((Spinner) form.findViewById(R.id.spinner1)).setSelection(0);
		TeeTimesP_3 results = search(form, "");
		ListView list = loaded(results);
		// With url on a closed local port, the next-page request fails; the count must stay at 10,
		// with no rows added again.
		results.url = "http://127.0.0.1:1/";
		list.setSelection(9);
		waitFor(() -> "No Course Found.".equals(toastText()));
		assertEquals(10, list.getCount());
	}

	@Test
	public void nearMeListsTheCoursesWithinTheRadiusOfTheDevice() throws Exception {
		TeeTimesP_1 nearMe = fromHome(R.id.button2, TeeTimesP_1.class);
		Location tampa = new Location(LocationManager.GPS_PROVIDER);
		tampa.setLatitude(27.95);
		tampa.setLongitude(-82.46);
		shadowOf((LocationManager) nearMe.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(tampa);
		// Waits until the simulated fix has reached TeeTimesP_0's static latitude before
		// searching.
		waitFor(() -> TeeTimesP_0.myLocationLatitude == 27.95);
		nearMe.findViewById(R.id.button1).performClick();
		ListView list = loaded(next(nearMe, TeeTimesP_3.class));
		assertEquals(new HashSet<String>(Arrays.asList("Sunset Dunes", "Harbour Point Golf", "Bayshore Channel Links")),
				names(list));
	}

	@Test
	public void teeTimesFollowTheDateAndCheckedOnesStayInTheCart() throws Exception {
		// other is on another course and must stay in the cart, early is seeded as checked, and
		// late gets checked during the test.
		String other = "switch-102/" + DAY + "/07:00", early = "switch-101/" + DAY + "/08:30",
				late = "switch-101/" + DAY + "/16:30";
		cart(other, early);
		TeeTimesP_4 times = teeTimes("switch-101", DAY);
		ListView list = loaded(times);
		assertEquals(5, list.getCount());
		// Row 1 is the seeded 08:30 slot and shows checked; it gets unchecked, and row 4, the
		// 16:30 slot, gets checked.
		CheckBox checked = (CheckBox) row(list, 1).findViewById(R.id.checkBox1);
		assertTrue(checked.isChecked());
		checked.performClick();
		assertFalse(((CheckBox) row(list, 1).findViewById(R.id.checkBox1)).isChecked());
		row(list, 4).findViewById(R.id.checkBox1).performClick();

		LocalDate after = LocalDate.parse(DAY).plusDays(1);
		pickDate(times, after);
		waitFor(() -> first(list, R.id.textView1_9).equals(after.toString()));
		// The date change alone has already written the cart: it now holds other and late, in that
		// order.
		assertEquals(Arrays.asList(other, late), cart());
		pickDate(times, LocalDate.parse(DAY));
		waitFor(() -> first(list, R.id.textView1_9).equals(DAY));
		times.findViewById(R.id.imageView1).performClick();
		waitFor(times::isFinishing);

		// A fresh screen for the same day reads the cart again, so row 1 unchecked and row 4
		// checked show the choices were kept.
		ListView again = loaded(teeTimes("switch-101", DAY));
		assertFalse(((CheckBox) row(again, 1).findViewById(R.id.checkBox1)).isChecked());
		assertTrue(((CheckBox) row(again, 4).findViewById(R.id.checkBox1)).isChecked());
	}

	@Test
	public void aFailedDateChangeListsNoEarlierTimesAndAFailedSaveKeepsTheScreen() throws Exception {
		TeeTimesP_4 times = teeTimes("switch-101", DAY);
		ListView list = loaded(times);
		// With url on a closed port, the date change fails and leaves the list empty rather than
		// showing the earlier day's times. Saving then shows an error and keeps the screen;
		// restoring baseUrl lets the save finish.
		times.url = "http://127.0.0.1:1/";
		pickDate(times, LocalDate.parse(DAY).plusDays(1));
		waitFor(() -> "No Course Available.".equals(toastText()));
		assertEquals(0, list.getCount());
		times.findViewById(R.id.imageView1).performClick();
		waitFor(() -> "Can't Fetch Data Successfully.".equals(toastText()));
		assertFalse(times.isFinishing());
		times.url = Global.baseUrl;
		times.findViewById(R.id.imageView1).performClick();
		waitFor(times::isFinishing);
	}

	/**
	 * Opens the date dialog from imageView3 and confirms the date; DatePickerDialog months start
	 * at 0, hence getMonthValue() - 1.
	 */
	static void pickDate(TeeTimesP_4 times, LocalDate date) {
		times.findViewById(R.id.imageView3).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void bookingChecksOutTheCartForTheChosenPlayersAndOpensThePaymentPage() throws Exception {
		// A slot on another course is already in the cart, so checkout lists two rows, with the
		// 08:30 slot booked here as row 1.
		cart("switch-104/" + DAY + "/07:00");
		TeeTimesP_4 times = teeTimes("switch-101", DAY);
		row(loaded(times), 1).findViewById(R.id.button1_1).performClick();
		TeeTimesP_5 checkout = next(times, TeeTimesP_5.class);
		ListView rows = loaded(checkout);
		assertEquals("02", text(checkout.getWindow().getDecorView(), R.id.textView2));
		View pine = row(rows, 1);
		assertEquals("Pine Valley Links", text(pine, R.id.textView2));
		// 108.00 for the default 2 players is 54.00 each, and one click of button4 makes 3
		// players, 162.00.
		assertEquals("108.00 USD", text(pine, R.id.textView20));
		pine.findViewById(R.id.button4).performClick();
		assertEquals("162.00 USD", text(pine, R.id.textView20));
		// Removing row 0 and confirming drops the other course's slot, so the count goes from 02
		// to 01.
		row(rows, 0).findViewById(R.id.imageView1).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> text(checkout.getWindow().getDecorView(), R.id.textView2).equals("01"));
		checkout.url = "http://127.0.0.1:1/";
		checkout.findViewById(R.id.button1).performClick();
		waitFor(() -> "Can't Fetch Data Successfully.".equals(toastText()));
		// A failed booking request starts no payment page.
		assertEquals(null, shadowOf(checkout).getNextStartedActivity());
		checkout.url = Global.baseUrl;

		// Counting rows first isolates the one reservation this booking adds, which must match the
		// 08:30 slot with its 3 players.
		int before = stub.table("reservations").size();
		checkout.findViewById(R.id.button1).performClick();
		TeeTimesP_6GotoWebView payment = next(checkout, TeeTimesP_6GotoWebView.class);
		assertEquals(before + 1, stub.table("reservations").size());
		Map<String, String> booked = stub.table("reservations").get(before);
		assertEquals(Arrays.asList("switch-101", DAY, "08:30", "3", "162.00", "Booked"),
				Arrays.asList(booked.get("course_id"), booked.get("play_date"), booked.get("play_time"),
						booked.get("players"), booked.get("amount"), booked.get("status")));
		String url = shadowOf((WebView) payment.findViewById(R.id.webView1)).getLastLoadedUrl();
		assertEquals(payment.getIntent().getStringExtra("url"), url);
		// The payment URL is fetched from the stub server, and its page must contain the new
		// reservation's confirmation.
		assertTrue(new String(new java.net.URL(url).openStream().readAllBytes()).contains(booked.get("confirmation")));

		// A second checkout from the same intent, with url set before setup, so its initial load
		// fails; booking then shows the empty-cart alert.
		ActivityController<TeeTimesP_5> failed = Robolectric.buildActivity(TeeTimesP_5.class, checkout.getIntent());
		failed.get().url = "http://127.0.0.1:1/";
		failed.setup();
		waitFor(() -> "No Course Available.".equals(toastText()));
		failed.get().findViewById(R.id.button1).performClick();
		assertEquals("No,Course Found For Booking",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/**
	 * The very tall screen lets all four checkout rows exist as child views at once, since this
	 * test reaches them through getChildAt.
	 */
	@Test
	@Config(qualifiers = "h3000dp")
	public void afterARemovalEachCheckoutRowShowsAndBooksItsOwnPlayers() throws Exception {
		String after = LocalDate.parse(DAY).plusDays(1).toString();
		cart("switch-104/" + DAY + "/07:00", "switch-104/" + after + "/07:00", "switch-104/" + DAY + "/10:00");
		TeeTimesP_4 times = teeTimes("switch-101", DAY);
		row(loaded(times), 1).findViewById(R.id.button1_1).performClick();
		TeeTimesP_5 checkout = next(times, TeeTimesP_5.class);
		ListView rows = loaded(checkout);
		waitFor(() -> rows.getChildCount() == 4);
		rows.getChildAt(0).findViewById(R.id.button5).performClick();
		rows.getChildAt(1).findViewById(R.id.button2).performClick();
		rows.getChildAt(1).findViewById(R.id.button2).performClick();
		rows.getChildAt(0).findViewById(R.id.imageView1).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> rows.getChildCount() == 3);
		assertEquals("03", text(checkout.getWindow().getDecorView(), R.id.textView2));
		// After the removal, row 0 is the next day's slot and still shows the 1 player set on it
		// before, 1 x $ 59.00.
		assertEquals(after + " (1 x $ 59.00)", text(rows.getChildAt(0), R.id.textView4) + " "
				+ text(rows.getChildAt(0), R.id.textView18));
		// Row 1 is now the 10:00 slot; button4 raises it to 3 players, as the reservations below
		// expect.
		rows.getChildAt(1).findViewById(R.id.button4).performClick();

		int before = stub.table("reservations").size();
		checkout.findViewById(R.id.button1).performClick();
		next(checkout, TeeTimesP_6GotoWebView.class);
		// The reservations are added in the checkout's row order, each with its own row's player
		// count.
		assertEquals(Arrays.asList(after + " 07:00 1", DAY + " 10:00 3", DAY + " 08:30 2"),
				stub.table("reservations").subList(before, stub.table("reservations").size()).stream()
						.map(b -> b.get("play_date") + " " + b.get("play_time") + " " + b.get("players"))
						.collect(Collectors.toList()));
	}

	@Test
	public void bookingAnEmptiedCartShowsTheAlert() throws Exception {
		TeeTimesP_4 times = teeTimes("switch-101", DAY);
		// The cart holds only the slot booked from row 0, so removing it leaves a count of 00 and
		// booking shows the alert.
		row(loaded(times), 0).findViewById(R.id.button1_1).performClick();
		TeeTimesP_5 checkout = next(times, TeeTimesP_5.class);
		ListView rows = loaded(checkout);
		row(rows, 0).findViewById(R.id.imageView1).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> text(checkout.getWindow().getDecorView(), R.id.textView2).equals("00"));
		checkout.findViewById(R.id.button1).performClick();
		assertEquals("No,Course Found For Booking",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
