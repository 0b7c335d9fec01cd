/* Stand-in for Google's GCM client library (not served by any registry here). Shell only. */
package com.google.android.gcm;

import android.content.Context;

public final class GCMRegistrar {
	public static void checkDevice(Context context) {
	}

	public static void checkManifest(Context context) {
	}

	public static void register(Context context, String... senderIds) {
	}

	public static void unregister(Context context) {
	}

	public static String getRegistrationId(Context context) {
		return "";
	}

	public static boolean isRegisteredOnServer(Context context) {
		return false;
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
	}

	public static void onDestroy(Context context) {
	}
}
