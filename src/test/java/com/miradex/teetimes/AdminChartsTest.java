/*
 * Robolectric tests for the admin dashboard's two chart screens, each reached by logging in
 * through LoginTest.dashboard and clicking a dashboard button. The daily performance test checks
 * for an Ad Spend and a Revenue series of 91 points each. The rolling-average test changes the
 * period spinner and waits for the plot to redraw, once under a temporary default time zone to
 * check the This Year period.
 */
package com.miradex.teetimes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Spinner;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import com.androidplot.xy.XYPlot;
import com.androidplot.xy.XYSeries;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AdminChartsTest extends TeeTimesTestBase {

	/**
	 * Looks a series up by title and returns null when none matches; callers use the result
	 * directly, so a missing title fails as a NullPointerException.
	 */
	static XYSeries series(XYPlot plot, String title) {
		for (XYSeries s : plot.getSeriesSet())
			if (s.getTitle().equals(title))
				return s;
		return null;
	}

	@Test
	public void dailyPerformanceDrawsNinetyDaysOfSpendAndRevenue() throws Exception {
		TeeTimesLoginAdmin admin = LoginTest.dashboard("admin@teetimes.test", "admin123");
		admin.findViewById(R.id.button1).performClick();
		Intent next = shadowOf(admin).getNextStartedActivity();
		MultitouchPlot plot = Robolectric.buildActivity(TeeTimesReservationDailyPerformance.class, next).setup()
				.get().multitouchPlot;
		assertEquals(2, plot.getSeriesSet().size());
		XYSeries spend = series(plot, "Ad Spend"), revenue = series(plot, "Revenue");
		assertEquals(91, spend.size());
		assertEquals(91, revenue.size());
		assertEquals(175.0, spend.getY(89).doubleValue(), 0.001);
		assertEquals(26.25, revenue.getY(89).doubleValue(), 0.001);
	}

	@Test
	public void rollingAverageRedrawsForEachPeriod() throws Exception {
		TeeTimesLoginAdmin admin = LoginTest.dashboard("admin@teetimes.test", "admin123");
		admin.findViewById(R.id.button2).performClick();
		final Intent[] next = new Intent[1];
		// Polls until the dashboard has started its next activity; the one-element array lets the
		// lambda keep the intent it found.
		waitFor(() -> (next[0] = shadowOf(admin).getNextStartedActivity()) != null);
		TeeTimesReservationRollingAvg screen = Robolectric.buildActivity(TeeTimesReservationRollingAvg.class, next[0])
				.setup().get();
		assertEquals(30, series(screen.multitouchPlot, "Ad Spend").size());
		Spinner periods = (Spinner) screen.findViewById(R.id.spinner1);
		periods.setSelection(0);
		waitFor(() -> series(screen.multitouchPlot, "Revenue").size() == 7);
		assertEquals(2, screen.multitouchPlot.getSeriesSet().size());
		assertEquals(128.14, series(screen.multitouchPlot, "Ad Spend").getY(6).doubleValue(), 0.001);
		periods.setSelection(3);
		waitFor(() -> series(screen.multitouchPlot, "Revenue").size() == 90);

		// This Year counts the days since January 1st, also across a clock change: a zone on
		// summer time from January 2nd to December 31st
		TimeZone zone = TimeZone.getDefault();
		// The default zone is process-wide, so the finally block puts the saved one back even when
		// an assertion fails, and later tests keep the usual zone.
		TimeZone.setDefault(new SimpleTimeZone(0, "GMT", Calendar.JANUARY, 2, 0, 0, Calendar.DECEMBER, 31, 0, 0));
		try {
			periods.setSelection(4);
			waitFor(() -> "thisYear".equals(screen.putDay) && !screen.generalRollingAverage.popupWindow.isShowing());
			// Under that zone, day 40 of the year must give a maxDomain of 39.
			assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR) - 1, screen.maxDomain);
		} finally {
			TimeZone.setDefault(zone);
		}
	}
}
