package com.miradex.teetimes;

import android.content.Context;

public abstract class WakeLocker {

	public static void acquire(Context context) {
	}

	public static void release() {
	}
}
