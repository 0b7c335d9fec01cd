/*
 * Checks whether the device currently has a connected network, going through the context's
 * connectivity service; a missing service or no active network gives false.
 */
package com.miradex.teetimes;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionDetector {
	private Context _context;

	public ConnectionDetector(Context context) {
		this._context = context;
	}

	/** True when the device has a connected network. */
	public boolean isConnectingToInternet() {
		ConnectivityManager connectivity = (ConnectivityManager) _context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			// getActiveNetworkInfo returns null when no network is active, so the null check comes
			// before isConnected.
			return info != null && info.isConnected();
		}
		return false;
	}
}
