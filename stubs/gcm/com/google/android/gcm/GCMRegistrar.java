/*
 * Stand-in for Google's GCM client library (com.google.android.gcm, not served by any registry
 * here). Google's push service is not rebuilt: register() makes the registration id itself and,
 * like the service, answers with a REGISTRATION intent to the app's GCMBroadcastReceiver, which
 * hands it to the app's GCMIntentService. Keeps the registration state the library keeps.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {
	static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	/** The stand-in is the device's push service, so every device has one. */
	public static void checkDevice(Context context) {
	}

	/** Throws unless the manifest declares a receiver for the registration intents. */
	public static void checkManifest(Context context) {
		if (context.getPackageManager().queryBroadcastReceivers(callback(context), 0).isEmpty())
			throw new IllegalStateException("No receiver for " + REGISTRATION);
	}

	public static void register(Context context, String... senderIds) {
		context.sendBroadcast(callback(context).putExtra("registration_id",
				"APA91" + UUID.randomUUID().toString().replace("-", "")));
	}

	public static void unregister(Context context) {
		context.sendBroadcast(callback(context).putExtra("unregistered", context.getPackageName()));
	}

	private static Intent callback(Context context) {
		return new Intent(REGISTRATION).setPackage(context.getPackageName());
	}

	/** The stored registration id, "" when none. */
	public static String getRegistrationId(Context context) {
		return prefs(context).getString("regId", "");
	}

	static void setRegistrationId(Context context, String regId) {
		prefs(context).edit().putString("regId", regId).commit();
	}

	public static boolean isRegisteredOnServer(Context context) {
		return prefs(context).getBoolean("onServer", false);
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		prefs(context).edit().putBoolean("onServer", flag).commit();
	}

	/** The library frees its retry receiver here; the stand-in has none. */
	public static void onDestroy(Context context) {
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
	}
}
