package com.miradex.teetimes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import teetimes.stub.StubServer;

/** Starts the stubs/ server once, reloads its seed before each test, and points Global at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class TeeTimesTestBase {
	static StubServer stub;

	@Before
	public void startStub() throws Exception {
		if (stub == null) {
			stub = new StubServer(0, new File("stubs/server/seed.txt"));
			stub.start();
			System.setProperty("teetimes.server", stub.root());
		}
		stub.reset();
		stub.log.clear();
		if (!Global.serverRoot.equals(stub.root()))
			throw new IllegalStateException("Global was read before the stub started");
	}

	/** Runs the main looper until the condition holds (background requests are real). */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			Thread.sleep(20);
		}
		throw new AssertionError("timed out waiting");
	}

	/** The text of the latest toast, CustomToast's own layout included. */
	static String toastText() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null)
			return null;
		View view = toast.getView();
		TextView text = view == null ? null : (TextView) view.findViewById(R.id.text);
		return text != null ? text.getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	/** The texts of the visible TextViews (buttons included) under the activity's window. */
	static String screenText(Activity activity) {
		StringBuilder out = new StringBuilder();
		collect(activity.getWindow().getDecorView(), out);
		return out.toString();
	}

	private static void collect(View v, StringBuilder out) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), out);
	}
}
