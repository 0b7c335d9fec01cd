/*
 * Fetches a rolling-average result for one chosen date from the admin server while a full-screen
 * popup covers the screen, then passes the body to a listener. The constructor reads the user
 * detail map from the session manager and starts GetSevenDayRolling. onPreExecute shows the popup,
 * doInBackground sends a POST with a 30-second connect and read timeout, and onPostExecute
 * dismisses the popup and calls listener. The listener must be set before onPostExecute runs,
 * since a null listener ends in the connection toast.
 */
package com.miradex.teetimes.general;

import android.app.Activity;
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
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class TeeTimesSevenDayRollingAverageGeneral {
	String jsonResultofRollingAverage;
	CustomToast customToast=null;
	public CallBackListener listener=null;
	String golfurl = Global.golfAdminUrl;
	HashMap<String, String> teeuser;
	LayoutInflater l_Inflater;
	Context context;
	public PopupWindow popupWindow;
	TeeTimesSessionManageMent sessionManager;
	String selectedDate;
	public TeeTimesSevenDayRollingAverageGeneral(Context _context, String date)
	{
		l_Inflater = LayoutInflater.from(_context);
		context=_context;
		selectedDate = date;
		System.out.println("selectedDate:"+selectedDate);
		sessionManager = new TeeTimesSessionManageMent(_context);
		teeuser = sessionManager.getUserDetail();
		new GetSevenDayRolling().execute();
	}
	public class GetSevenDayRolling extends AsyncTask<String, Void, String>
	{
		@Override
		protected void onPreExecute() {
			// The popup is inflated with no parent and kept in the field so onPostExecute can
			// dismiss it after the request ends.
			View popupView = l_Inflater.inflate(R.layout.popup_window, null);  
			popupWindow = new PopupWindow(popupView,LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);  
		}
		@SuppressWarnings("deprecation")
		@Override
		protected String doInBackground(String... params) {
			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpParams httpParams = httpclient.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
			HttpConnectionParams.setSoTimeout(httpParams, 30000);
			// The en_string value goes in the query string while optDate goes in the form body, so
			// the request mixes both.
			HttpPost httppost = new HttpPost(golfurl +"RollingAverage?en_string="+teeuser.get(""));
			try {
				BasicNameValuePair optDateBasicNameValuePair = new BasicNameValuePair("optDate",selectedDate);
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(optDateBasicNameValuePair);
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				HttpResponse response = httpclient.execute(httppost);
				jsonResultofRollingAverage = (inputStreamToString(response.getEntity().getContent()).toString());
			} catch (ConnectTimeoutException e) {
				((Activity) context).runOnUiThread(new Runnable() {
					public void run() {
						customToast =new CustomToast(context,"warn", "Internet Connection has been Lost.");
					}
				});
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Any caught failure leaves the field unassigned, so a first failed request returns
			// null.
			return jsonResultofRollingAverage;
		}
		@Override
		protected void onPostExecute(String Result) {
			try {
				popupWindow.dismiss();
				// The result is forwarded even when null; a null listener throws a
				// NullPointerException here and shows the connection toast.
				listener.callBack(Result, "", "View RollingAverage");
			} catch (NullPointerException e) {
				customToast =new CustomToast(context,"error", "Please Check Your Internet Connection.");
			} catch (IllegalArgumentException e) {

			} catch (RuntimeException e) {
				customToast =new CustomToast(context,"error", "Can't Fetch Data Successfully.");
			} catch (Exception e) {
				customToast = new CustomToast(context,"error", "An Unknown Error Occurred.");
			}
		}
		/*Read the response body into one string*/
		private StringBuilder inputStreamToString(InputStream is) {
			String rLine = "";
			StringBuilder answer = new StringBuilder();
			BufferedReader rd = new BufferedReader(new InputStreamReader(is));
			try {
				// Lines are joined with no separator because readLine removes terminators.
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
