/*
 * Runs one background POST for a channel course's tee times while a full-screen popup covers the
 * screen, then either shows an error toast or opens TeeTimesP_4Channel. Course ids, name, players
 * and date arrive as intent extras and are passed through unchanged to the next screen. A saved
 * web session id, when present, goes out as the PHPSESSID cookie, and the server's PHPSESSID from
 * a successful answer replaces it. This screen always finishes once the task ends, so back never
 * returns to it.
 */
package com.miradex.teetimes;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Fetches a channel course's tee times for the date and players, keeps the web session id the
 * answer sets as COOKIEVALUEWEB, and hands the answer to TeeTimesP_4Channel as "jsonresult".
 */
public class HTMLViewActivity1 extends Activity {
	/**
	 * Service root; the endpoint name is appended per request.
	 */
	String url = Global.baseUrl;
	private String course_id, sys_course_id, course_name, players, date;
	/**
	 * Stays null unless the server answers with status 200, which is how onPostExecute tells
	 * success from failure.
	 */
	String jsonResult = null;
	/**
	 * Filled only on a 200 answer, so it is read only after the null check on the result.
	 */
	List<Cookie> cookies;
	private PopupWindow popupWindow;
	CustomToast customToast = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.htmlview);
		course_id = getIntent().getStringExtra("course_id");
		sys_course_id = getIntent().getStringExtra("sys_course_id");
		course_name = getIntent().getStringExtra("course_name");
		players = getIntent().getStringExtra("players");
		date = getIntent().getStringExtra("date");
		// Posting to the decor view delays the task until the window is attached, since
		// showAtLocation in onPreExecute needs a window token.
		getWindow().getDecorView().post(new Runnable() {
			public void run() {
				new GetChannelCourseTime().execute();
			}
		});
	}

	private class GetChannelCourseTime extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			LayoutInflater inflater = (LayoutInflater) getBaseContext()
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			View popupView = inflater.inflate(R.layout.popup_window, null);
			// FILL_PARENT both ways makes the popup cover the screen and block touches while
			// loading.
			popupWindow = new PopupWindow(popupView, LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT);
			popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
		}

		@Override
		protected String doInBackground(String... params) {
			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpParams httpParams = httpclient.getParams();
			// Connect and read each wait up to 30 seconds, so a stalled server fails in about a
			// minute at most.
			HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
			HttpConnectionParams.setSoTimeout(httpParams, 30000);
			HttpPost httppost = new HttpPost(url + "channel_course_time.php");
			// "a" means no web session yet: the answer then starts one.
			String web = TeeTimesP_0.cookieStoreWeb.getString("COOKIEVALUEWEB", "a");
			if (!web.equals("a"))
				httppost.addHeader("Cookie", "PHPSESSID=" + web);
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("course_id", course_id));
				nameValuePairs.add(new BasicNameValuePair("system_course_id", sys_course_id));
				nameValuePairs.add(new BasicNameValuePair("date", date));
				nameValuePairs.add(new BasicNameValuePair("players", players));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				HttpResponse response = httpclient.execute(httppost);
				// The body is read before the status is checked; only a 200 keeps it.
				String body = inputStreamToString(response.getEntity().getContent()).toString();
				if (response.getStatusLine().getStatusCode() == 200) {
					jsonResult = body;
					cookies = httpclient.getCookieStore().getCookies();
				}
			} catch (IOException e) {
				// A network error leaves jsonResult null, which onPostExecute turns into the error
				// toast.
				e.printStackTrace();
			}
			return jsonResult;
		}

		@Override
		protected void onPostExecute(String Result) {
			popupWindow.dismiss();
			// Null covers both a failed request and any status other than 200.
			if (Result == null) {
				customToast = new CustomToast(getApplicationContext(), "error",
						"Can't Fetch Data Successfully.");
				finish();
				return;
			}
			// Each PHPSESSID cookie found overwrites COOKIEVALUEWEB, so the next request and later
			// screens reuse this session.
			for (Cookie cookie : cookies) {
				if (cookie.getName().equals("PHPSESSID")) {
					SharedPreferences.Editor inText = TeeTimesP_0.cookieStoreWeb.edit();
					inText.putString("COOKIEVALUEWEB", cookie.getValue());
					// commit writes synchronously, so the value is stored before the next activity
					// starts.
					inText.commit();
				}
			}
			Intent goToTeeTimesP_4Channel = new Intent(HTMLViewActivity1.this, TeeTimesP_4Channel.class);
			goToTeeTimesP_4Channel.putExtra("course_id", course_id);
			goToTeeTimesP_4Channel.putExtra("course_name", course_name);
			goToTeeTimesP_4Channel.putExtra("sys_course_id", sys_course_id);
			goToTeeTimesP_4Channel.putExtra("players", players);
			goToTeeTimesP_4Channel.putExtra("date", date);
			goToTeeTimesP_4Channel.putExtra("jsonresult", Result);
			startActivity(goToTeeTimesP_4Channel);
			// Finishing here keeps the loading screen out of the back stack.
			finish();
		}

		private StringBuilder inputStreamToString(InputStream is) {
			String rLine = "";
			StringBuilder answer = new StringBuilder();
			BufferedReader rd = new BufferedReader(new InputStreamReader(is));
			try {
				// readLine strips line endings, so lines are joined with nothing between them: "a"
				// then "b" becomes "ab".
				while ((rLine = rd.readLine()) != null) {
					answer.append(rLine);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			return answer;
		}
	}
}
