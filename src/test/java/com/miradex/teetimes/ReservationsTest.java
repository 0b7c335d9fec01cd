/*
 * Tests of the reservation screens that follow login: the admin's, partner's and golfer's lists,
 * the cancellations lists, a reservation's details and the cancel-booking screen. Each test
 * reaches its screen by clicking through from login and opening every started intent as a real
 * activity. When a test needs other data, it edits the stub's tables beforehand. Lists load off
 * the main thread, so checks after a spinner pick, search or scroll go through expect, which polls
 * until the shown text matches.
 */
package com.miradex.teetimes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;
import java.time.LocalDate;
import java.util.Map;
import java.util.function.Supplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ReservationsTest extends TeeTimesTestBase {

	/**
	 * Builds whichever activity class the intent names, found by reflection, so callers need not
	 * know which list variant a role is sent to.
	 */
	static Activity open(Intent next) throws Exception {
		return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
				.asSubclass(Activity.class), next).setup().get();
	}

	/** Clicks a view; the screen the app starts from it. */
	static Intent next(Activity from, int view) throws Exception {
		from.findViewById(view).performClick();
		final Intent[] next = new Intent[1];
		// Waits only for a started screen, never for a toast, so it suits clicks that always
		// navigate.
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	static Activity follow(Activity from, int view) throws Exception {
		return open(next(from, view));
	}

	/** The golfer's list, as his login opens it. */
	static Activity golfer() throws Exception {
		return open(LoginTest.login("golfer@teetimes.test", "golf123"));
	}

	/** The admin's or partner's list, from the dashboard's Reservations button. */
	static Activity reservations(String email, String password) throws Exception {
		return follow(LoginTest.dashboard(email, password), R.id.button4);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The confirmation numbers the list holds, in order. */
	static String rows(Activity a) {
		ListView list = (ListView) a.findViewById(R.id.listView1);
		StringBuilder out = new StringBuilder();
		// Builds each row through the adapter rather than reading the ListView's children, so rows
		// scrolled off screen are counted too; with no adapter yet, the result is empty.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			out.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.textView4000))
					.getText()).append(' ');
		return out.toString().trim();
	}

	static String count(Activity a) {
		// Counts the space-separated numbers from rows; for example, "TT10002 TT10001" gives "2".
		return "" + rows(a).split(" ").length;
	}

	/** Waits until got gives want (else fails showing both). */
	static void expect(String want, Supplier<String> got) throws InterruptedException {
		// If waitFor gives up with an AssertionError, the repeated assertEquals fails again but
		// reports both the expected and the last seen text.
		try {
			waitFor(() -> want.equals(got.get()));
		} catch (AssertionError e) {
			assertEquals(want, got.get());
		}
	}

	static void pick(Activity a, int spinner, int position) {
		((Spinner) a.findViewById(spinner)).setSelection(position, false);
		// Selecting without animation and then idling the main looper lets the spinner's selection
		// callback run before the caller checks anything.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void type(Activity a, String text, int button) {
		((EditText) a.findViewById(R.id.editText1)).setText(text);
		a.findViewById(button).performClick();
	}

	/** Scrolls the list to its end, which loads the next page. */
	static void scrollToEnd(Activity a) {
		ListView list = (ListView) a.findViewById(R.id.listView1);
		// Selecting the last row and advancing the looper 100 ms lets the list's scroll handling
		// fire and request the next page.
		list.setSelection(list.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	@Test
	public void adminViewAllListsSevenDaysWithTotalsAndNarrowsByRangePartnerSearchAndPage() throws Exception {
		Activity list = reservations("admin@teetimes.test", "admin123");
		assertEquals(TeeTimesReservationViewAll.class, list.getClass());
		// The order is the list's own, not sorted by confirmation number.
		assertEquals("TT10002 TT10001 TT10003 TT10004 TT10006 TT10007 TT10009 TT10008", rows(list));
		assertEquals("8 8 $134.55 $70.05 $134.55 $70.05", text(list, R.id.textView50) + " "
				+ text(list, R.id.textView500) + " " + text(list, R.id.textView60) + " "
				+ text(list, R.id.textView70) + " " + text(list, R.id.textView600) + " " + text(list, R.id.textView700));

		pick(list, R.id.spinner2, 2); // Green Links Travel and Birdie Tours below it
		expect("TT10002 TT10003 TT10006 TT10007", () -> rows(list));
		type(list, "Pine Valley", R.id.button5);
		expect("TT10007", () -> rows(list));
		// An empty search only toasts.
		type(list, "", R.id.button5);
		assertEquals("Search Keyword Not Found.", toastText());
		pick(list, R.id.spinner2, 0);
		// Position 0 of the partner spinner returns to all eight rows.
		expect("8", () -> text(list, R.id.textView500));
		pick(list, R.id.spinner1, 6); // View All: 23 booked, 10 a page
		expect("23", () -> text(list, R.id.textView500));
		// Only the first page of 10 is loaded until the list is scrolled; reaching its end loads
		// the second page.
		assertEquals("10", count(list));
		scrollToEnd(list);
		expect("20", () -> count(list));
		// Position 1 of the range spinner finds nothing, which toasts and clears the list.
		pick(list, R.id.spinner1, 1);
		expect("No Data Available for Today.", () -> toastText());
		assertEquals("", rows(list));
	}

	@Test
	public void partnerSeesItsAgentsAndBelow() throws Exception {
		Activity list = reservations("partner@teetimes.test", "partner123");
		assertEquals("TT10002 TT10001 TT10003 TT10006 TT10007 TT10009", rows(list));
		assertEquals(4, ((Spinner) list.findViewById(R.id.spinner2)).getCount());
		pick(list, R.id.spinner2, 3); // Birdie Tours
		expect("TT10003 TT10007", () -> rows(list));
	}

	@Test
	public void golferSeesOwnReservationsByRangeSearchAndPage() throws Exception {
		Activity list = golfer();
		assertEquals(TeeTimesReservationViewAllGolfer.class, list.getClass());
		assertEquals("TT10001 TT10004 TT10007 TT10009", rows(list));
		// In the golfer's View All, textView700 holds the total of 11; one scroll past the first
		// page of 10 shows all of them.
		pick(list, R.id.spinner1, 6);
		expect("11", () -> text(list, R.id.textView700));
		scrollToEnd(list);
		expect("11", () -> count(list));
		// Searching by course name replaces the range list with the golfer's four reservations at
		// that course.
		type(list, "Harbour Point", R.id.button5);
		expect("TT10004 TT10010 TT10016 TT10022", () -> rows(list));
	}

	@Test
	public void adminCancellationsListRefundsByRangeSearchAndPage() throws Exception {
		// Turns every booked reservation into one cancelled on its booking day with a full refund,
		// so the cancellations list has data for every range.
		for (Map<String, String> r : stub.table("reservations"))
			if (r.get("status").equals("Booked")) {
				r.put("status", "Cancelled");
				r.put("cancel_date", r.get("booking_date"));
				r.put("refund", r.get("amount"));
			}
		Activity list = follow(reservations("admin@teetimes.test", "admin123"), R.id.button2);
		assertEquals(TeeTimesReservationCancellation.class, list.getClass());
		assertEquals("9 $946.00 $946.00", text(list, R.id.textView500) + " " + text(list, R.id.textView70)
				+ " " + text(list, R.id.textView700));
		pick(list, R.id.spinner1, 6);
		expect("26", () -> text(list, R.id.textView500));
		scrollToEnd(list);
		expect("20", () -> count(list));
		type(list, "Palm Channel", R.id.button5);
		expect("TT10006 TT10012 TT10018 TT10024", () -> rows(list));
		// The refund total follows the search, dropping to the sum of the four matching rows.
		assertEquals("$624.00", text(list, R.id.textView70));
	}

	@Test
	public void golferCancellationsListOwnRefunds() throws Exception {
		Activity list = follow(golfer(), R.id.button2);
		assertEquals(TeeTimesReservationCancellationGolfer.class, list.getClass());
		// The golfer's list starts with one cancellation, and textView50 labels how many courses
		// it covers.
		assertEquals("TT10005 (Last 1 Courses) $49.00", rows(list) + " " + text(list, R.id.textView50) + " "
				+ text(list, R.id.textView70));
		pick(list, R.id.spinner1, 6);
		expect("TT10005 TT10021", () -> rows(list));
		assertEquals("$108.00", text(list, R.id.textView70));
		// An empty search leaves this list with no rows.
		type(list, "", R.id.button5);
		assertEquals(0, ((ListView) list.findViewById(R.id.listView1)).getCount());
		pick(list, R.id.spinner1, 1);
		expect("No Data Available for Today.", () -> toastText());
		// With nothing for today, the label is blank and the refund total resets to $0.
		assertEquals("|$0", text(list, R.id.textView50) + "|" + text(list, R.id.textView70));
	}

	@Test
	public void viewAllAndViewCancellationPageTheSevenDayListNotTheEarlierFilter() throws Exception {
		// Moving every booking to yesterday puts all 23 in the seven-day range, more than one
		// page.
		for (Map<String, String> r : stub.table("reservations"))
			r.put("booking_date", LocalDate.now().minusDays(1).toString());
		Activity list = reservations("admin@teetimes.test", "admin123");
		pick(list, R.id.spinner2, 4); // Eagle Golf Holidays
		expect("5", () -> text(list, R.id.textView500));
		// button1 drops the partner filter and reloads the full seven-day list; the scroll must
		// then page that list, giving 20, not the five filtered rows.
		list.findViewById(R.id.button1).performClick();
		expect("23", () -> text(list, R.id.textView500));
		scrollToEnd(list);
		expect("20", () -> count(list));

		// Cancelling every row fills the cancellations list the same way; after a search, button2
		// there resets it to the full list, which must page too.
		for (Map<String, String> r : stub.table("reservations"))
			r.put("status", "Cancelled");
		Activity cancellations = follow(list, R.id.button2);
		type(cancellations, "Palm Channel", R.id.button5);
		expect("4", () -> text(cancellations, R.id.textView500));
		cancellations.findViewById(R.id.button2).performClick();
		expect("26", () -> text(cancellations, R.id.textView500));
		scrollToEnd(cancellations);
		expect("20", () -> count(cancellations));
	}

	@Test
	public void confirmationNumberOpensItsDetailsAndPolicy() throws Exception {
		Activity list = golfer();
		// getChildAt gives the row view laid out on screen, so the click below goes through the
		// list's own view.
		View row = ((ListView) list.findViewById(R.id.listView1)).getChildAt(0);
		assertEquals("TT10001 Pine Valley Links Fairway Partners", ((TextView) row.findViewById(R.id.textView4000))
				.getText() + " " + ((TextView) row.findViewById(R.id.textView5000)).getText() + " "
				+ ((TextView) row.findViewById(R.id.textView6000)).getText());
		// Tapping the confirmation number starts the details screen for that reservation.
		row.findViewById(R.id.textView4000).performClick();
		Activity details = open(shadowOf(list).getNextStartedActivity());
		expect("John Golfer", () -> text(details, R.id.textView18));
		StringBuilder all = new StringBuilder();
		for (int id : new int[] { R.id.textView19, R.id.textView20, R.id.textView21, R.id.textView22,
				R.id.textView23, R.id.textView24, R.id.textView25, R.id.textView26, R.id.textView27,
				R.id.textView28, R.id.textView29, R.id.textView31, R.id.textView32, R.id.textView33 })
			all.append(text(details, id)).append('|');
		// Both dates are matched only as ten digits or hyphens; the other fields must match
		// exactly, joined by '|'.
		assertTrue(all.toString(), all.toString().matches("Pine Valley Links\\|[-0-9]{10}\\|[-0-9]{10}\\|07:00\\|1\\|"
				+ "Booked\\|TT10001\\|Fairway Partners\\|a1\\|Golf\\|N/A\\|12\\|Switch\\|N/A\\|"));
		// textView30 opens the policy in a popup, and its imageView1 closes it.
		details.findViewById(R.id.textView30).performClick();
		PopupWindow policy = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals("Cancel up to the day of play for a full refund. Past tee times can't be cancelled.",
				((TextView) policy.getContentView().findViewById(R.id.textView1)).getText().toString());
		policy.getContentView().findViewById(R.id.imageView1).performClick();
		assertTrue(!policy.isShowing());
	}

	@Test
	public void aRowOfTheFirstListStillOpensItsDetailsAfterASecondListCloses() throws Exception {
		Activity first = reservations("admin@teetimes.test", "admin123");
		ListView list = (ListView) first.findViewById(R.id.listView1);
		// Row 7 is opened through an adapter-built view; from those details, button1 starts a
		// second full list, which back then closes.
		list.getAdapter().getView(7, null, list).findViewById(R.id.textView4000).performClick();
		Activity second = follow(open(shadowOf(first).getNextStartedActivity()), R.id.button1);
		assertEquals(TeeTimesReservationViewAll.class, second.getClass());
		second.onBackPressed();
		// Row 3 of the first list must still open its own reservation: TT10004 is fourth in the
		// order asserted in the first test, and courseid carries the confirmation number.
		list.getAdapter().getView(3, null, list).findViewById(R.id.textView4000).performClick();
		assertEquals("TT10004", shadowOf(first).getNextStartedActivity().getStringExtra("courseid"));
	}

	@Test
	public void cancelBookingCancelsAValidNumberAndShowsTheServersRefusals() throws Exception {
		Activity list = golfer();
		Activity cancel = follow(list, R.id.button4);
		// Each refusal arrives as a toast: empty input at once, the others after the server
		// answers, so those go through expect.
		type(cancel, "", R.id.button5);
		assertEquals("Confirmation Number Not Found.", toastText());
		type(cancel, "TT10002", R.id.button5); // Mary's
		expect("Confirmation Number TT10002 Not Found.", () -> toastText());
		type(cancel, "TT10005", R.id.button5);
		expect("Reservation TT10005 is already cancelled.", () -> toastText());
		type(cancel, "TT10001", R.id.button5);
		expect("Reservation TT10001 is cancelled. $45.00 will be refunded.", () -> toastText());
		((TeeTimesReservationBookingCancel) cancel).loginurl = "http://127.0.0.1:1/";
		// The screen's loginurl field now points at the dead address, so this attempt toasts an
		// error starting with Err:; the field is set back before moving on.
		type(cancel, "TT10004", R.id.button5);
		waitFor(() -> toastText().startsWith("Err:"));
		((TeeTimesReservationBookingCancel) cancel).loginurl = Global.golfAdminUrl;
		// Opening the cancellations list closes this screen, and the list now holds the cancelled
		// TT10001 beside TT10005.
		Activity cancellations = follow(cancel, R.id.button2);
		assertEquals("TT10001 TT10005", rows(cancellations));
		assertTrue(cancel.isFinishing());
	}

	@Test
	public void bookNewFromTheDashboardAndTheListsResetsTheCartAndOpensTheSearch() throws Exception {
		Activity dashboard = LoginTest.dashboard("admin@teetimes.test", "admin123");
		assertEquals(TeeTimesP_2.class.getName(), next(dashboard, R.id.button3).getComponent().getClassName());
		Activity list = follow(dashboard, R.id.button4);
		assertEquals(TeeTimesP_2.class.getName(), next(list, R.id.button3).getComponent().getClassName());
		// Two Book New clicks, one from the dashboard and one from the list, make two cart
		// requests in all.
		assertEquals(2, stub.log.stream().filter(p -> p.endsWith("course_time_cart.php")).count());
	}

	@Test
	public void anUnknownTokenClosesTheListAndAsksToLogInAgain() throws Exception {
		Activity list = golfer();
		// Deleting the golfer's user row from the stub leaves the session's token unknown to the
		// server.
		stub.table("users").removeIf(u -> u.get("email").startsWith("golfer"));
		// The refresh toasts, finishes the list and closes its loading popup; button2, clicked
		// afterwards, still shows a loading popup that later closes.
		list.findViewById(R.id.button1).performClick();
		expect("Token has been Expired.Please Login Again", () -> toastText());
		assertTrue(list.isFinishing());
		assertTrue(!shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		list.findViewById(R.id.button2).performClick();
		PopupWindow loading = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		waitFor(() -> !loading.isShowing());
	}

	@Test
	public void cancellationsWithTheServerDownShowTheConnectionToastAndCloseTheLoadingPopup() throws Exception {
		Activity list = golfer();
		String url = Global.golfAdminUrl;
		// Global.golfAdminUrl is static, so the finally block restores it for later tests.
		Global.golfAdminUrl = "http://127.0.0.1:1/";
		try {
			list.findViewById(R.id.button2).performClick();
			PopupWindow loading = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			expect("Please Check Your Internet Connection.", () -> toastText());
			assertTrue(!loading.isShowing());
		} finally {
			Global.golfAdminUrl = url;
		}
	}
}
