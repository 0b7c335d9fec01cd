package com.miradex.teetimes;

import android.content.Context;

public class UserEmailFetcher {

	static String getEmail(Context context) {
		return null;
	}
}
