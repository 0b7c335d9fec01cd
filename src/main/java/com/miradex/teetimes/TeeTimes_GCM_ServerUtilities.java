package com.miradex.teetimes;

import android.content.Context;

public final class TeeTimes_GCM_ServerUtilities {

	static boolean register(Context context, String name, String email, String regId) {
		return false;
	}

	static void unregister(Context context, String regId) {
	}
}
