/*
 * Posts a cart reset request as soon as an instance is built, then hands the cookies returned by
 * the server to the session manager. The constructor loads the stored user details and starts
 * SessionUnSet. That task covers the screen with a full-size popup, sends reset=phoneapp to
 * course_time_cart.php on a worker thread, and then, back on the UI thread, dismisses the popup,
 * stores each cookie and signals the listener with "Book New". The response text, the cookie list
 * and the popup live in fields shared between the task's phases. Because the task starts inside
 * the constructor, listener must be assigned right after construction.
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
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class TeeTimesBookNewCourseGeneral {
	TeeTimesSessionManageMent sessionManager;
	HashMap<String, String> teeuser;
	public CallBackListener listener = null;
	LayoutInflater l_Inflater;
	public PopupWindow popupWindow;
	String jsonResult, status;
	CustomToast customToast = null;
	String url = Global.baseUrl;
    String cookie_name,cookie_value;
    Context context;
    List<Cookie> cookies ;
    
	public TeeTimesBookNewCourseGeneral(Context _context) {
		super();
	    // These defaults are overwritten for each cookie in onPostExecute.
	    this.cookie_value="az";
	    this.cookie_name="PHPSES";
		l_Inflater = LayoutInflater.from(_context);
		context = _context;
		sessionManager = new TeeTimesSessionManageMent(context);
		teeuser = sessionManager.getUserDetail();
		// The request starts here, so the popup appears as soon as the object exists, and the
		// context must be an Activity for the timeout handler's cast.
		new SessionUnSet().execute();
	}

	public class SessionUnSet extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			View popupView = l_Inflater.inflate(R.layout.popup_window, null);
			popupWindow = new PopupWindow(
				popupView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			popupWindow.showAtLocation(
				popupView, Gravity.CENTER, 0, 0); 
		}

		@Override
		protected String doInBackground(String... params) {
			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpParams httpParams = httpclient.getParams();
			// 30000 ms applies to both connecting and reading; a connect timeout lands in the
			// ConnectTimeoutException branch.
			HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
			HttpConnectionParams.setSoTimeout(httpParams, 30000);
			HttpPost httppost = new HttpPost(url+"course_time_cart.php");
			try {
				BasicNameValuePair reset = new BasicNameValuePair("reset",
					"phoneapp");

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(reset);
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				HttpResponse response = httpclient.execute(httppost);
				// The whole body is kept as text and is never parsed in this class.
				jsonResult = inputStreamToString(
					response.getEntity().getContent()).toString();
				// Cookies are read from the client's store before the connection manager is shut
				// down.
				cookies = httpclient.getCookieStore().getCookies();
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
			// On any caught failure jsonResult and cookies keep their prior values, which are null
			// for a fresh instance.
			return jsonResult;
		}

		@Override
		protected void onPostExecute(String Result) {

			try {
			    popupWindow.dismiss();
			    // If the request failed, cookies is null, and this throws the NullPointerException
			    // handled below with the connection message.
			    if (!cookies.isEmpty()) {
		            for (int i = 0; i < cookies.size(); i++) {
		            	Cookie clk=cookies.get(i);
		            	cookie_name=clk.getName().toString();
		            	// setCookie is called once per cookie, in list order.
		            	sessionManager.setCookie(clk.getValue().toString());
		            	cookie_value= teeuser.get("cookie");
		            	// the session cookie value is not logged
		            	System.out.println("Cookie :" +cookie_name);
		            }
		            // Fires once after the loop, and only when at least one cookie came back; the
		            // first two arguments are empty strings.
		            listener.callBack("", "", "Book New");
			    } else {
			    	// With an empty cookie list the listener is never called, although the popup
			    	// is already dismissed.
			    	System.out.println("Tee0None");
			    }
			}catch (NullPointerException e) {
				// Also reached when listener was never assigned.
				popupWindow.dismiss();
				customToast = new CustomToast(context, "error",
						"Please Check Your Internet Connection.");
			} catch (IllegalArgumentException e) {
				// This must come before the RuntimeException catch because it is a subclass, and
				// it closes the popup without a message.
				popupWindow.dismiss();
			} catch (RuntimeException e) {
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
		 * readLine strips line endings, so the lines are joined with no separator; a read error
		 * returns whatever was read up to that point.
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
