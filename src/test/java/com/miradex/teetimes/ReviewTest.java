/*
 * Tests of writing reviews and of the reviews list. A review is started from a course row of the
 * search results, or opened directly with a title and course_id, and its submission is checked in
 * the stub's reviews table. The list tests page, search and open comments, counting the stub's
 * logged requests to know when each answer has been shown. The helpers build each screen from an
 * intent and poll until its rows are laid out.
 */
package com.miradex.teetimes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import teetimes.stub.StubServer;

public class ReviewTest extends TeeTimesTestBase {

	/** TeeTimesP_3 as TeeTimesP_2 starts it for Orlando (US-1) tomorrow, its rows loaded. */
	static ListView results(String keyword) throws InterruptedException {
		// The extras are the ones the search screen sends; latitude, longitude and radius stay
		// empty.
		Intent search = new Intent().putExtra("region_key", "US-1").putExtra("region_value", "Florida")
				.putExtra("area_name", "Orlando").putExtra("date", java.time.LocalDate.now().plusDays(1).toString())
				.putExtra("players", "2").putExtra("keyword", keyword).putExtra("latitude", "")
				.putExtra("longitude", "").putExtra("radius", "");
		TeeTimesP_3 p3 = Robolectric.buildActivity(TeeTimesP_3.class, search).setup().get();
		ListView list = (ListView) p3.findViewById(R.id.listView1);
		// Rows arrive after the request answers, so wait until the list has laid out at least one.
		waitFor(() -> list.getChildCount() > 0);
		return list;
	}

	/**
	 * Checks that the intent targets the expected class before building it, so a wrong route fails
	 * with a clear assertion.
	 */
	static <T extends Activity> T start(Class<T> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	@Test
	public void aReviewWrittenFromAResultRowIsStored() throws Exception {
		View row = results("Pine Valley").getChildAt(0);
		String title = ((TextView) row.findViewById(R.id.textView1_1)).getText().toString();
		row.findViewById(R.id.textView1).performClick();
		// row.getContext() is the results activity, whose started intent opens the review form.
		TeeTimes_Write_Review review = start(TeeTimes_Write_Review.class,
				shadowOf((Activity) row.getContext()).getNextStartedActivity());
		// Four bars at 4 and the fifth at 5 average to (4*4+5)/5 = 4.2, the rate asserted below.
		for (int bar : new int[] { R.id.ratingBar1, R.id.ratingBar2, R.id.ratingBar3, R.id.ratingBar4, R.id.ratingBar5 })
			((RatingBar) review.findViewById(bar)).setRating(bar == R.id.ratingBar5 ? 5 : 4);
		((EditText) review.findViewById(R.id.editText1)).setText("Great greens");
		review.findViewById(R.id.button1).performClick();
		// The form finishes after sending, so wait for that before checking the toast and the
		// stored row.
		waitFor(review::isFinishing);
		assertEquals("Thanks For Submitting Review.", toastText());
		// The newest stored review is the last row of the stub table.
		Map<String, String> stored = stub.table("reviews").get(stub.table("reviews").size() - 1);
		assertEquals(title, stored.get("title"));
		assertEquals("4.2", stored.get("rate"));
		assertEquals("Great greens", stored.get("com"));
		// With no account set up, the name field holds the literal text name, unlike in the next
		// test.
		assertEquals("name", stored.get("name"));
		assertTrue(stored.get("course_id").startsWith("switch-") && !stored.get("hole_par_yard").isEmpty());
	}

	@Test
	public void aReviewAfterNotificationsAreOnCarriesTheAccountsName() throws Exception {
		// After adding an account and turning notifications on, the stored name is the account's
		// text before the @.
		SettingsTest.addAccount("pat.green@example.org");
		SettingsTest.toggle(SettingsTest.settings());
		TeeTimes_Write_Review review = Robolectric.buildActivity(TeeTimes_Write_Review.class,
				new Intent().putExtra("title", "Heron Bay").putExtra("course_id", "switch-112")).setup().get();
		((RatingBar) review.findViewById(R.id.ratingBar1)).setRating(3);
		((EditText) review.findViewById(R.id.editText1)).setText("Quiet round");
		review.findViewById(R.id.button1).performClick();
		waitFor(review::isFinishing);
		assertEquals("pat.green", stub.table("reviews").get(stub.table("reviews").size() - 1).get("name"));
	}

	@Test
	public void aReviewNeedsRatingAndTextAndLeavingWithInputAsks() throws Exception {
		TeeTimes_Write_Review review = Robolectric.buildActivity(TeeTimes_Write_Review.class,
				new Intent().putExtra("title", "Heron Bay").putExtra("course_id", "switch-112")).setup().get();
		// A comment without any rating is refused, and so is a rating without a comment; stub.log
		// staying empty shows that neither attempt sent a request.
		Button submit = (Button) review.findViewById(R.id.button1);
		((EditText) review.findViewById(R.id.editText1)).setText("No stars");
		submit.performClick();
		assertEquals("No Review Found.", toastText());
		((EditText) review.findViewById(R.id.editText1)).setText("");
		((RatingBar) review.findViewById(R.id.ratingBar3)).setRating(2);
		// Reset so the second assertion sees a new toast, not the first one.
		ShadowToast.reset();
		submit.performClick();
		assertEquals("No Review Found.", toastText());
		assertTrue(stub.log.isEmpty());
		// Back with input typed asks first: the negative button stays, and the positive one
		// leaves.
		review.onBackPressed();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Stay", ask.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		assertTrue(!review.isFinishing());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(review::isFinishing);
	}

	@Test
	public void writeReviewNowOpensTheSearch() throws Exception {
		TeeTimesP_0 home = HomeTest.home();
		TeeTimes_Write_Review_Now now = start(TeeTimes_Write_Review_Now.class, HomeTest.click(home, R.id.button4));
		now.findViewById(R.id.button1).performClick();
		assertEquals(TeeTimesP_2.class.getName(), shadowOf(now).getNextStartedActivity().getComponent().getClassName());
	}

	static ExpandableListView reviews() throws InterruptedException {
		TeeTimesViewReview screen = Robolectric.buildActivity(TeeTimesViewReview.class).setup().get();
		ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.listView1);
		waitFor(() -> list.getChildCount() > 0);
		return list;
	}

	/**
	 * Searches only the groups laid out on screen; returns null when none shows that name.
	 */
	static View group(ExpandableListView list, String name) {
		for (int i = 0; i < list.getChildCount(); i++)
			if (((TextView) list.getChildAt(i).findViewById(R.id.textView2)).getText().toString().equals(name))
				return list.getChildAt(i);
		return null;
	}

	/** Waits until the stub has had n requests in all and the last one's answer is shown. */
	static void answered(int n) throws InterruptedException {
		// n is the total in stub.log, and the latest popup, the loading one, must be hidden again.
		waitFor(() -> stub.log.size() == n && !shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	static void search(ExpandableListView list, String key) {
		Activity screen = (Activity) list.getContext();
		((EditText) screen.findViewById(R.id.editText4)).setText(key);
		screen.findViewById(R.id.button2).performClick();
	}

	@Test
	public void theReviewsListAsksForNoPagePastItsLast() throws Exception {
		ExpandableListView list = reviews();
		// Selecting group 9, the last of the first page of 10, loads the next page, which brings
		// the count to 12.
		list.setSelection(9);
		answered(2);
		assertEquals(12, list.getExpandableListAdapter().getGroupCount());
		PopupWindow last = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// At group 11, the new end, no further request starts: the latest popup is still the same
		// object.
		list.setSelection(11);
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(last, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		((Activity) list.getContext()).onBackPressed();
	}

	@Test
	public void reviewsListSearchPageAndOpenComments() throws Exception {
		// Posts a review straight to the stub before the list loads, which is why paging reaches
		// 13 groups here against 12 in the previous test.
		HttpURLConnection post = (HttpURLConnection) new URL(stub.root() + StubServer.BASE + "submitReview.php").openConnection();
		post.setDoOutput(true);
		try (OutputStream out = post.getOutputStream()) {
			out.write("course_id=switch-110&course_comment=Twilight+bargain&course_rating=2.6&devName=Kim"
					.getBytes(StandardCharsets.UTF_8));
		}
		post.getInputStream().close();
		ExpandableListView list = reviews();
		assertEquals(10, list.getExpandableListAdapter().getGroupCount());
		View cypress = group(list, "Cypress Creek Golf");
		assertEquals("1 Comments", ((TextView) cypress.findViewById(R.id.textView4)).getText().toString());
		View costa = group(list, "Costa Verde Golf");
		int[] stars = { R.id.imageView5, R.id.imageView6, R.id.imageView7, R.id.imageView8, R.id.imageView9 };
		// This group's rating shows four green stars and one white, checked through each star's
		// drawable resource.
		for (int i = 0; i < 5; i++)
			assertEquals(i < 4 ? R.drawable.green_star : R.drawable.white_star,
					shadowOf(((ImageView) costa.findViewById(stars[i])).getDrawable()).getCreatedFromResId());

		costa.findViewById(R.id.cmntlayout).performClick();
		TeeTimesDispComments comments = start(TeeTimesDispComments.class, shadowOf((Activity) list.getContext()).getNextStartedActivity());
		assertTrue(screenText(comments).contains("Sunny and well kept."));
		PopupWindow loading = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Wait for the comments screen's loading popup to close before reading the image's bitmap
		// width.
		waitFor(() -> !loading.isShowing());
		assertEquals(48, ((BitmapDrawable) ((ImageView) comments.findViewById(R.id.imageView4)).getDrawable()).getBitmap().getWidth());

		list.setSelection(9);
		answered(3);
		assertEquals(13, list.getExpandableListAdapter().getGroupCount());
		// An empty search toasts without a request; each real search and each page is one more
		// logged request, hence the waits for 4, 5 and 6.
		search(list, "");
		assertEquals("Please Enter Course Name.", toastText());
		search(list, "abbey");
		answered(4);
		assertEquals(1, list.getExpandableListAdapter().getGroupCount());
		search(list, "e");
		answered(5);
		// After the search for e, scrolling pages that search's results, reaching 12 groups.
		list.setSelection(9);
		answered(6);
		assertEquals(12, list.getExpandableListAdapter().getGroupCount());
		list.getChildAt(0).findViewById(R.id.cmntlayout).performClick();
		TeeTimesDispComments more = start(TeeTimesDispComments.class, shadowOf((Activity) list.getContext()).getNextStartedActivity());
		// imageView2 on the comments screen goes home; opening reviews again from there still
		// lists the same group.
		more.findViewById(R.id.imageView2).performClick();
		TeeTimesP_0 home = start(TeeTimesP_0.class, shadowOf(more).getNextStartedActivity());
		ExpandableListView again = (ExpandableListView) start(TeeTimesViewReview.class, HomeTest.click(home, R.id.button5))
				.findViewById(R.id.listView1);
		waitFor(() -> again.getChildCount() > 0);
		assertTrue(group(again, "Costa Verde Golf") != null);
		((Activity) list.getContext()).onBackPressed();
		// After the first list closes, a freshly built list shows the group too.
		assertTrue(group(reviews(), "Costa Verde Golf") != null);
	}

	@Test
	public void aFailedPageLoadAddsNoRows() throws Exception {
		ExpandableListView list = reviews();
		((TeeTimesViewReview) list.getContext()).url = "http://127.0.0.1:1/";
		// The screen's url field was just pointed at the dead address, so this page request fails;
		// it toasts, and the 10 groups already shown stay.
		list.setSelection(9);
		waitFor(() -> "No Courses Found.".equals(toastText()));
		assertEquals(10, list.getExpandableListAdapter().getGroupCount());
		((Activity) list.getContext()).onBackPressed();
	}
}
