package com.miradex.teetimes;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

/** The email of the device's Google account. */
public class UserEmailFetcher {

	/** The first Google account's name (its email), or null when the phone has none. */
	static String getEmail(Context context) {
		Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
		return accounts.length > 0 ? accounts[0].name : null;
	}
}
