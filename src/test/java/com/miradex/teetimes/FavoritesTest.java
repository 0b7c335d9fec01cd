/*
 * Robolectric tests for favorite courses. The heart on a search result saves the course into the
 * favorite table of the app's SQLite database, and Home's Favorites button opens either an empty
 * screen or the saved list. Helpers save the first result of a keyword search, count the saved
 * rows, and open the list once every row is laid out. The tests check that a course is saved only
 * once, what a saved row shows, removal after confirmation, and where a row's controls lead for a
 * switch course and a channel course.
 */
package com.miradex.teetimes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class FavoritesTest extends TeeTimesTestBase {

	/** Searches the keyword and saves the first result with its heart; returns that row. */
	static View save(String keyword) throws InterruptedException {
		View row = ReviewTest.results(keyword).getChildAt(0);
		row.findViewById(R.id.button1_1).performClick();
		return row;
	}

	static long saved() {
		// Counts rows straight from the database, whatever any screen shows.
		return DatabaseUtils.queryNumEntries(new MySQLiteHelper1(RuntimeEnvironment.getApplication()).getReadableDatabase(), "favorite");
	}

	/** Home's Favorites, opened on the list of saved courses. */
	static ListView favorites() throws InterruptedException {
		Intent next = HomeTest.click(HomeTest.home(), R.id.button6);
		ListView list = (ListView) ReviewTest.start(TeeTimesFavorite.class, next).findViewById(R.id.listView1);
		// Waits until every adapter row is a child view, so that getChildAt reaches every
		// favorite.
		waitFor(() -> list.getChildCount() == list.getCount());
		return list;
	}

	@Test
	public void theHeartSavesACourseOnce() throws Exception {
		Button heart = (Button) save("Pine Valley").findViewById(R.id.button1_1);
		assertEquals("Course has been Selected as Favorite.", toastText());
		// After saving, the heart's left drawable is green_love. A second click only toasts, so
		// the count stays at 1.
		assertEquals(R.drawable.green_love, shadowOf(heart.getCompoundDrawables()[0]).getCreatedFromResId());
		heart.performClick();
		assertEquals("Course has Already been Selected as Favorite.", toastText());
		assertEquals(1, saved());
	}

	@Test
	public void favoritesShowsTheEmptyScreenThenTheSavedCourses() throws Exception {
		// With no favorites, Home opens TeeTimesFavoriteDefault, whose button1 leads to the search
		// form.
		TeeTimesFavoriteDefault empty = ReviewTest.start(TeeTimesFavoriteDefault.class, HomeTest.click(HomeTest.home(), R.id.button6));
		empty.findViewById(R.id.button1).performClick();
		assertEquals(TeeTimesP_2.class.getName(), shadowOf(empty).getNextStartedActivity().getComponent().getClassName());
		save("Pine Valley");
		View row = favorites().getChildAt(0);
		assertEquals("Pine Valley Links", ((TextView) row.findViewById(R.id.textView1_1)).getText().toString());
		assertEquals("18 Holes, 6850 Yards, Par 72", ((TextView) row.findViewById(R.id.textView1_2)).getText().toString());
		assertEquals("From: $45.00", ((TextView) row.findViewById(R.id.textView1_3)).getText().toString());
		int[] stars = { R.id.imageView1_2, R.id.imageView1_3_2, R.id.imageView1_4, R.id.imageView1_5, R.id.imageView1_6 };
		// A 4-star course shows green_star on the first four images and white_star on the fifth.
		for (int i = 0; i < 5; i++)
			assertEquals(i < 4 ? R.drawable.green_star : R.drawable.white_star,
					shadowOf(((ImageView) row.findViewById(stars[i])).getDrawable()).getCreatedFromResId());
		row.findViewById(R.id.textView3).performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("Classic links by the lakes, with water on eleven holes & a driving range.",
				((TextView) popup.findViewById(R.id.textView1)).getText().toString());
	}

	@Test
	public void removingAFavoriteDropsItAfterConfirming() throws Exception {
		save("Pine Valley");
		ListView list = favorites();
		list.getChildAt(0).findViewById(R.id.imageView4).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are You Sure to Remove This Course?", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> list.getCount() == 0);
		assertEquals(0, saved());
	}

	@Test
	public void aFavoriteOpensItsTeeTimesAndItsReview() throws Exception {
		save("Pine Valley");
		save("Palm Channel");
		ListView list = favorites();
		View pine = list.getChildAt(0), palm = list.getChildAt(1);
		Activity screen = (Activity) list.getContext();
		pine.findViewById(R.id.imageView1_7).performClick();
		Intent times = shadowOf(screen).getNextStartedActivity();
		assertEquals(TeeTimesP_4.class.getName(), times.getComponent().getClassName());
		assertEquals("switch-101", times.getStringExtra("course_id"));
		// A switch course opens TeeTimesP_4 for tomorrow with 2 players, while a channel course
		// opens HTMLViewActivity1 instead.
		assertEquals(LocalDate.now().plusDays(1).toString(), times.getStringExtra("date"));
		assertEquals("2", times.getStringExtra("players"));
		palm.findViewById(R.id.imageView1_7).performClick();
		Intent web = shadowOf(screen).getNextStartedActivity();
		assertEquals(HTMLViewActivity1.class.getName(), web.getComponent().getClassName());
		assertEquals("channel-201", web.getStringExtra("course_id"));
		pine.findViewById(R.id.textView1).performClick();
		Intent review = shadowOf(screen).getNextStartedActivity();
		assertEquals(TeeTimes_Write_Review.class.getName(), review.getComponent().getClassName());
		// The review screen gets the course's fields, with the image URL built from the stub
		// server's root.
		assertEquals("Pine Valley Links|switch-101|5101|18 Holes, 6850 Yards, Par 72|" + stub.root() + "images/101.png",
				String.join("|", review.getStringExtra("title"), review.getStringExtra("course_id"), review.getStringExtra("sys_course_id"),
						review.getStringExtra("course_yard"), review.getStringExtra("course_img_url")));
	}
}
