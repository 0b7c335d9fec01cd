/*
 * Robolectric tests of the home screen TeeTimesP_0: each test builds it, clicks a button or menu
 * item, and checks which activity it starts, which dialog or toast it shows, and what the stub
 * server logged or stored. The helpers home and click are shared with the login and review tests,
 * which enter the app the same way.
 */
package com.miradex.teetimes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.fakes.RoboMenuItem;

public class HomeTest extends TeeTimesTestBase {

	static TeeTimesP_0 home() {
		return Robolectric.buildActivity(TeeTimesP_0.class).setup().get();
	}

	/**
	 * Clicks the button, then polls until the screen queues an activity or any toast appears. The
	 * one-slot array lets the lambda keep the intent it took from the queue. Returns null when a
	 * toast ended the wait.
	 */
	static Intent click(TeeTimesP_0 home, int button) throws InterruptedException {
		((Button) home.findViewById(button)).performClick();
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(home).getNextStartedActivity()) != null
				|| ShadowToast.getLatestToast() != null);
		return next[0];
	}

	@Test
	public void homeShowsSixButtonsBackAsksToExitMenuOpensAboutAndSettings() {
		TeeTimesP_0 home = home();
		for (int id : new int[] { R.id.button1, R.id.button2, R.id.button3, R.id.button4,
				R.id.button5, R.id.button6 })
			assertTrue(((Button) home.findViewById(id)).isShown());
		// Back does not close the screen at once; it raises a confirmation dialog first.
		home.onBackPressed();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are You Sure You Want to Close The Application?",
				shadowOf(exit).getMessage().toString());

		home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_about));
		Intent about = shadowOf(home).getNextStartedActivity();
		assertEquals(About.class.getName(), about.getComponent().getClassName());
		About screen = Robolectric.buildActivity(About.class, about).setup().get();
		assertTrue(screenText(screen).length() > 0);
		home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_settings));
		assertEquals(TeeTimes_Settings.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void bookResetsTheCartKeepsTheCookieAndOpensTheSearch() throws Exception {
		TeeTimesP_0 home = home();
		Intent next = click(home, R.id.button1);
		assertEquals(TeeTimesP_2.class.getName(), next.getComponent().getClassName());
		// The stub logs each request path; one Book click makes exactly two requests ending in
		// course_time_cart.php.
		assertEquals(2, stub.log.stream().filter(p -> p.endsWith("course_time_cart.php")).count());
		String cookie = new TeeTimesSessionManageMent(home).getUserDetail().get("cookie");
		assertEquals(32, cookie.length());
	}

	@Test
	public void bookWithTheServerDownShowsTheConnectionToast() throws Exception {
		String url = Global.baseUrl;
		// Global.baseUrl is static, so the finally block restores it, or the dead address would
		// leak into later tests.
		Global.baseUrl = "http://127.0.0.1:1/";
		try {
			TeeTimesP_0 home = home();
			// Null here means the wait ended on a toast, not on a started screen.
			assertEquals(null, click(home, R.id.button1));
			assertEquals("Please Check Your Internet Connection.", toastText());
			assertEquals(null, shadowOf(home).getNextStartedActivity());
		} finally {
			Global.baseUrl = url;
		}
	}

	@Test
	public void favoritesLoginAndReviewsOpenTheirScreens() throws Exception {
		TeeTimesP_0 home = home();
		assertEquals(TeeTimesFavoriteDefault.class.getName(),
				click(home, R.id.button6).getComponent().getClassName());
		// With the favorite table empty, the button opens TeeTimesFavoriteDefault; one stored row,
		// holding only course_id, switches it to TeeTimesFavorite.
		ContentValues row = new ContentValues();
		row.put("course_id", "switch-1");
		new MySQLiteHelper1(home).getWritableDatabase().insert("favorite", null, row);
		assertEquals(TeeTimesFavorite.class.getName(),
				click(home, R.id.button6).getComponent().getClassName());
		assertEquals(TeeTimesLogin.class.getName(),
				click(home, R.id.button3).getComponent().getClassName());
		assertEquals(TeeTimesViewReview.class.getName(),
				click(home, R.id.button5).getComponent().getClassName());
	}
}
