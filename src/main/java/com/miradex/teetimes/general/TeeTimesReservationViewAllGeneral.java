/*
 * Loads one page of reservations for a date and, depending on the user's level, also the matching
 * totals, delivering both through the listener. The constructor copies the query values into
 * static fields, then starts GetReservationViewAll. That task builds the paged GET URL on the UI
 * thread, fetches it and checks the JSON status. For loglev 96 it returns the page alone tagged
 * "Golfer"; otherwise it chains GetReservationTotal, which fetches the totals and returns the page
 * and totals together. The popup stays up across both requests and is dismissed by whichever task
 * finishes the chain.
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

public class TeeTimesReservationViewAllGeneral {
	TeeTimesSessionManageMent sessionManager;
	HashMap<String, String> teeuser;
	public CallBackListener listener = null;
	LayoutInflater l_Inflater;
	public PopupWindow popupWindow;
	String jsonResultofReservation, jsonResultofReservationTotal,
			buildfromattedphp, buildTotaldatafromattedphp;
	String golfurl = Global.golfAdminUrl;
	CustomToast customToast = null;
	/**
	 * These are static, so every instance shares them, and the most recent constructor call
	 * decides what any later URL build reads; the defaults only matter before the first
	 * construction.
	 */
	public static String buildDate, buildDay, buildPagination = "0",buildSearch="", buildPartner = "all";

    Context context;

	public TeeTimesReservationViewAllGeneral(Context _context, String Date, String reqtype, String partner,
			String iDisplayStart, String searchKey) {
		super();
		l_Inflater = LayoutInflater.from(_context);
		context = _context;
		buildDate = Date;
		// reqtype is stored as buildDay and sent as requestType.
		buildDay = reqtype;
		buildPartner = partner;
		buildPagination = iDisplayStart;
		buildSearch = searchKey;
		sessionManager = new TeeTimesSessionManageMent(_context);
		teeuser = sessionManager.getUserDetail();
		// The page request starts immediately, so listener must be assigned right after
		// construction.
		new GetReservationViewAll().execute();
	}

	public class GetReservationViewAll extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			View popupView = l_Inflater.inflate(R.layout.popup_window, null);
			popupWindow = new PopupWindow(popupView, LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT);
			popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);

			// Built on the UI thread before the request. All values go in as given (the screens
			// store sSearch URL-encoded). iDisplayLength is fixed at 10 per request.
			buildfromattedphp = golfurl + "Reservationviewallbydate?"
					+ "ajax=true" + "&date=" + buildDate + "&optAgent="
					+ buildPartner + "&requestType=" + buildDay
					+ "&iDisplayStart=" + buildPagination
					+ "&iDisplayLength=10&sSearch=" + buildSearch
					+ "&bSearchable_0=true&bSearchable_1=true&bSearchable_2=true&bSearchable_3=true"
					+ "&en_string=" + teeuser.get("");
		}

		@Override
		protected String doInBackground(String... params) {
			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpParams httpParams = httpclient.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
			HttpConnectionParams.setSoTimeout(httpParams, 30000);
			// The URL is used exactly as built in onPreExecute, with no further encoding.
			HttpGet httpget = new HttpGet(buildfromattedphp);

			try {

				HttpResponse response = httpclient.execute(httpget);
				// The body is kept as text here and parsed in onPostExecute.
				jsonResultofReservation = inputStreamToString(
						response.getEntity().getContent()).toString();
				httpclient.getConnectionManager().shutdown();

			} catch (ConnectTimeoutException e) {
				((Activity) context).runOnUiThread(new Runnable() {
					public void run() {
						customToast = new CustomToast(context, "warn",
								"Internet Connection has been Lost.");
					}
				});
			} catch (ClientProtocolException e) {

				e.printStackTrace();

			} catch (IOException e) {
				e.printStackTrace();

			}
			// This stays null when the request failed, which makes the JSON parse below end in a
			// catch block.
			return jsonResultofReservation;
		}

		@Override
		protected void onPostExecute(String Result) {

			try {
				// The parse reads the field rather than Result; both hold the same value. A
				// JSONException from a non-JSON body is checked, so it reaches the last catch.
				JSONObject jsonObj = new JSONObject(jsonResultofReservation);
				// A missing status key throws JSONException, which gives "An Unknown Error
				// Occurred."
				if (jsonObj.getString("status").equalsIgnoreCase("success")) {

					// A missing loglev entry throws NullPointerException, which shows the
					// connection message.
					if (teeuser.get("loglev").equalsIgnoreCase("96")) {

						popupWindow.dismiss();
						listener.callBack(jsonResultofReservation, "Golfer",
								"View Reservation");

					} else {
						// The popup is left showing; GetReservationTotal dismisses it when the
						// totals arrive.
						new GetReservationTotal().execute();

					}
				} else {
					// Any status other than success closes the current Activity and then shows the
					// expiry message.
					popupWindow.dismiss();
					((Activity)context).finish();
					customToast = new CustomToast(context, "error",
							"Token has been Expired.Please Login Again");
				}
			} catch (NullPointerException e) {
				popupWindow.dismiss();
				customToast = new CustomToast(context, "error",
						"Please Check Your Internet Connection.");
			} catch (IllegalArgumentException e) {
			} catch (RuntimeException e) {
				// This only runs for runtime exceptions other than NullPointerException and
				// IllegalArgumentException.
				popupWindow.dismiss();
				customToast = new CustomToast(context, "error",
						"Can't Fetch Data Successfully.");
			} catch (Exception e) {
				popupWindow.dismiss();
				customToast = new CustomToast(context, "error",
						"An Unknown Error Occurred.");
			}
		}

		/**
		 * Lines are joined without separators; a read error returns the partial text.
		 */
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

	public class GetReservationTotal extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			// Uses the same shared date, agent and request type as the page query, but sends no
			// paging or search values, with date2=null and _gt=true as literals.
			buildTotaldatafromattedphp = golfurl + "Reservationviewallbydate?"
					+ "ajax=true" + "&date=" + buildDate + "&date2=null"
					+ "&optAgent=" + buildPartner + "&requestType=" + buildDay
					+ "&_gt=true" + "&en_string=" + teeuser.get("");
		}

		@Override
		protected String doInBackground(String... params) {
			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpParams httpParams = httpclient.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
			HttpConnectionParams.setSoTimeout(httpParams, 30000);
			// It has the same 30000 ms connect and read limits as the page request.
			HttpGet httpget = new HttpGet(buildTotaldatafromattedphp);

			try {

				HttpResponse response = httpclient.execute(httpget);
				jsonResultofReservationTotal = inputStreamToString(
						response.getEntity().getContent()).toString();
				httpclient.getConnectionManager().shutdown();
			} catch (ConnectTimeoutException e) {
				((Activity) context).runOnUiThread(new Runnable() {
					public void run() {
						customToast = new CustomToast(context, "warn",
								"Internet Connection has been Lost.");
					}
				});
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// This is null when the totals request failed.
			return jsonResultofReservationTotal;
		}

		@Override
		protected void onPostExecute(String Result) {
			try {
				popupWindow.dismiss();
				// Sends the earlier page result together with the totals; a failed totals request
				// passes null as the second argument rather than throwing here.
				listener.callBack(jsonResultofReservation,
						jsonResultofReservationTotal, "View Reservation");

			} catch (NullPointerException e) {
				// Reached when listener was never assigned.
				popupWindow.dismiss();
				customToast = new CustomToast(context, "error",
						"Please Check Your Internet Connection.");
			} catch (IllegalArgumentException e) {
			} catch (RuntimeException e) {
				// Covers runtime exceptions not caught by the two earlier clauses.
				popupWindow.dismiss();
				customToast = new CustomToast(context, "error",
						"Can't Fetch Data Successfully.");
			} catch (Exception e) {
				popupWindow.dismiss();
				customToast = new CustomToast(context, "error",
						"An Unknown Error Occurred.");
			}
		}

		/**
		 * Same line-joining read as in GetReservationViewAll; line breaks are dropped.
		 */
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

}
