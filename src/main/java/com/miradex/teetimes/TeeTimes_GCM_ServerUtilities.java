/*
 * Sends this device's push registration id to the app server as HTTP form posts and records the
 * result on the device. register posts name, email and regId, then saves them in the session and
 * sets the registrar's registered-on-server flag. unregister posts only the regId and clears that
 * flag. Both go through post, which throws IOException on a network failure or any status other
 * than 200. So local state changes only after the server accepts the call, and on failure an error
 * message is shown through Teetimes_GCMutilities instead.
 */
package com.miradex.teetimes;

import android.content.Context;

import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/** Tells the app's push server about this device's GCM registration id. Blocking: call off the UI thread. */
public final class TeeTimes_GCM_ServerUtilities {

	/**
	 * Stores name, email and regId on the server and marks the device registered there; the
	 * session keeps them, and reviews are sent with them.
	 */
	static boolean register(Context context, String name, String email, String regId) {
		// The session and the registrar flag are written only after post returns normally, so a
		// failed post leaves them as they were and the method returns false.
		try {
			post("register.php", new BasicNameValuePair("name", name),
					new BasicNameValuePair("email", email), new BasicNameValuePair("regId", regId));
			TeeTimesSessionManageMent session = new TeeTimesSessionManageMent(context);
			session.setDeviceId(regId);
			session.setUserEmail(email);
			session.setUserName(name);
			GCMRegistrar.setRegisteredOnServer(context, true);
			return true;
		} catch (IOException e) {
			Teetimes_GCMutilities.displayMessage(context, context.getString(R.string.server_register_error));
			return false;
		}
	}

	static void unregister(Context context, String regId) {
		try {
			post("unregister.php", new BasicNameValuePair("regId", regId));
			GCMRegistrar.setRegisteredOnServer(context, false);
		} catch (IOException e) {
			Teetimes_GCMutilities.displayMessage(context, context.getString(R.string.server_unregister_error));
		}
	}

	/**
	 * Each call builds a new client with 30-second connect and read timeouts and posts the pairs
	 * as a URL-encoded form to SERVER_URL with path appended as is, e.g. SERVER_URL +
	 * "register.php".
	 */
	private static void post(String path, BasicNameValuePair... params) throws IOException {
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpParams httpParams = httpclient.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
		HttpConnectionParams.setSoTimeout(httpParams, 30000);
		HttpPost httppost = new HttpPost(Teetimes_GCMutilities.SERVER_URL + path);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		for (BasicNameValuePair p : params)
			nameValuePairs.add(p);
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		HttpResponse response = httpclient.execute(httppost);
		// The body is read fully before the status check, so the response is drained even when the
		// method then throws for a non-200 status.
		EntityUtils.consume(response.getEntity());
		if (response.getStatusLine().getStatusCode() != 200)
			throw new IOException("Post failed with error code " + response.getStatusLine().getStatusCode());
	}
}
