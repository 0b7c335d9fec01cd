/*
 * Runs the app's home screen, where six buttons lead to other screens and three of them first
 * reset the server-side booking cart. Buttons 1, 2 and 4 record the pressed button in the
 * btn*_pressed flags and start SessionUnSet. That task shows a popup, posts a reset to the cart
 * script, saves the returned cookies and then starts SessionUnSetChannel. The second task repeats
 * the reset with the stored session id, clears saved session preferences and opens the screen that
 * matches the flag. The jsonResult, cookies and popupWindow fields are shared by both tasks, so
 * they must run in that order; button 6 picks a favorites screen from a local table, and onResume
 * shows any pending push message.
 */
package com.miradex.teetimes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Toast;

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
import org.json.JSONArray;

public class TeeTimesP_0 extends Activity {
	/**
	 * Both are set in onCreate to the same "any_prefname" file, so COOKIEVALUEWEB and
	 * FINALSTRINGFORSESSION sit in one store; being static, they hold whatever the last created
	 * instance assigned.
	 */
	static SharedPreferences cookieStoreWeb, keepFinalString;
	HashMap<String, String> teeuser;
	TeeTimesSessionManageMent sessionManager;
	private Button btn1, btn2, btn3, btn4, btn5, btn6;
	List<Cookie> cookies;
	String jsonResult = null;
	String url = Global.baseUrl;
	/**
	 * Each click on button 1, 2 or 4 sets exactly one of the first three flags to true, and
	 * SessionUnSetChannel reads them once the second request finishes to decide which screen to
	 * open.
	 */
	boolean btn1_pressed = false;
	boolean btn2_pressed = false;
	boolean btn4_pressed = false;
	boolean btn6_pressed = false;
	/**
	 * Created in SessionUnSet.onPreExecute and dismissed by whichever task ends the chain, so it
	 * is null until the first reset starts.
	 */
	private PopupWindow popupWindow;
	static boolean flag = true;
	String cookie_value = "az";
	String cookie_name = "PHPSES";
	static String COOKIEVALUEWEB = "a";
	AlertDialogManager alert = new AlertDialogManager();
	CustomToast customToast = null;
	public static double myLocationLatitude, myLocationLongitude;

	/**
	 * Local database helper whose favorite table decides where button 6 goes.
	 */
	private MySQLiteHelper1 events;
	private JSONArray data;
	private ConnectionDetector cd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teetimes_p_0);
		events = new MySQLiteHelper1(this);
		cd = new ConnectionDetector(getApplicationContext());
		// Only warns: setup carries on offline, and each network button checks connectivity again
		// when it is clicked.
		if (!cd.isConnectingToInternet()) {

			alert.showAlertDialog(TeeTimesP_0.this,
					"Internet Connection Error",
					"Please connect to working Internet connection", false);

		}
		// The user details are fetched once here, and SessionUnSet.onPostExecute later reads the
		// "cookie" entry from this same map.
		sessionManager = new TeeTimesSessionManageMent(getApplicationContext());
		teeuser = sessionManager.getUserDetail();
		cookieStoreWeb = getApplicationContext().getSharedPreferences(
				"any_prefname", Context.MODE_PRIVATE);
		keepFinalString = getApplicationContext().getSharedPreferences(
				"any_prefname", Context.MODE_PRIVATE);

		btn1 = (Button) findViewById(R.id.button1);
		btn2 = (Button) findViewById(R.id.button2);
		btn3 = (Button) findViewById(R.id.button3);
		btn4 = (Button) findViewById(R.id.button4);
		btn5 = (Button) findViewById(R.id.button5);
		btn6 = (Button) findViewById(R.id.button6);

		btn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!cd.isConnectingToInternet()) {
					customToast = new CustomToast(
							getApplicationContext(),
							"info",
							"Please Check Your Internet Connection.");
				} else {
					// The stored cookie is dropped and the flags are set before the task starts,
					// because the flags are only read when the second request completes.
					sessionManager.removeCookie();
					btn1_pressed = true;
					btn2_pressed = false;
					btn4_pressed = false;
					btn6_pressed = false;
					new SessionUnSet().execute();

				}
			}
		});

		// Same flow as button 1, but marks button 2, so the chain ends on TeeTimesP_1.
		btn2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!cd.isConnectingToInternet()) {
					customToast = new CustomToast(
							getApplicationContext(),
							"info",
							"Please Check Your Internet Connection.");
				} else {
					sessionManager.removeCookie();
					btn1_pressed = false;
					btn2_pressed = true;
					btn4_pressed = false;
					btn6_pressed = false;
					new SessionUnSet().execute();
				}
			}
		});

		// Same flow again, marking button 4, so the chain ends on the write-review screen.
		btn4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!cd.isConnectingToInternet()) {
					customToast = new CustomToast(
							getApplicationContext(),
							"info",
							"Please Check Your Internet Connection.");
				} else {
					sessionManager.removeCookie();
					btn1_pressed = false;
					btn2_pressed = false;
					btn4_pressed = true;
					btn6_pressed = false;
					new SessionUnSet().execute();
				}
			}
		});

		// Needs no server call; only the local favorite table decides the destination.
		btn6.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!cd.isConnectingToInternet()) {
					customToast = new CustomToast(
							getApplicationContext(),
							"info",
							"Please Check Your Internet Connection.");
				} else {
					SQLiteDatabase db = events.getWritableDatabase();
					String sql = "SELECT * FROM favorite";
					Cursor cur = db.rawQuery(sql, null);
					// The count comes from loading every row into a cursor, e.g. 3 saved favorites
					// gives totalRows 3 and opens TeeTimesFavorite, while 0 opens
					// TeeTimesFavoriteDefault.
					long totalRows = cur.getCount();
					cur.close();

					if (totalRows > 0) {
						Intent goToTeeTimes_Favorites = new Intent(
								TeeTimesP_0.this, TeeTimesFavorite.class);
						startActivity(goToTeeTimes_Favorites);
						overridePendingTransition(R.anim.right_to_left,
								R.anim.left_to_right);
					} else if (totalRows == 0) {
						Intent goToTeeTimes_Favorites = new Intent(
								TeeTimesP_0.this,
								TeeTimesFavoriteDefault.class);
						startActivity(goToTeeTimes_Favorites);
						overridePendingTransition(R.anim.right_to_left,
								R.anim.left_to_right);
					}

				}

			}
		});
		
		btn3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Any exception while starting the login screen is shown in a long toast instead
				// of ending the activity.
				try {
					Intent goToLogin = new Intent(
							TeeTimesP_0.this, TeeTimesLogin.class);
					startActivity(goToLogin);
					overridePendingTransition(R.anim.right_to_left,
							R.anim.left_to_right);
				} catch (Exception e) {

					Toast.makeText(getApplicationContext(),
							"Error:" + e.getMessage(), Toast.LENGTH_LONG).show();
				}
			}
		});
		
		btn5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent goToViewReview = new Intent(TeeTimesP_0.this,
						TeeTimesViewReview.class);
				startActivity(goToViewReview);
				overridePendingTransition(R.anim.right_to_left,
						R.anim.left_to_right);
			}
		});

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// GCM_MESSAGE is a static field of the push service. The marker "m" means nothing is
		// pending; any other value is shown on each resume until OK puts the marker back.
		if (GCMIntentService.GCM_MESSAGE == "m") {

			Log.d("NOTHING: ", GCMIntentService.GCM_MESSAGE);

		} else {

			AlertDialog.Builder alertbox = new AlertDialog.Builder(getWindow()
					.getDecorView().getRootView().getContext());
			alertbox.setMessage(GCMIntentService.GCM_MESSAGE);
			alertbox.setTitle("Notification Alert");
			alertbox.setIcon(R.drawable.ic_smallest);
			alertbox.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							// Restoring the marker stops the same alert from reappearing on the
							// next onResume.
							GCMIntentService.GCM_MESSAGE = "m";

						}
					});

			alertbox.show();

		}

	}

	@Override
	public void onBackPressed() {

		// super.onBackPressed is never called, so the back key only ever shows this dialog, and
		// any failure while building it is swallowed.
		try {
			AlertDialog.Builder alertbox = new AlertDialog.Builder(getWindow()
					.getDecorView().getRootView().getContext());
			alertbox.setMessage("Are You Sure You Want to Close The Application?");
			alertbox.setTitle("Exit");
			alertbox.setIcon(R.drawable.ic_smallest);
			// The positive button is labelled Cancel and only closes the dialog; the negative
			// Confirm button does the exit.
			alertbox.setPositiveButton("Cancel",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});

			alertbox.setNegativeButton("Confirm",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Sends the whole task to the background instead of finishing the
							// activity, so this call does not destroy it.
							TeeTimesP_0.this.moveTaskToBack(true);
						}
					});
			alertbox.show();
		} catch (Exception e) {

		}
		return;

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu resource is inflated from R.layout.settings.
		getMenuInflater().inflate(R.layout.settings, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		switch (item.getItemId()) {

		case R.id.menu_about:
			Intent goToTeeTimes_About = new Intent(TeeTimesP_0.this,
					About.class);
			startActivity(goToTeeTimes_About);
			overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
			break;

		case R.id.menu_settings:

			Intent goToTeeTimes_Settings = new Intent(TeeTimesP_0.this,
					TeeTimes_Settings.class);
			startActivity(goToTeeTimes_Settings);
			overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);

			break;

		default:
			// Items other than about and settings get the framework's default handling.
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	/**
	 * First request of the reset chain; onPostExecute works from the shared cookies field, not
	 * from the returned string.
	 */
	private class SessionUnSet extends AsyncTask<String, Void, String> {
		@SuppressWarnings("deprecation")
		@Override
		protected void onPreExecute() {

			LayoutInflater inflater = (LayoutInflater) TeeTimesP_0.this
					.getBaseContext().getSystemService(
							Context.LAYOUT_INFLATER_SERVICE);
			View popupView = inflater.inflate(R.layout.popup_window, null);

			// The popup fills the whole window over the buttons while both requests run.
			popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);

			// Showing the popup at the center location of the activity's window
			popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		}

		@Override
		protected String doInBackground(String... params) {
			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpParams httpParams = httpclient.getParams();
			// Allows 30 seconds to connect and 30 to wait for data; a connect timeout reaches the
			// ConnectTimeoutException branch, while a read timeout falls to the IOException branch
			// and is only printed.
			HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
			HttpConnectionParams.setSoTimeout(httpParams, 30000);
			// Posts the single form field reset=phoneapp to the cart script under Global.baseUrl.
			HttpPost httppost = new HttpPost(url + "course_time_cart.php");
			try {
				BasicNameValuePair api = new BasicNameValuePair("reset",
						"phoneapp");
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(api);
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				// Execute HTTP Post Request
				HttpResponse response = httpclient.execute(httppost);
				// The whole body is joined into one string with its line breaks dropped.
				jsonResult = inputStreamToString(response.getEntity().getContent())
						.toString();
				// Takes the cookies this client received during the request, for onPostExecute to
				// save.
				cookies = httpclient.getCookieStore().getCookies();
			} catch (ConnectTimeoutException cont_time) {

				// The toast is posted to the UI thread because this code runs on the worker
				// thread.
				runOnUiThread(new Runnable() {
					public void run() {
						customToast = new CustomToast(
								getApplicationContext(),
								"warn",
								"Internet Connection has been Lost.");
					}
				});
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// On failure jsonResult keeps its earlier value, which may be null or an older reply.
			return jsonResult;
		}

		@Override
		protected void onPostExecute(String Result) {

			// If the first request failed before cookies was ever assigned, cookies.isEmpty()
			// throws NullPointerException; the catch below then dismisses the popup, reports no
			// connection, and the chain stops.
			try {
				// IF COOKIE IS EMPTY

				if (cookies.isEmpty()) {

				}
				// IF COOKIE IS NOT EMPTY

				else {
					// Cookies are handled in list order, so with several cookies cookie_name ends
					// up holding the last one's name.
					for (int i = 0; i < cookies.size(); i++) {
						Cookie cookie = cookies.get(i);
						cookie_name = cookie.getName().toString();
						sessionManager.setCookie(cookie.getValue().toString());

						// SETTING COOKIE VALUE HERE

						cookie_value = teeuser.get("cookie");

						System.out.println("Cookie :" + cookie_name);
					}
				}

				// Starts even when no cookies came back; the second task then sends whatever
				// COOKIEVALUEWEB holds, "a" by default.
				new SessionUnSetChannel().execute();
			} catch (NullPointerException nur1) {
				// The popup is dismissed on these error paths because SessionUnSetChannel, which
				// normally dismisses it, is not started.
				popupWindow.dismiss();
				customToast = new CustomToast(
						getApplicationContext(),
						"error",
						"Please Check Your Internet Connection.");

			} catch (IllegalArgumentException w) {

			} catch (RuntimeException e) {
				popupWindow.dismiss();
				customToast = new CustomToast(
						getApplicationContext(),
						"error",
						"Can't Fetch Data Successfully.");

			} catch (Exception e1) {
				popupWindow.dismiss();
				customToast = new CustomToast(
						getApplicationContext(),
						"error",
						"An Unknown Error Occurred.");

			}

		}

		// ACCEPT INPUTSTREAM RESULTS

		private StringBuilder inputStreamToString(InputStream is) {
			// Reads lines until end of stream; a read error part-way is printed, and the text read
			// so far is returned.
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

	/**
	 * This is the second request of the chain. It resends reset=phoneapp with the stored session
	 * id, then dismisses the popup and, when it got a reply, opens the screen for the pressed button.
	 */
	private class SessionUnSetChannel extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(String... params) {
			// Cleared first, so a failed request returns null and not the first request's reply.
			jsonResult = null;
			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpParams httpParams = httpclient.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
			HttpConnectionParams.setSoTimeout(httpParams, 30000);
			// Same endpoint and timeouts as the first request, but this one adds a Cookie header
			// with the saved PHPSESSID value, which is "a" when none is stored.
			HttpPost httppost = new HttpPost(url + "course_time_cart.php");

			// Adding cookie header to httppost, this piece of code to sent
			// cookie that previously got saved.
			httppost.addHeader("Cookie", "PHPSESSID="
					+ cookieStoreWeb.getString("COOKIEVALUEWEB", "a"));

			try {
				BasicNameValuePair api = new BasicNameValuePair("reset",
						"phoneapp");
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(api);
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				// Execute HTTP Post Request
				HttpResponse response = httpclient.execute(httppost);
				jsonResult = inputStreamToString(response.getEntity().getContent())
						.toString();
				// Stored in the shared field, but this task's onPostExecute does not read it.
				cookies = httpclient.getCookieStore().getCookies();
			} catch (ConnectTimeoutException cont_time) {

				runOnUiThread(new Runnable() {
					public void run() {
						customToast = new CustomToast(
								getApplicationContext(),
								"warn",
								"Internet Connection has been Lost.");
					}
				});
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return jsonResult;
		}

		@Override
		protected void onPostExecute(String Result) {

			try {
				// This task ends the chain, so the popup opened by SessionUnSet is dismissed
				// before anything else.
				popupWindow.dismiss();
				// A failed reset opens no screen.
				if (Result == null) {
					customToast = new CustomToast(
							getApplicationContext(),
							"error",
							"Please Check Your Internet Connection.");
					return;
				}
				// A COOKIEVALUEWEB equal to the default "a" (ignoring case) means no session value
				// is stored, so there is nothing to clear. Both branches then open the screen for
				// the pressed flag, e.g. btn2_pressed opens TeeTimesP_1; with no flag set, nothing
				// opens.
				if (cookieStoreWeb
						.getString("COOKIEVALUEWEB", "a")
						.equalsIgnoreCase("a")) {

					if (btn1_pressed) {
						Intent goToTeeTimesP_2 = new Intent(TeeTimesP_0.this,
								TeeTimesP_2.class);
						startActivity(goToTeeTimesP_2);
						overridePendingTransition(R.anim.right_to_left,
								R.anim.left_to_right);
					} else if (btn2_pressed) {
						Intent goToTeeTimesP_1 = new Intent(TeeTimesP_0.this,
								TeeTimesP_1.class);
						startActivity(goToTeeTimesP_1);
						overridePendingTransition(R.anim.right_to_left,
								R.anim.left_to_right);
					}

					else if (btn4_pressed) {
						Intent goToTeeTimes_Write_Review_Now = new Intent(
								TeeTimesP_0.this, TeeTimes_Write_Review_Now.class);
						startActivity(goToTeeTimes_Write_Review_Now);
						overridePendingTransition(R.anim.right_to_left,
								R.anim.left_to_right);

					}

				} else {

					// Puts the "a" marker back so the next reset takes the first branch; the
					// remove and put share one commit, leaving the key holding "a".
					SharedPreferences.Editor inText = cookieStoreWeb.edit();
					inText.remove("COOKIEVALUEWEB");
					inText.putString("COOKIEVALUEWEB", "a");
					inText.commit();

					// keepFinalString

					SharedPreferences.Editor finalString = keepFinalString
							.edit();
					// Deletes the saved final session string, which lives in the same preferences
					// file.
					finalString.remove("FINALSTRINGFORSESSION");
					finalString.commit();

					if (btn1_pressed) {

						Intent goToTeeTimesP_2 = new Intent(TeeTimesP_0.this,
								TeeTimesP_2.class);
						startActivity(goToTeeTimesP_2);
						overridePendingTransition(R.anim.right_to_left,
								R.anim.left_to_right);
					}

					else if (btn2_pressed) {

						Intent goToTeeTimesP_1 = new Intent(TeeTimesP_0.this,
								TeeTimesP_1.class);
						startActivity(goToTeeTimesP_1);
						overridePendingTransition(R.anim.right_to_left,
								R.anim.left_to_right);
					}

					else if (btn4_pressed) {

						Intent goToTeeTimes_Write_Review_Now = new Intent(
								TeeTimesP_0.this, TeeTimes_Write_Review_Now.class);
						startActivity(goToTeeTimes_Write_Review_Now);
						overridePendingTransition(R.anim.right_to_left,
								R.anim.left_to_right);

					}

				}

			} catch (NullPointerException nur) {
				popupWindow.dismiss();
				customToast = new CustomToast(
						getApplicationContext(),
						"error",
						"Please Check Your Internet Connection.");

			} catch (IllegalArgumentException f) {

			} catch (RuntimeException e) {
				customToast = new CustomToast(
						getApplicationContext(),
						"error",
						"Can't Fetch Data Successfully.");

			} catch (Exception e1) {

				customToast = new CustomToast(
						getApplicationContext(),
						"error",
						"An Unknown Error Occurred.");

			}

		}

		// ACCEPT INPUTSTREAM RESULTS

		private StringBuilder inputStreamToString(InputStream is) {
			// Same line-joining reader as in SessionUnSet: line breaks are dropped and a read
			// error returns the partial text.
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
