/*
 * Shows the tee times of one course on one date and saves the times the user checks. onCreate
 * reads the course, players and date from the launching Intent. GetCourseTime then posts them to
 * get_course_time.php, keeps the reply in the static data array and lists only the rows whose id
 * matches the number part of the course id. Back, the back button and a date pick each join the
 * adapter's checked entries into '#'-terminated strings and start SendDataForSaveOnSession, which
 * posts them to course_time_cart.php. When that save ends, search_btn_pressed decides whether the
 * page reloads for the newly picked date or the activity closes, and both tasks share popupWindow
 * as a loading overlay.
 */
package com.miradex.teetimes;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeeTimesP_4 extends Activity {
	/**
	 * Values from the launching Intent, kept static so they outlive this instance.
	 */
	static String selected_course_name = null;
	static String players = null;
	/**
	 * The date sent to the server. The date listener later replaces it with a zero-padded
	 * year-month-day string.
	 */
	static String mydate = null;
	private TextView titleText;
	private ImageView backButton, homeButton;
	ListView lv1;
	/**
	 * Server base address; each request appends a script name such as get_course_time.php.
	 */
	String url = Global.baseUrl;
	/**
	 * The "course_id" extra, expected as a name and a number joined by '-'. It is posted
	 * unchanged, while its number part selects which reply rows are listed.
	 */
	private String course_id = null;
	private String sys_course_id = null;
	/**
	 * Currency symbol for the row being built, overwritten on each pass of the row loop.
	 */
	String realCurr = null;

	GetCourseAdapter dataAdapter = null;
	/**
	 * Rows shown by the list, one map per matching server row, cleared at the start of each load.
	 * The back handlers read result.get(j) with the same index j as
	 * GetCourseAdapter.checkedItemList, so both must come from the same load.
	 */
	ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
	CustomToast customToast = null;
	/**
	 * The reply's "type" field; only "success" lets the first list branch run.
	 */
	String type = null;
	String type1 = null;

	/**
	 * Raw body of the last course-time reply; jsonResult1 holds the last save reply.
	 */
	String jsonResult = null;
	String jsonResult1 = null;
	String jsonResult12 = null;
	String jsonResult13 = null;
	String course_time = null, course_name = null, course_address = null,
			course_price = null;
	// popup
	private PopupWindow popupWindow;
	/**
	 * Cookies from the save request's client after its reply; filled only by
	 * SendDataForSaveOnSession.
	 */
	List<Cookie> cookies;
	/**
	 * Checked values and their row ids, each followed by '#': values "a" and "b" give "a#b#".
	 * Being static, they persist between instances until a load resets them to "". Only
	 * finalString is posted with the save.
	 */
	static String finalString = "";
	static String final_course_id = "";

	static String COOKIEVALUE = "a";
	String phpsesvalue = "ppses";
	String aspsessionvalue = "aspses";
	String gcsesvalue = "gcses";

	/**
	 * teeuser supplies the "cookie" value sent as PHPSESSID, and checked holds the "mun_checked"
	 * count compared during a load.
	 */
	TeeTimesSessionManageMent sessionManager;
	HashMap<String, String> teeuser;
	HashMap<String, Integer> checked;
	/**
	 * Reply rows of the last load. Each load sets this to null before its request, so a failed
	 * load makes onPostExecute's data.length() throw NullPointerException.
	 */
	static JSONArray data = null;
	/**
	 * Checked rows whose id differs from switch_id, counted after a reset to 0 on each load.
	 * checkpreviousId counts all checked rows and is stored in the session.
	 */
	static int numberofchecked = 0;
	static String previousCourseID = "";
	static int checkpreviousId = 0;
	static String[] countCheckedItemList;
	/**
	 * Row count of the last reply that had a data array.
	 */
	static int totalLength = 0;

	/**
	 * Request code shared by showDialog and onCreateDialog.
	 */
	static final int DATE_DIALOG_ID = 0;
	/**
	 * Keys of each row map in result. Most equal the JSON field they copy, but DATE holds
	 * "formatted_course_date", PRICE holds "course_price" and REQUESTEDPLAYER holds
	 * "requested_player".
	 */
	static final String ID = "id";
	static final String NAME = "name";
	static final String ADDRESS = "address";
	static final String UIDENTIFIER = "u_identifier";
	static final String PRICE = "ppPrice";
	static final String PPNETRT = "ppNetRt";
	static final String PPTXNFEE = "ppTxnFee";
	static final String PPNONREF = "ppNonRef";
	static final String PPREWPTS = "ppRewPts";
	static final String PPREGPRICE = "ppRegPrice";
	static final String PPCHARGE = "ppCharge";
	static final String CURR = "curr";
	static final String DATE = "date";
	static final String TIME = "formatted_time";
	static final String FLAGS = "flags";
	static final String ALLOW = "allow";
	static final String CHRGCURR = "chrgCurr";
	static final String INFO = "info";
	static final String TM = "tm";
	static final String INC = "inc";
	static final String SYSTEMCOURSEID = "system_course_id";
	static final String CHKBOXVALUE = "check_box_value";
	static final String REQUESTEDPLAYER = "rqst_player";
	static final String CHECKED = "checked";

	/**
	 * True while the pending save was started from a date change.
	 * SendDataForSaveOnSession.onPostExecute reads it and clears it.
	 */
	static boolean search_btn_pressed = false;

	String displayDate;
	private TextView mDateDisplay;
	private ImageView mPickDate;
	/**
	 * mMonth is zero-based, as Calendar and DatePickerDialog use it; every display adds 1.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;

	/**
	 * Parts of course_id split at '-': "Blue-12" gives switch_name "Blue", switch_id "12" and
	 * convert_switch_id 12. Rows are listed only when their "id" equals switch_id.
	 */
	String switch_name = "";
	String switch_id = "";
	int convert_switch_id = 0;

	/**
	 * Reads the Intent, fills the date field and wires the buttons, then defers the first load
	 * until the layout is attached.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.miradex.teetimes.R.layout.teetimes_p_4);

		// The user details and checked count are read once here; later loads compare against this
		// checked map.
		sessionManager = new TeeTimesSessionManageMent(getApplicationContext());
		teeuser = sessionManager.getUserDetail();
		checked = sessionManager.getNumOfChecked();

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		mDateDisplay = (TextView) findViewById(R.id.editText1);
		mPickDate = (ImageView) findViewById(R.id.imageView3);

		// add a click listener to the button
		mPickDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both the icon and the date field open the picker. The flag marks the next save
				// as a date change, so its reply reloads the page instead of closing it.
				search_btn_pressed = true;
				showDialog(DATE_DIALOG_ID);
			}
		});

		mDateDisplay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search_btn_pressed = true;
				showDialog(DATE_DIALOG_ID);
			}
		});

		// get the current date
		final Calendar c = Calendar.getInstance();
		// Today's date is shown first; the Intent's date replaces it a few lines below.
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);

		// display the current date
		mDateDisplay.setText(new StringBuilder()
				// Month is 0 based so add 1
				.append(mYear).append("-").append(mMonth + 1).append("-")
				.append(mDay).append(""));

		// Failures here are swallowed and keep whatever was already set. A null course_id leaves
		// switch_id "", so no row is listed. "Blue" alone sets switch_name but leaves switch_id
		// "". "Blue-x" sets switch_id "x" and leaves convert_switch_id 0.
		try {
			course_id = getIntent().getStringExtra("course_id");
			// initialize switch's button name and id
			String[] splitCourse = course_id.split("-");
			switch_name = splitCourse[0];
			switch_id = splitCourse[1];
			convert_switch_id = Integer.parseInt(switch_id);
		} catch (Exception e) {

		}

		selected_course_name = getIntent().getStringExtra("course_name");
		sys_course_id = getIntent().getStringExtra("sys_course_id");
		players = getIntent().getStringExtra("players");
		mydate = getIntent().getStringExtra("date");

		// The "date" extra is required in year-month-day form, since a null or short value throws
		// outside any catch. A month part "03" becomes mMonth 2, and a day "07" is shown as 7
		// because the display is not zero-padded.
		String[] splitDate = mydate.split("-");
		String YEAR = splitDate[0];
		String MONTH = splitDate[1];
		String DAY = splitDate[2];

		mYear = Integer.parseInt(YEAR);
		mMonth = Integer.parseInt(MONTH);
		mMonth = mMonth - 1;

		mDay = Integer.parseInt(DAY);

		// display the selected date
		mDateDisplay.setText(new StringBuilder()
				// Month is 0 based so add 1
				.append(mYear).append("-").append(mMonth + 1).append("-")
				.append(mDay).append(""));

		String range = new StringBuilder().append(course_id).append(",")
				.append(sys_course_id).append(",").append(players).append(",")
				.append(mydate).toString();

		backButton = (ImageView) findViewById(R.id.imageView1);
		homeButton = (ImageView) findViewById(R.id.imageView2);
		titleText = (TextView) findViewById(R.id.textView1);

		// The course name is parsed as HTML, so tags and entities in it are rendered rather than
		// shown literally.
		titleText.setText(Html.fromHtml(TeeTimesP_4.selected_course_name));
		lv1 = (ListView) findViewById(R.id.listView1);

		// Saves the checked times. The activity then closes only after the save gets a reply, in
		// SendDataForSaveOnSession.onPostExecute.
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				int j = 0;
				// A date dialog opened and cancelled before does not turn this save into a reload.
				search_btn_pressed = false;
				try {
					// The adapter's static checkedItemList holds each row's check-box value or
					// "empty". With entries "empty" and "v2" and a result row 1 whose id is "9",
					// "9#" and "v2#" are appended after whatever the last load seeded. An
					// exception in the loop skips the save, since execute comes after it.
					for (j = 0; j < GetCourseAdapter.length; j++) {
						if (!GetCourseAdapter.checkedItemList[j]
								.equalsIgnoreCase("empty")) {

							String chk_box_value = GetCourseAdapter.checkedItemList[j];
							String chk_cource_id = result.get(j).get("id");
							final_course_id += chk_cource_id + "#";
							finalString += chk_box_value + "#";
						}
					}
					new SendDataForSaveOnSession().execute();
				} catch (NullPointerException e) {
					customToast = new CustomToast(getApplicationContext(),
							"error", "No Course Available.");
				} catch (IllegalArgumentException e2) {
				} catch (RuntimeException e) {
					customToast = new CustomToast(getApplicationContext(),
							"error", "Can't Fetch Data Successfully.");
				} catch (Exception e) {
					customToast = new CustomToast(getApplicationContext(),
							"error", "An Unknown Error Occurred.");
				}

			}
		});
		
		// Opens the start screen without saving the checked times and without finishing this
		// activity.
		homeButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent goToTeeTimesP_0 = new Intent(TeeTimesP_4.this, TeeTimesP_0.class);
				startActivity(goToTeeTimesP_0);
				overridePendingTransition(R.anim.enter, R.anim.out);
			}});

		// Posting defers the load until the root view is attached. GetCourseTime.onPreExecute
		// shows a PopupWindow on the decor view, which needs an attached window.
		final View activityRootView = findViewById(R.id.page_4_layout);
		activityRootView.post(new Runnable() {
			public void run() {
				new GetCourseTime().execute();
			}
		});

	}

	// updates the date in the TextView
	private void updateDisplay() {
		mDateDisplay.setText(new StringBuilder()
				// Month is 0 based so add 1
				.append(mYear).append("-").append(mMonth + 1).append("-")
				.append(mDay).append(""));
	}

	// the callback received when the user "sets" the date in the dialog
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

		boolean fired = false;

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// Old platforms call this twice for one pick, the second time from the closed dialog,
			// whose picker is no longer shown: only that repeat is dropped.
			if (fired && !view.isShown()) {
				Log.i("PEW PEW", "Double fire occured. Silently-ish returning");
				fired = false;
			} else {
				fired = true;

				// Same collection as the back button. search_btn_pressed is still true here, so
				// the save's reply reloads the page rather than closing it.
				int j = 0;
				try {
					for (j = 0; j < GetCourseAdapter.length; j++) {
						if (!GetCourseAdapter.checkedItemList[j]
								.equalsIgnoreCase("empty")) {

							String chk_box_value = GetCourseAdapter.checkedItemList[j];
							String chk_cource_id = result.get(j).get("id");
							final_course_id += chk_cource_id + "#";
							finalString += chk_box_value + "#";
						}
					}
					new SendDataForSaveOnSession().execute();
				} catch (NullPointerException e) {
					customToast = new CustomToast(getApplicationContext(),
							"error", "No Course Available.");
				} catch (IllegalArgumentException e2) {
				} catch (RuntimeException e) {
					customToast = new CustomToast(getApplicationContext(),
							"error", "Can't Fetch Data Successfully.");
				} catch (Exception e) {
					customToast = new CustomToast(getApplicationContext(),
							"error", "An Unknown Error Occurred.");
				}

				mYear = year;
				mMonth = monthOfYear;
				mDay = dayOfMonth;
				updateDisplay();

				StringBuilder sb = new StringBuilder();
				sb.append(mYear).append("-").append(mMonth + 1).append("-")
						.append(mDay).append("");

				String[] myDate = sb.toString().split("-");

				String c_year = myDate[0];
				String c_month = myDate[1];
				String c_date = myDate[2];

				// Pads to the server's form, so month 3 and day 7 become "03" and "07".
				if (c_month.length() == 1) {
					c_month = "0" + c_month;
				}
				if (c_date.length() == 1) {
					c_date = "0" + c_date;
				}

				mydate = new StringBuilder().append(c_year).append("-")
						.append(c_month).append("-").append(c_date).toString();

			}
		}
	};

	/**
	 * The Activity creates a managed dialog once per id and then reuses it, so the picker starts
	 * at mYear, mMonth and mDay only on its first opening. Any other id yields no dialog.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
		}
		return null;
	}

	public void onPause() {
		super.onPause();
	}

	public void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		try {
			if (!popupWindow.isShowing()) {
				int j = 0;
				search_btn_pressed = false;
				try {
					for (j = 0; j < GetCourseAdapter.length; j++) {
						if (!GetCourseAdapter.checkedItemList[j]
								.equalsIgnoreCase("empty")) {

							String chk_box_value = GetCourseAdapter.checkedItemList[j];
							String chk_cource_id = result.get(j).get("id");
							final_course_id += chk_cource_id + "#";
							finalString += chk_box_value + "#";
						}
					}
					new SendDataForSaveOnSession().execute();
				} catch (NullPointerException e) {
					customToast = new CustomToast(getApplicationContext(),
							"error", "No Course Available.");
				} catch (IllegalArgumentException e2) {
				} catch (RuntimeException e) {
					customToast = new CustomToast(getApplicationContext(),
							"error", "Can't Fetch Data Successfully.");
				} catch (Exception e) {
					customToast = new CustomToast(getApplicationContext(),
							"error", "An Unknown Error Occurred.");
				}

			}

		} catch (Exception e) {
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.layout.settings, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_settings:
			Intent goToTeeTimes_Settings = new Intent(this,
					TeeTimes_Settings.class);
			startActivity(goToTeeTimes_Settings);
			overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
			return true;
		case R.id.menu_about:
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Loads course times for course_id, sys_course_id, players and mydate. It shows the overlay
	 * first, fetches off the UI thread, then fills result and the list.
	 */
	private class GetCourseTime extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			// The full-screen popup serves as the loading overlay, and a new one replaces
			// popupWindow on each load.
			LayoutInflater inflater = (LayoutInflater) getBaseContext()
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			View popupView = inflater.inflate(R.layout.popup_window, null);
			popupWindow = new PopupWindow(popupView,
					WindowManager.LayoutParams.FILL_PARENT,
					WindowManager.LayoutParams.FILL_PARENT);

			popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
			// Clearing here, on the UI thread before the request, keeps rows of a previous date
			// out of this load's list.
			result.clear();
			System.out
					.println("SystemCourseId:" + sys_course_id + "\ncourse_id:"
							+ course_id + "\nplayer:" + players + "date:"
							+ mydate);
		}

		@Override
		protected String doInBackground(String... params) {
			// Cleared first, so a failed load leaves no earlier date's reply to list.
			type = null;
			data = null;
			HttpClient httpclient = new DefaultHttpClient();
			HttpParams httpParams = httpclient.getParams();
			// Both timeouts are 30000 ms. Only a connect timeout shows the toast; a read timeout
			// is a SocketTimeoutException, an IOException, and only prints a trace.
			int timeoutConnection = 30000;
			HttpConnectionParams.setConnectionTimeout(httpParams,
					timeoutConnection);
			int timeoutSocket = 30000;
			HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);

			HttpPost httppost = new HttpPost(url + "get_course_time.php");
			// Sends the stored session id as the PHPSESSID cookie.
			httppost.addHeader("Cookie",
					"PHPSESSID=" + teeuser.get("cookie"));

			try {
				// Body of HTTP request
				BasicNameValuePair apiPair = new BasicNameValuePair("api",
						"phoneapp");
				BasicNameValuePair courseIdPair = new BasicNameValuePair(
						"course_id", course_id);
				BasicNameValuePair sysCourseIdPair = new BasicNameValuePair(
						"system_course_id", sys_course_id);
				BasicNameValuePair playerPair = new BasicNameValuePair(
						"player", players);
				BasicNameValuePair datePair = new BasicNameValuePair("date",
						mydate);

				BasicNameValuePair partnerIdPair = new BasicNameValuePair(
						"partnerId", "p10-001");
				BasicNameValuePair airportPair = new BasicNameValuePair("airport",
						"");

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(apiPair);
				nameValuePairs.add(courseIdPair);
				nameValuePairs.add(sysCourseIdPair);
				nameValuePairs.add(playerPair);
				nameValuePairs.add(datePair);
				nameValuePairs.add(partnerIdPair);
				nameValuePairs.add(airportPair);

				// body of post request
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				HttpResponse response = httpclient.execute(httppost);

				// Reads the whole body, joining lines without separators, then reads "type" before
				// "data". If "type" is read but "data" is missing, type stays set and data stays
				// null.
				jsonResult = inputStreamToString(response.getEntity().getContent()).toString();
				JSONObject object = new JSONObject(jsonResult);
				type = object.getString("type");
				data = object.getJSONArray("data");
				
			} catch (ConnectTimeoutException e) {
				// The toast is built on the UI thread, since doInBackground runs on a worker
				// thread.
				runOnUiThread(new Runnable() {
					public void run() {
						customToast = new CustomToast(getApplicationContext(), "warn",
								"Internet Connection has been Lost.");
					}
				});
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
			}
			// If the request or parsing fails, type or the static data stays null. onPostExecute
			// turns a null into the "No Course Available" message.
			return type;
		}

		@Override
		protected void onPostExecute(String Result) {
			try {
				popupWindow.dismiss();
				// After a failed load data is null, so this throws NullPointerException into the
				// catch that shows "No Course Available".
				totalLength = TeeTimesP_4.data.length();
				TeeTimesP_4.numberofchecked = 0;
				checkpreviousId = 0;
				// The stored count is removed, then set to 1, 2 and so on as each checked row is
				// met; with no checked rows it stays removed.
				sessionManager.removeNumOfChecked();
				for (int i = 0; i < TeeTimesP_4.data.length(); i++) {
					JSONObject obj = TeeTimesP_4.data.getJSONObject(i);
					if (obj.getString("checked").equalsIgnoreCase("true")) {
						checkpreviousId++;
						sessionManager.setNumofCheckedCouesr(checkpreviousId);
						System.out.println("NUMBER OF CHECKED COURSE:"
								+ TeeTimesP_4.this.checked.get("mun_checked"));
					}
				}

				// Given doInBackground's order, a null type comes only with a null data, which
				// already threw above, so Result is non-null here.
				boolean equalsStatus = Result.equalsIgnoreCase("success");
				// The first branch runs when the reply has more rows than the "mun_checked" count
				// and type is "success": 5 rows with count 2 qualify, 3 rows with count 3 do not.
				// The non-short-circuit & evaluates both sides, and a missing "mun_checked" entry
				// throws NullPointerException on unboxing.
				if ((TeeTimesP_4.data.length() > TeeTimesP_4.this.checked
						.get("mun_checked")) & equalsStatus) {

					//initialize
					final_course_id = "";
					finalString = "";
					
					for (int i = 0; i < TeeTimesP_4.data.length(); i++) {
						HashMap<String, String> storeValues = new HashMap<String, String>();
						countCheckedItemList = new String[TeeTimesP_4.data
								.length()];
						// initialize empty
						for (int k = 0; k < TeeTimesP_4.data.length(); k++) {
							countCheckedItemList[k] = "empty";
						}

						JSONObject obj = TeeTimesP_4.data.getJSONObject(i);
						course_price = obj.getString("course_price");
						// Maps the currency code to a symbol, ignoring case: USD, CAD and any
						// other code give "$", EUR gives "€", GBP gives "£".
						String curr = obj.getString("curr");
						if (curr.equalsIgnoreCase("USD")) {
							realCurr = "$";
						} else if (curr.equalsIgnoreCase("CAD")) {
							realCurr = "$";
						} else if (curr.equalsIgnoreCase("EUR")) {
							realCurr = "€";
						} else if (curr.equalsIgnoreCase("GBP")) {
							realCurr = "£";
						} else {
							realCurr = "$";
						}
						// getString throws JSONException on any missing field. The catch only
						// prints a trace, so the adapter is not set, although rows added before
						// the failure stay in result.
						storeValues.put(ADDRESS, obj.getString("address"));
						storeValues.put(ALLOW, obj.getString("allow"));
						storeValues.put(CHECKED, obj.getString("checked"));
						storeValues.put(CHRGCURR, obj.getString("chrgCurr"));
						storeValues.put(CURR, realCurr);
						storeValues.put(DATE,
								obj.getString("formatted_course_date"));
						storeValues.put(FLAGS, obj.getString("flags"));
						storeValues.put(TIME, obj.getString("formatted_time"));
						storeValues.put(ID, obj.getString("id"));
						storeValues.put(INC, obj.getString("inc"));
						storeValues.put(INFO, obj.getString("info"));
						storeValues.put(NAME, obj.getString("name"));
						storeValues.put(PPCHARGE, obj.getString("ppCharge"));
						storeValues.put(PPNETRT, obj.getString("ppNetRt"));
						storeValues.put(PPNONREF, obj.getString("ppNonRef"));
						storeValues.put(PRICE, course_price);
						storeValues.put(PPREGPRICE, obj.getString("ppRegPrice"));
						storeValues.put(PPREWPTS, obj.getString("ppRewPts"));
						storeValues.put(PPTXNFEE, obj.getString("ppTxnFee"));
						storeValues.put(SYSTEMCOURSEID,
								obj.getString("system_course_id"));
						storeValues.put(TM, obj.getString("tm"));
						storeValues.put(UIDENTIFIER,
								obj.getString("u_identifier"));
						storeValues.put(CHKBOXVALUE,
								obj.getString("check_box_value"));
						storeValues.put(REQUESTEDPLAYER,
								obj.getString("requested_player"));

						// Every checked row is added to the save strings whatever its id, but
						// numberofchecked counts only rows of other ids.
						if (obj.getString("checked").equalsIgnoreCase("true")) {

							if (!(switch_id).equalsIgnoreCase(obj
									.getString("id"))) {
								numberofchecked++;
							}
							countCheckedItemList[i] = obj
									.getString("check_box_value");
							String chk_box_value = obj
									.getString("check_box_value");
							String chk_cource_id = obj.getString("id");
							final_course_id += chk_cource_id + "#";
							finalString += chk_box_value + "#";

						}

						// With switch_id "12", only rows whose id is "12" are listed; other rows
						// still feed the checked counts and strings above.
						if ((switch_id).equalsIgnoreCase(obj.getString("id"))) {
							result.add(storeValues);
						}
						// Ends as the date of the last row.
						displayDate = obj.getString("formatted_course_date");
					}

					// A new adapter over result is built on each load.
					dataAdapter = new GetCourseAdapter(TeeTimesP_4.this, result);
					dataAdapter.notifyDataSetChanged();

					lv1.setAdapter(dataAdapter);
					lv1.setItemsCanFocus(true);

				} else {
					// This branch shows the alert but still builds and lists the matching rows.
					// Unlike the first branch, its rows carry no REQUESTEDPLAYER entry, and
					// displayDate is left unchanged.
					AlertDialog.Builder alertbox = new AlertDialog.Builder(
							TeeTimesP_4.this.getWindow().getDecorView()
									.getRootView().getContext());
					alertbox.setMessage("No Course Found For This Date."
							+ "You Can Search For Another Date");
					alertbox.setTitle("Alert");
					alertbox.setIcon(R.drawable.ic_smallest);

					alertbox.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0,
										int arg1) {
								}
							});
					alertbox.show();

					//initialize
					final_course_id = "";
					finalString = "";
					
					for (int i = 0; i < TeeTimesP_4.data.length(); i++) {
						HashMap<String, String> storeValues = new HashMap<String, String>();
						countCheckedItemList = new String[TeeTimesP_4.data
								.length()];

						// initialize empty
						for (int k = 0; k < TeeTimesP_4.data.length(); k++) {
							countCheckedItemList[k] = "empty";
						}

						JSONObject obj = TeeTimesP_4.data.getJSONObject(i);
						course_price = obj.getString("course_price");
						String curr = obj.getString("curr");
						if (curr.equalsIgnoreCase("USD")) {
							realCurr = "$";
						} else if (curr.equalsIgnoreCase("CAD")) {
							realCurr = "$";
						} else if (curr.equalsIgnoreCase("EUR")) {
							realCurr = "€";
						} else if (curr.equalsIgnoreCase("GBP")) {
							realCurr = "£";
						} else {
							realCurr = "$";
						}

						storeValues.put(ADDRESS, obj.getString("address"));
						storeValues.put(ALLOW, obj.getString("allow"));
						storeValues.put(CHECKED, obj.getString("checked"));
						storeValues.put(CHRGCURR, obj.getString("chrgCurr"));
						storeValues.put(CURR, realCurr);
						storeValues.put(DATE,
								obj.getString("formatted_course_date"));
						storeValues.put(FLAGS, obj.getString("flags"));
						storeValues.put(TIME, obj.getString("formatted_time"));
						storeValues.put(ID, obj.getString("id"));
						storeValues.put(INC, obj.getString("inc"));
						storeValues.put(INFO, obj.getString("info"));
						storeValues.put(NAME, obj.getString("name"));
						storeValues.put(PPCHARGE, obj.getString("ppCharge"));
						storeValues.put(PPNETRT, obj.getString("ppNetRt"));
						storeValues.put(PPNONREF, obj.getString("ppNonRef"));
						storeValues.put(PRICE, course_price);
						storeValues.put(PPREGPRICE, obj.getString("ppRegPrice"));
						storeValues.put(PPREWPTS, obj.getString("ppRewPts"));
						storeValues.put(PPTXNFEE, obj.getString("ppTxnFee"));
						storeValues.put(SYSTEMCOURSEID,
								obj.getString("system_course_id"));
						storeValues.put(TM, obj.getString("tm"));
						storeValues.put(UIDENTIFIER,
								obj.getString("u_identifier"));
						storeValues.put(CHKBOXVALUE,
								obj.getString("check_box_value"));

						if (obj.getString("checked").equalsIgnoreCase("true")) {
							if (!(switch_id).equalsIgnoreCase(obj
									.getString("id"))) {
								numberofchecked++;
							}

							countCheckedItemList[i] = obj
									.getString("check_box_value");
							String chk_box_value = obj
									.getString("check_box_value");
							String chk_cource_id = obj.getString("id");
							final_course_id += chk_cource_id + "#";
							finalString += chk_box_value + "#";
						}

						if ((switch_id).equalsIgnoreCase(obj.getString("id"))) {
							result.add(storeValues);
						}
					}

					dataAdapter = new GetCourseAdapter(TeeTimesP_4.this, result);
					dataAdapter.notifyDataSetChanged();

					lv1.setAdapter(dataAdapter);
					lv1.setItemsCanFocus(true);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				// A null data from a failed load lands here, as does a missing "mun_checked"
				// entry.
				popupWindow.dismiss();
				customToast = new CustomToast(getApplicationContext(), "error",
						"No Course Available.");
				// The list and back follow the rows cleared for this load: none.
				lv1.setAdapter(null);
				GetCourseAdapter.length = 0;
			} catch (IllegalArgumentException e2) {
			} catch (RuntimeException e) {
				// The catches before this one are subclasses of RuntimeException, which Java
				// requires to come first; this one takes any other unchecked failure.
				popupWindow.dismiss();
				customToast = new CustomToast(getApplicationContext(), "error",
						"Can't Fetch Data Successfully.");
			} catch (Exception e) {
				popupWindow.dismiss();
				customToast = new CustomToast(getApplicationContext(), "error",
						"An Unknown Error Occurred.");
			}

		}

		/**
		 * Joins the body's lines with no separator; on a read error it returns the text read so
		 * far.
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

	/**
	 * Posts finalString as the single "data" field of course_time_cart.php. Its result then picks
	 * between reload, error and close.
	 */
	private class SendDataForSaveOnSession extends
			AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			LayoutInflater inflater = (LayoutInflater) getBaseContext()
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			View popupView = inflater.inflate(R.layout.popup_window, null);
			popupWindow = new PopupWindow(popupView,
					WindowManager.LayoutParams.FILL_PARENT,
					WindowManager.LayoutParams.FILL_PARENT);
			popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		}

		@Override
		protected String doInBackground(String... params) {
			// Cleared first, so a failed save returns null and not an earlier save's reply.
			jsonResult1 = null;
			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpParams httpParams = httpclient.getParams();
			int timeoutConnection = 30000;
			HttpConnectionParams.setConnectionTimeout(httpParams,
					timeoutConnection);
			int timeoutSocket = 30000;
			HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);

			HttpPost httppost = new HttpPost(url + "course_time_cart.php");
			httppost.addHeader("Cookie",
					"PHPSESSID=" + teeuser.get("cookie"));
			try {
				// Body of HTTP request
				BasicNameValuePair dataPair = new BasicNameValuePair("data",
						finalString);
				// body of post request
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(dataPair);

				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				HttpResponse response = httpclient.execute(httppost);

				jsonResult1 = inputStreamToString(
						response.getEntity().getContent()).toString();
				// Reads this request's own client cookie store; its list replaces the field's.
				cookies = httpclient.getCookieStore().getCookies();

				// Parsing only checks the reply. A non-JSON body prints a trace, but jsonResult1
				// is already set, so onPostExecute still treats it as a reply.
				new JSONObject(jsonResult1);

			} catch (ConnectTimeoutException e) {
				runOnUiThread(new Runnable() {
					public void run() {
						customToast = new CustomToast(getApplicationContext(), "warn",
								"Internet Connection has been Lost.");
					}
				});
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
			}

			// A null return means no reply body was read, and onPostExecute shows an error unless
			// a date change is pending.
			return jsonResult1;
		}

		@Override
		protected void onPostExecute(String Result) {

			try {
				popupWindow.dismiss();
				// search_btn_pressed is set only by the date picker and text field. In that case
				// the page reloads for the new date after the save. Otherwise the save came from
				// back, and the activity closes once the save got a reply; a failed one keeps the
				// screen and its checked times.
				if (search_btn_pressed) {
					search_btn_pressed = false;
					// The reload reads mydate, already set by the date listener.
					new GetCourseTime().execute();
				} else if (Result == null) {
					customToast = new CustomToast(getApplicationContext(), "error",
							"Can't Fetch Data Successfully.");
				} else {
					finish();
					overridePendingTransition(R.anim.enter, R.anim.out);
				}
			} catch (NullPointerException e) {
				// Each failure in the branches above dismisses the overlay before reporting.
				popupWindow.dismiss();
				customToast = new CustomToast(getApplicationContext(), "error",
						"No Course Available.");
			} catch (IllegalArgumentException e2) {
				popupWindow.dismiss();
			} catch (RuntimeException e) {
				popupWindow.dismiss();
				customToast = new CustomToast(getApplicationContext(), "error",
						"Can't Fetch Data Successfully.");
			} catch (Exception e) {
				popupWindow.dismiss();
				customToast = new CustomToast(getApplicationContext(), "error",
						"An Unknown Error Occurred.");
			}
		}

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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// System.gc only requests a collection; the runtime may ignore it.
		System.gc();
	}
}
