package com.miradex.teetimes;

import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

public class GCMIntentService extends GCMBaseIntentService {
	/** The last push message; the literal "m" means none (TeeTimesP_0 compares with ==). */
	public static String GCM_MESSAGE = "m";

	public GCMIntentService() {
		super(Teetimes_GCMutilities.SENDER_ID);
	}

	/** Kept for the home screen's alert and shown on Settings while it listens. */
	@Override
	protected void onMessage(Context context, Intent intent) {
		String message = intent.getStringExtra("message");
		GCM_MESSAGE = message;
		Teetimes_GCMutilities.displayMessage(context, message);
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		TeeTimes_GCM_ServerUtilities.register(context, TeeTimes_Settings.name, TeeTimes_Settings.email, registrationId);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		if (GCMRegistrar.isRegisteredOnServer(context))
			TeeTimes_GCM_ServerUtilities.unregister(context, registrationId);
	}

	@Override
	protected void onError(Context context, String errorId) {
		Teetimes_GCMutilities.displayMessage(context, context.getString(R.string.gcm_error, errorId));
	}
}
