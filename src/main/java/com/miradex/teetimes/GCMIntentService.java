package com.miradex.teetimes;

import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMBaseIntentService;

public class GCMIntentService extends GCMBaseIntentService {
	/** The last push message; the literal "m" means none (TeeTimesP_0 compares with ==). */
	public static String GCM_MESSAGE = "m";

	public GCMIntentService() {
		super(Teetimes_GCMutilities.SENDER_ID);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
	}

	@Override
	protected void onError(Context context, String errorId) {
	}
}
