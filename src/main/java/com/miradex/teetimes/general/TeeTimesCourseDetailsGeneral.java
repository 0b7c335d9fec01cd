/*
 * Fetches the detail text for one reservation id and passes it to the listener. The constructor
 * stores the id, loads the user details and starts GetCourseDetail. That task shows a full-screen
 * popup and POSTs id=<courseId> to ViewReservationDetail on the admin URL, with an en_string value
 * from the stored user details in the query. On completion it dismisses the popup and calls the
 * listener with the raw body and "View CourseDetail", or shows a message when nothing usable came
 * back. Listener must be set right after construction, because the task is already running by
 * then.
 */
package com.miradex.teetimes.general;

import android.content.Context;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.miradex.teetimes.CallBackListener;
import com.miradex.teetimes.CustomToast;
import com.miradex.teetimes.Global;
import com.miradex.teetimes.R;
import com.miradex.teetimes.TeeTimesSessionManageMent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class TeeTimesCourseDetailsGeneral {
	TeeTimesSessionManageMent sessionManager;
	HashMap<String, String> teeuser;
	public CallBackListener listener = null;
	LayoutInflater l_Inflater;
	public PopupWindow popupWindow;
	String jsonResultOfcourseDetail;
	CustomToast customToast = null;
	Context context;
	String loginurl = Global.golfAdminUrl;
	String courseId;
	public TeeTimesCourseDetailsGeneral(Context _context,String mcourseId) {
		super();

		l_Inflater = LayoutInflater.from(_context);
		context = _context;
		courseId=mcourseId;
		sessionManager = new TeeTimesSessionManageMent(_context);
		teeuser = sessionManager.getUserDetail();

		// Runs the request immediately; each instance fetches exactly once.
		new GetCourseDetail().execute();

	}

	public class GetCourseDetail extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			View popupView = l_Inflater.inflate(R.layout.popup_window, null);
			popupWindow = new PopupWindow(popupView, LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT);
			popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
		}

		@Override
		protected String doInBackground(String... params) {

			// No timeouts are set here, so the client's default connection parameters apply.
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(loginurl
					+ "ViewReservationDetail?en_string="
                    + teeuser.get(""));

			try {

				BasicNameValuePair confnumValuePair = new BasicNameValuePair(
						"id", courseId);

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(confnumValuePair);

				// The id travels in the form body, while en_string travels in the URL.
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

				HttpResponse response = httpclient.execute(httppost);
				jsonResultOfcourseDetail = inputStreamToString(
						response.getEntity().getContent()).toString();
				// The shutdown only runs when the request and read succeed.
				httpclient.getConnectionManager().shutdown();
				
				
			} catch (ClientProtocolException e) {

				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// This stays null when an exception was caught above.
			return jsonResultOfcourseDetail;
		}

		@Override
		protected void onPostExecute(String Result) {

			try {

				popupWindow.dismiss();
				// A null Result throws here and ends in the generic catch with "An Unknown
				// Error."; an empty body shows "Data Not Found." instead.
				if (Result.length() > 0) {
					// The body is passed on unparsed, and the second argument is an empty string.
					listener.callBack(Result, "", "View CourseDetail");
				} else {
					customToast = new CustomToast(context, "info",
							"Data Not Found.");
				}

			}

			catch (Exception e) {
				// Also reached when listener is null.
				popupWindow.dismiss();
				customToast = new CustomToast(context, "error",
						"An Unknown Error.");
			}
		}

		/**
		 * Lines are concatenated without their line breaks; on a read error the partial text is
		 * returned.
		 */
		private StringBuilder inputStreamToString(InputStream is) {
			String rLine = "";
			StringBuilder answer = new StringBuilder();

			BufferedReader rd = new BufferedReader(new InputStreamReader(is));

			try {
				while ((rLine = rd.readLine()) != null) {

					answer.append(rLine);
				}
			}

			catch (IOException e) {

				e.printStackTrace();
			}
			return answer;
		}
	}
}
