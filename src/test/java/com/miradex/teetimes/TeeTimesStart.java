package com.miradex.teetimes;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The program's start (README): launches the manifest's launcher activity under Robolectric,
 * against the stubs/ server, and prints the visible text of the screen it shows.
 */
public class TeeTimesStart extends TeeTimesTestBase {
	@Test
	public void start() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launch, 0).get(0);
		Class<? extends Activity> launcher = Class.forName(info.activityInfo.name)
				.asSubclass(Activity.class);
		Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();
		System.out.println("server: " + stub.root());
		System.out.println("screen: " + launcher.getSimpleName());
		System.out.print(screenText(screen));
	}
}
