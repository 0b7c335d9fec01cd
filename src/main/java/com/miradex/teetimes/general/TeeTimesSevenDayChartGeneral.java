/*
 * Posts an encoded string to the admin server's SevenDayChart endpoint on a background thread and
 * hands the response body to a listener. The constructor stores the context and string and starts
 * GetSevenDayChart at once. The caller must therefore assign listener before onPostExecute runs on
 * the UI thread. doInBackground fills the shared result field, and onPostExecute either forwards a
 * non-empty body or shows a toast.
 */
package com.miradex.teetimes.general;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.widget.PopupWindow;

import com.miradex.teetimes.CallBackListener;
import com.miradex.teetimes.CustomToast;
import com.miradex.teetimes.Global;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class TeeTimesSevenDayChartGeneral {
	String jsonResultOfSevenDayChart;
	CustomToast customToast=null;
	String loginurl = Global.golfAdminUrl;
	public CallBackListener listener = null;
	LayoutInflater l_Inflater;
	public PopupWindow popupWindow;
	Context context;
	String encodedString;
	public TeeTimesSevenDayChartGeneral(Context _context,String encrypt )
	{
		l_Inflater = LayoutInflater.from(_context);
		context=_context;
		encodedString = encrypt;
		new GetSevenDayChart().execute();
	}
	public class GetSevenDayChart extends AsyncTask<String, Void, String>
	{
		@Override
		protected void onPreExecute() {
			
		}
		@Override
		protected String doInBackground(String... params) {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(loginurl+"SevenDayChart");
			try {
				BasicNameValuePair encodedStringValuePair = new BasicNameValuePair("en_string",encodedString);
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(encodedStringValuePair);
				// The string travels as the single form field en_string in a URL-encoded POST
				// body.
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				HttpResponse response = httpclient.execute(httppost);
				// On a ClientProtocolException or IOException this assignment is skipped and the
				// field keeps its old value, which is null on a fresh instance, and that value
				// becomes the task's result.
				jsonResultOfSevenDayChart = (inputStreamToString(response.getEntity().getContent()).toString());
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return jsonResultOfSevenDayChart;
		}
		@Override
		protected void onPostExecute(String Result) {
			try {
				// A null result makes length() throw and lands in the generic catch below, as does
				// a null listener; an empty body shows the credentials toast instead.
				if (Result.length()>0) {
					listener.callBack(Result, "Not a Golfer", "View SevenDayChart");
					
				}else {
					customToast = new CustomToast(context,"info", "Wrong User Name or Password.");
				}
			} catch (Exception e) {
				customToast = new CustomToast(context,"error", "An Unknown Error.");
			}
		}
		/*Read the response body into one string*/
		private StringBuilder inputStreamToString(InputStream is) {
			String rLine = "";
			StringBuilder answer = new StringBuilder();
			BufferedReader rd = new BufferedReader(new InputStreamReader(is));
			try {
				// readLine drops line terminators, so a multi-line body comes back joined with no
				// separators.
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
