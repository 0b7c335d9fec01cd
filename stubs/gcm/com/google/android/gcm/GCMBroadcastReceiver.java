/*
 * Stand-in for Google's GCM client library (com.google.android.gcm, not served by any registry
 * here): the manifest's receiver for the push service's REGISTRATION and RECEIVE intents, which
 * it hands to the app's GCMIntentService.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
		context.startService(intent);
	}
}
