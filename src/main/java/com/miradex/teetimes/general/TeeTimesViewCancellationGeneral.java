/*
 * Loads one page of cancelled reservations for a date, partner, range type and search key from the
 * admin server, and for some users a matching totals response, then hands the JSON to a listener.
 * The constructor copies its arguments into static fields shared by every instance and starts
 * GetCancellationView. That task shows a full-screen popup, builds a GET URL, fetches it and
 * checks the JSON status field. On success it either calls back at once or chains
 * GetCancellationTotal, which keeps the same popup up, fetches the totals URL and calls back with
 * both bodies. Any other status closes the activity.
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
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class TeeTimesViewCancellationGeneral {
	String jsonResultofCancellation;
	String jsonResultofCancellationTotal;
	CustomToast customToast=null;
	String golfurl = Global.golfAdminUrl;
	HashMap<String, String> teeuser;
	public CallBackListener listener = null;
	/**
	 * These static fields hold the last query's parameters, so a new instance overwrites them for
	 * all instances and both tasks read whichever values were set most recently.
	 */
	public static String buildCancelDate="2013-08-17";
	public static String buildCancelDay="30day";
	public static String buildCancelPagination="0";
	public static String buildCancelPartner ="all";
	public static String buildCancelSearch="";
	LayoutInflater l_Inflater;
	public PopupWindow popupWindow;
	Context context;
	/**
	 * Each URL is built in its task's onPreExecute on the UI thread and read later by
	 * doInBackground.
	 */
	String buildCancelfromattedphp; String buildCancelTotaldatafromattedphp;
	TeeTimesSessionManageMent sessionManager;
	public TeeTimesViewCancellationGeneral(Context _context,String selectedDate,String Day,String Partner,String Pagination,String SearchKey)
	{
		l_Inflater = LayoutInflater.from(_context);
		context=_context;
		buildCancelDate =selectedDate;
		buildCancelDay =Day;
		buildCancelPartner =Partner ;
		buildCancelPagination =Pagination;
		buildCancelSearch =SearchKey;
		sessionManager = new TeeTimesSessionManageMent(_context);
		teeuser = sessionManager.getUserDetail();
		// Only the page request starts here; the totals request runs only from that task's
		// onPostExecute.
		new GetCancellationView().execute();
	}
	public class GetCancellationTotal extends AsyncTask<String, Void, String>
	{
		@Override
		protected void onPreExecute() {
			// Unlike the page URL, this one sends date2=null and _gt=true and carries no paging or
			// search parameters.
			buildCancelTotaldatafromattedphp = golfurl + "reservationviewcancelbydate?" + "ajax=true&date="
					+ buildCancelDate
					+ "&date2=null&optAgent=" + buildCancelPartner +"&requestType=" + buildCancelDay 
					+ "&_gt=true&en_string=" + teeuser.get("");
		}
		@SuppressWarnings("deprecation")
		@Override
		protected String doInBackground(String... params) {
			// Both tasks use a 30-second connect and read timeout, given in milliseconds.
			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpParams httpParams = httpclient.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
			HttpConnectionParams.setSoTimeout(httpParams, 30000);
			HttpGet httpget = new HttpGet(buildCancelTotaldatafromattedphp);
			try {
				HttpResponse response = httpclient.execute(httpget);
				jsonResultofCancellationTotal = (inputStreamToString(response.getEntity().getContent()).toString());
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
			// On failure the field is left as it was and returned, so a failed totals request can
			// pass null to the listener.
			return jsonResultofCancellationTotal;
		}
		@Override
		protected void onPostExecute(String Result) {
			try {
				// The popup opened by GetCancellationView is closed here on this path, so it stays
				// visible across both requests.
				popupWindow.dismiss();
				System.out.println("CANCELATIONTotal:"+jsonResultofCancellationTotal);
				// The callback ignores Result and reads both shared fields, passing the page body
				// first and the totals body second.
				listener.callBack(jsonResultofCancellation, jsonResultofCancellationTotal,"View Cancellation");
			} catch (NullPointerException e) {
				customToast =new CustomToast(context,"error", "Please Check Your Internet Connection.");
			} catch (IllegalArgumentException e) {
				
			} catch (RuntimeException e) {
				customToast = new CustomToast(context,"error", "Can't Fetch Data Successfully.");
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
				while ((rLine = rd.readLine()) != null) {
					answer.append(rLine); 
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			return answer;
		}
	}
	public class GetCancellationView extends AsyncTask<String, Void, String>
	{
		@Override
		protected void onPreExecute() {
			View popupView = l_Inflater.inflate(R.layout.popup_window, null);  
			popupWindow = new PopupWindow(popupView,LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0); 
			// The page size is fixed at 10 and buildCancelPagination is sent unchanged as
			// iDisplayStart.
			buildCancelfromattedphp =golfurl+"reservationviewcancelbydate?"+"ajax=true"+"&date=" 
					+ buildCancelDate +"&optAgent=" + buildCancelPartner +"&requestType=" 
					+ buildCancelDay +"&iDisplayStart=" + buildCancelPagination +"&iDisplayLength=" +10
					+"&sSearch=" + buildCancelSearch + "&bSearchable_0=true&bSearchable_1=true"
					+"&bSearchable_2=true&bSearchable_3=true" + "&en_string=" + teeuser.get("");
		}
		@SuppressWarnings("deprecation")
		@Override
		protected String doInBackground(String... params) {
			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpParams httpParams = httpclient.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
			HttpConnectionParams.setSoTimeout(httpParams, 30000);
			HttpGet httpget = new HttpGet(buildCancelfromattedphp);
			try {
				HttpResponse response = httpclient.execute(httpget);
				jsonResultofCancellation = (inputStreamToString(response.getEntity().getContent()).toString());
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
			System.out.println("CANCELATION:"+jsonResultofCancellation);
			return jsonResultofCancellation;
		}
		@Override
		protected void onPostExecute(String Result) {
			try {
				// Parsing reads jsonResultofCancellation rather than Result, though both hold the
				// same body; a body that is not JSON throws JSONException, a checked exception
				// that falls to the last catch.
				String Status = new JSONObject(jsonResultofCancellation).getString("status");
				if(Status.equalsIgnoreCase("success"))
				{
					// When loglev equals "96" the totals request is skipped and the second
					// callback argument is the literal "Golfer"; a missing loglev throws
					// NullPointerException and shows the connection toast.
					if (teeuser.get("loglev").equalsIgnoreCase("96")) {
						popupWindow.dismiss();
						listener.callBack(jsonResultofCancellation,"Golfer","View Cancellation");
					}
					else
						new GetCancellationTotal().execute();
				}
				else{
					// Any status other than success closes the hosting activity before the toast
					// is created.
					popupWindow.dismiss();
					((Activity)context).finish();
					customToast = new CustomToast(context,"error", "Token has been Expired.Please Login Again");
				}
			} catch (NullPointerException e) {
				// Each of these branches dismisses the popup because neither task will reach its
				// callback afterwards.
				popupWindow.dismiss();
				customToast =new CustomToast(context,"error", "Please Check Your Internet Connection.");
			} catch (IllegalArgumentException e) {
				
			} catch (RuntimeException e) {
				popupWindow.dismiss();
				customToast = new CustomToast(context,"error", "Can't Fetch Data Successfully.");
			} catch (Exception e) {
				popupWindow.dismiss();
				customToast = new CustomToast(context,"error", "An Unknown Error Occurred.");
			}
		}
		/*Read the response body into one string*/
		private StringBuilder inputStreamToString(InputStream is) {
			String rLine = "";
			StringBuilder answer = new StringBuilder();
			BufferedReader rd = new BufferedReader(new InputStreamReader(is));
			try {
				// Lines are concatenated with no separator because readLine drops terminators.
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
