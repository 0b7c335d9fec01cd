/*
 * Drives the settings screen under Robolectric against the stub server: push registration on and
 * off, the alert shown without a Google account, delivery of a push message, and clearing the
 * search history. Each push step takes two hops. A broadcast reaches the receiver through the main
 * looper and the receiver starts a service, then runServices runs each started service by hand. So
 * every push step is one looper pass followed by runServices. Results are read from the stub's
 * registrations and carts tables, the button icon, toasts and dialogs.
 */
package com.miradex.teetimes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.Button;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class SettingsTest extends TeeTimesTestBase {

	static TeeTimes_Settings settings() {
		HomeTest.home();
		// Each call builds a new activity through setup, so a second call shows whether state set
		// through the first one was kept.
		return Robolectric.buildActivity(TeeTimes_Settings.class).setup().get();
	}

	static void addAccount(String email) {
		Context app = RuntimeEnvironment.getApplication();
		// Only a "com.google" account is added; withoutAnAccountTheScreenAlerts shows that with
		// none the toggle just alerts.
		shadowOf(AccountManager.get(app)).addAccount(new Account(email, "com.google"));
	}

	/** Plays the system's part: runs the GCMIntentService for each intent the receiver started. */
	static void runServices() {
		Intent intent;
		// Reading until null also runs services that were started while earlier ones were being
		// handled.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
			Robolectric.buildIntentService(GCMIntentService.class, intent).create().handleIntent();
	}

	static int icon(TeeTimes_Settings screen) {
		Button button = (Button) screen.findViewById(R.id.button1);
		// Index 0 is the left compound drawable; its resource id tells the on icon from the off
		// one.
		return shadowOf(button.getCompoundDrawables()[0]).getCreatedFromResId();
	}

	static void toggle(TeeTimes_Settings screen) throws InterruptedException {
		screen.findViewById(R.id.button1).performClick();
		// A condition that is already true makes waitFor idle the main looper once and return,
		// which delivers the broadcast the click sent so the receiver starts its service before
		// runServices drains the queue.
		waitFor(() -> true);
		runServices();
	}

	@Test
	public void notificationsOnRegistersWithTheAccountAndOffUnregisters() throws Exception {
		addAccount("golfer@example.com");
		TeeTimes_Settings screen = settings();
		toggle(screen);
		List<Map<String, String>> rows = stub.table("registrations");
		assertEquals(1, rows.size());
		assertEquals("golfer", rows.get(0).get("name"));
		assertEquals("golfer@example.com", rows.get(0).get("email"));
		assertEquals(R.drawable.on, icon(screen));
		// A new activity still showing the on icon proves the registration outlives the screen
		// that made it.
		TeeTimes_Settings again = settings();
		assertEquals(R.drawable.on, icon(again));
		toggle(again);
		// rows is not fetched again, so this check relies on table() handing back the live list
		// that unregistering empties.
		assertTrue(rows.isEmpty());
		assertEquals(R.drawable.off, icon(again));
	}

	@Test
	public void withoutAnAccountTheScreenAlerts() throws Exception {
		TeeTimes_Settings screen = settings();
		toggle(screen);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(alert).getMessage().toString().startsWith("You have to make your phone sync with gmail"));
		assertTrue(stub.table("registrations").isEmpty());
	}

	@Test
	public void aPushMessageShowsOnSettingsAndOnHome() throws Exception {
		addAccount("golfer@example.com");
		toggle(settings());
		// setPackage limits the broadcast to the app's own receiver, as a push delivery would.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
				.setPackage("com.miradex.teetimes").putExtra("message", "Course closed today"));
		waitFor(() -> true);
		runServices();
		waitFor(() -> "New Message: Course closed today".equals(toastText()));
		HomeTest.home();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Notification Alert", shadowOf(alert).getTitle().toString());
		assertEquals("Course closed today", shadowOf(alert).getMessage().toString());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> true);
		// reset forgets the latest dialog, so null after the next home() means the clicked message
		// is not shown again.
		ShadowAlertDialog.reset();
		HomeTest.home();
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void clearHistoryDeletesTheCacheAndResetsBothCarts() throws Exception {
		File cache = new File(Environment.getExternalStorageDirectory(), "TeeTimesCache");
		// mkdirs must return true, so the cache directory must not exist before this test runs.
		assertTrue(new File(cache, "images").mkdirs());
		assertTrue(new File(cache, "images/1.png").createNewFile());
		Context app = RuntimeEnvironment.getApplication();
		// Two sessions, one cookie in each preference file, each with one cart row; both rows must
		// vanish, so clearing has to reset the cart of each stored session.
		app.getSharedPreferences("TeeTimesPref", 0).edit().putString("cookie", "s1").commit();
		app.getSharedPreferences("any_prefname", 0).edit().putString("COOKIEVALUEWEB", "s2").commit();
		for (String session : new String[] { "s1", "s2" }) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("session", session);
			stub.table("carts").add(row);
		}
		TeeTimes_Settings screen = settings();
		screen.findViewById(R.id.button2).performClick();
		waitFor(() -> "Your Search History has been Cleared.".equals(toastText()));
		assertFalse(cache.exists());
		assertTrue(stub.table("carts").isEmpty());
	}
}
