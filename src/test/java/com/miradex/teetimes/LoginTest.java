/*
 * Tests of the login screen reached through home's Login button. They cover refused input and its
 * toasts, and where each role lands: golfers on their reservation list, admins and partners on the
 * dashboard. They also check what the session keeps and how a failed request leaves it. login and
 * dashboard are reused by the reservation tests to reach their screens.
 */
package com.miradex.teetimes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends TeeTimesTestBase {

	static TeeTimesLogin loginScreen() throws Exception {
		Intent login = HomeTest.click(HomeTest.home(), R.id.button3);
		return Robolectric.buildActivity(TeeTimesLogin.class, login).setup().get();
	}

	static String field(TeeTimesLogin screen, int id) {
		return ((EditText) screen.findViewById(id)).getText().toString();
	}

	/** Logs in from home's Login button; the screen it opens, or null after a toast. */
	static Intent login(String email, String password) throws Exception {
		return login(loginScreen(), email, password);
	}

	static Intent login(TeeTimesLogin screen, String email, String password) throws Exception {
		((EditText) screen.findViewById(R.id.editText1)).setText(email);
		((EditText) screen.findViewById(R.id.editText2)).setText(password);
		// Clearing the last toast first keeps a toast from an earlier attempt on the same screen
		// from ending the wait before this click is answered.
		ShadowToast.reset();
		screen.findViewById(R.id.button1).performClick();
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null
				|| ShadowToast.getLatestToast() != null);
		return next[0];
	}

	/**
	 * Asserts that the login routed to the dashboard before building it, so a refused login fails
	 * here rather than with a null intent.
	 */
	static TeeTimesLoginAdmin dashboard(String email, String password) throws Exception {
		Intent next = login(email, password);
		assertEquals(TeeTimesLoginAdmin.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(TeeTimesLoginAdmin.class, next).setup().get();
	}

	@Test
	public void emptyFieldsAndWrongCredentialsAreRefused() throws Exception {
		assertEquals(null, login("", "admin123"));
		assertEquals("Name or Email Not Found.", toastText());
		assertEquals(null, login("admin@teetimes.test", ""));
		assertEquals("Password Not Found.", toastText());
		assertEquals(null, login("admin@teetimes.test", "golf123"));
		assertEquals("Wrong User Name or Password.", toastText());
	}

	@Test
	public void golferLoginListsTheGolfersOwnReservations() throws Exception {
		Intent next = login("golfer@teetimes.test", "golf123");
		assertEquals(TeeTimesReservationViewAllGolfer.class.getName(), next.getComponent().getClassName());
		// The golfer list gets its rows as JSON in the reservationValue extra; every confirmation
		// in aaData must match a stub reservation that carries the golfer's email.
		JSONArray rows = new JSONObject(next.getStringExtra("reservationValue")).getJSONArray("aaData");
		assertTrue(rows.length() > 0);
		for (int i = 0; i < rows.length(); i++) {
			String confirmation = rows.getJSONObject(i).getString("confirmation");
			assertTrue(stub.table("reservations").stream().anyMatch(r -> r.get("email").equals("golfer@teetimes.test")
					&& r.get("confirmation").equals(confirmation)));
		}
		TeeTimesReservationViewAllGolfer list = Robolectric.buildActivity(TeeTimesReservationViewAllGolfer.class, next)
				.setup().get();
		assertTrue(screenText(list).contains(rows.getJSONObject(0).getString("confirmation")));
	}

	@Test
	public void aSecondLoginWhoseRequestFailsLogsNobodyIn() throws Exception {
		TeeTimesLogin screen = loginScreen();
		assertTrue(login(screen, "golfer@teetimes.test", "golf123") != null);
		// loginurl is a field of this screen, so only the second attempt goes to the dead address;
		// the session must still name the first user afterwards.
		screen.loginurl = "http://127.0.0.1:1/";
		assertEquals(null, login(screen, "admin@teetimes.test", "admin1234"));
		assertEquals("An Unknown Error Occurred.", toastText());
		assertEquals("golfer@teetimes.test", new TeeTimesSessionManageMent(screen).getUserDetail().get("logemail"));
	}

	@Test
	public void adminDashboardShowsTheWeeksFiguresRemembersTheLoginAndHomeLogsOut() throws Exception {
		TeeTimesLoginAdmin admin = dashboard("admin@teetimes.test", "admin123");
		// The admin's dashboard text begins with the greeting, then the week's figures in the
		// order the layout shows them.
		assertTrue(screenText(admin).startsWith("Hello, Ann Admin\n8\n$16.82\n$134.55\n0\n0.15\n$127.20\n"));
		// A fresh login screen comes back filled with the last successful credentials.
		TeeTimesLogin again = loginScreen();
		assertEquals("admin@teetimes.test", field(again, R.id.editText1));
		assertEquals("admin123", field(again, R.id.editText2));

		// imageView2 leads back home and logs out, after which the login screen's email field is
		// empty again.
		admin.findViewById(R.id.imageView2).performClick();
		assertEquals(TeeTimesP_0.class.getName(),
				shadowOf(admin).getNextStartedActivity().getComponent().getClassName());
		assertEquals("", field(loginScreen(), R.id.editText1));
	}

	@Test
	public void partnerDashboardCountsItsAgentsOnlyAndHidesRoasAndProfit() throws Exception {
		TeeTimesLoginAdmin partner = dashboard("partner@teetimes.test", "partner123");
		// The partner sees four figures and then Daily Performance; the ROAS and profit figures
		// the admin gets are absent, and block content1_5 is gone.
		assertTrue(screenText(partner).startsWith("Hello, Pat Partner\n6\n$18.85\n$113.10\n0\nDaily Performance\n"));
		assertEquals(View.GONE, partner.findViewById(R.id.content1_5).getVisibility());
		// The session's logplist entry holds the partner's agents as JSON, three in its data
		// array.
		String agents = new TeeTimesSessionManageMent(partner).getUserDetail().get("logplist");
		assertEquals(3, new JSONObject(agents).getJSONArray("data").length());
	}
}
