/*
 * Hides the soft keyboard through the activity's focused view; with no focused view it does
 * nothing.
 */
package com.miradex.teetimes;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyBoardHide {

	/** Hides the soft keyboard of the activity's focused view. */
	public static void hideKeyboard(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Activity.INPUT_METHOD_SERVICE);
			// Hiding needs the focused view's window token, which is why a null view skips the
			// call.
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
