/*
 * Shows a paged list of golf courses returned by a form-encoded POST to course_search_service.php,
 * built from search criteria passed in the launching Intent. onCreate reads and normalises those
 * criteria, wires the list scroll, navigation and sort buttons, then posts the first fetch. Each
 * fetch is a new GetGolfCourseNameAsyncTask: it shows a full-screen popup, posts the criteria plus
 * the current page and order on a worker thread, stores the status, totals and data array in
 * activity fields, then on the UI thread appends rows to result and rebinds the list. Reaching the
 * bottom of the list requests the next page, while a sort button clears the paging state and
 * result before fetching page 1 again. The listeners and the task share that paging state through
 * fields.
 */
package com.miradex.teetimes;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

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
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeeTimesP_3 extends Activity {

	/**
	 * Keys under which each course row's values are stored in the result maps; name, image_base,
	 * rating, price and description are also the JSON field names read from each row, while the
	 * other keys are only map keys.
	 */
	static final String COURSE_NAME = "name";
	static final String HOLE_YARD_PAR = "18 holes";
	static final String IMAGE_URL = "image_base";
	static final String COURSE_ID = "swith-12345";
	static final String SYSTEM_COURSE_ID = "19";
	static final String PRICE = "price";
	static final String CURR = "cur";
	static final String RATING = "rating";
	static final String DESCRIPTION = "description";
	static final String FULL_DESCRIPTION = "fulldes";

	String regionKey = null;
	String regionValue = null;
	String country = null;
	String regionId = null;
	String area = null;
	String latitude = null;
	String longitude = null;
	String radius = null;
	String keyWord = null;

	String url = Global.baseUrl;

	/**
	 * Static, so these hold the values read by the most recently created instance of this screen.
	 */
	static String date = null;
	static String players = null;

	ListView lv1;

	String jsonResult = null;
	String type = null;
	String total_records = null;
	String total_page = null;
	String realCurr = null;

	/**
	 * This value is static, so it is shared by every instance of this screen. Each new search
	 * (onCreate) starts it on page 1.
	 */
	static String pagination = "1";

	JSONArray data = null;
	JSONObject row = null;

	String name = null;
	String des = null;
	String des2 = null;
	String image_base = null;
	String rating = null;
	String hole_yard_par = null;

	int flag = 1;

	private GestureDetector gestureDetector;
	private ConnectionDetector cd;

	/**
	 * Running count of rows appended for the current search and order; the next page number is
	 * derived from it.
	 */
	int count_records_on_each_search = 0;

	String order = "default";

	CustomAdapter dataAdapter = null;

	private PopupWindow popupWindow;

	/**
	 * Rows from every page loaded for the current search; only the sort buttons clear it.
	 */
	ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();

	private static final int SWIPE_MIN_DISTANCE = 8;
	private static final int SWIPE_MAX_OFF_PATH = 50;
	private static final int SWIPE_THRESHOLD_VELOCITY = 150;

	private int visibleThreshold = 8;
	private int previousTotal = 0;
	private boolean loading = true;

	private Button mostPopularButton;
	private Button priceLowButton;
	private Button priceHighButton;
	private Button userRatingButon;

	private ImageView backButton;
	private ImageView homeButton;

	/**
	 * The list size that last triggered a page request, so the same bottom position does not
	 * request twice.
	 */
	int lastItem = 0;
	/**
	 * Counts page requests triggered by scrolling; it caps them at the server's total_page.
	 */
	int countFlag = 1;
	/**
	 * total_records of the latest response as a number, or 0 when it was absent; the sort buttons
	 * act only when it is above 0.
	 */
	int t_records = 0;

	CustomToast customToast = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teetimes_p_3);
		// Reset here because the static value may still hold the last page number of an earlier
		// instance.
		pagination = "1";

		// Layouts
		RelativeLayout bottog = (RelativeLayout) findViewById(R.id.Buttons);

		// The sort button bar starts hidden; MyToggleView shows it.
		bottog.setVisibility(View.GONE);

		cd = new ConnectionDetector(getApplicationContext());

		// regionID
		regionKey = getIntent().getStringExtra("region_key");

		// Get Region ID Split
		if (regionKey.contains("-")) {
			// region_key is expected as country, dash, region id; without a dash, country and
			// regionId stay null and are posted that way.
			String[] splitString = splitMe(regionKey);
			country = splitString[0];
			regionId = splitString[1];
		}

		regionValue = getIntent().getStringExtra("region_value");

		// area
		area = getIntent().getStringExtra("area_name");

		// Date
		date = getIntent().getStringExtra("date");

		System.out.println("regionKey:" + regionKey + "\n" + "regionId" + regionId
				+ "\n" + "area" + area);

		// Convert Date Format to YYYY-MM-DD

		String[] myDate = date.split("-");
		// The date extra must have at least three dash-separated parts in year, month, day order;
		// fewer parts make these indexes throw.
		String c_year = myDate[0];
		String c_month = myDate[1];
		String c_date = myDate[2];

		// A one-digit month or day gets a leading zero, so "5" becomes "05", giving the server a
		// fixed-width date.
		if (c_month.length() == 1) {
			c_month = "0" + c_month;
		}

		if (c_date.length() == 1) {
			c_date = "0" + c_date;
		}
		date = c_year + "-" + c_month + "-" + c_date;

		// players
		players = getIntent().getStringExtra("players");

		latitude = getIntent().getStringExtra("latitude");

		System.out.println("latitude:" + latitude);

		longitude = getIntent().getStringExtra("longitude");

		radius = getIntent().getStringExtra("radius");
		keyWord = getIntent().getStringExtra("keyword");

		lv1 = (ListView) findViewById(R.id.listView1);

		lv1.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView lv1, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView lv1, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// onScroll fires on every scroll step; this is true only while the last row is on
				// screen.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					// check lastItem is bigger than last item, make sure that
					// not loading data twice

					if (totalItemCount > lastItem) {

						lastItem = totalItemCount;

						int total_no_page = Integer.parseInt(total_page);
						int total_no_records = Integer.parseInt(total_records);

						// With one page or at most 10 records everything is already loaded, so no
						// request is made.
						if (total_no_page > 1 && total_no_records > 10) {

							// Assumes 10 rows per page: after the first page count is 10, so
							// 10/10+1 = 2; after two full pages 20/10+1 = 3.
							int page = (count_records_on_each_search / 10) + 1;

							// Incremented before the check, so it rises on each new bottom reach;
							// once it passes total_no_page no more requests are made.
							countFlag++;

							// get more data
							if (page <= total_no_page && count_records_on_each_search <= total_no_records && countFlag <= total_no_page) {

								// Set before the task starts, so the request posts this page and
								// onPostExecute can tell page 1 from later pages.
								pagination = Integer.toString(page);
								System.out.println("pagination" + pagination);

								new GetGolfCourseNameAsyncTask().execute();

							}
						}

					}
				}

			}
		});

		// Back
		backButton = (ImageView) findViewById(R.id.imageView1);
		// Resets the static page number before leaving, so the value does not carry over.
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				pagination = "1";
				finish();
				overridePendingTransition(R.anim.enter, R.anim.out);
			}
		});

		// Home
		homeButton = (ImageView) findViewById(R.id.imageView2);
		homeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				pagination = "1";
				// Opens TeeTimesP_0 without finishing this screen.
				Intent goToTeeTimesP_0 = new Intent(TeeTimesP_3.this, TeeTimesP_0.class);
				startActivity(goToTeeTimesP_0);
				overridePendingTransition(R.anim.enter, R.anim.out);
			}
		});

		// Buttons
		mostPopularButton = (Button) findViewById(R.id.button1);
		priceLowButton = (Button) findViewById(R.id.button2);
		priceHighButton = (Button) findViewById(R.id.button3);
		userRatingButon = (Button) findViewById(R.id.button4);

		// The four sort buttons differ only in the order value. Each acts only when the last
		// response had records, resets every paging counter and total so onScroll and the page
		// math start over, then fetches page 1; any exception is ignored.
		mostPopularButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				try {
					if (t_records > 0) {
						pagination = "1";
						countFlag = 1;
						count_records_on_each_search = 0;
						total_records = null;
						total_page = null;
						lastItem = 0;
						order = "default";

						// Cleared so rows in the new order replace the old list rather than append
						// to it.
						result.clear();

						new GetGolfCourseNameAsyncTask().execute();
					}
				} catch (Exception e) {
				}
			}
		});

		priceLowButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					if (t_records > 0) {
						pagination = "1";
						countFlag = 1;
						count_records_on_each_search = 0;
						total_records = null;
						total_page = null;
						lastItem = 0;
						order = "low";

						result.clear();

						new GetGolfCourseNameAsyncTask().execute();
					}
				} catch (Exception e) {
				}
			}
		});

		priceHighButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					if (t_records > 0) {
						pagination = "1";
						countFlag = 1;
						count_records_on_each_search = 0;
						total_records = null;
						total_page = null;
						lastItem = 0;
						order = "high";

						result.clear();

						new GetGolfCourseNameAsyncTask().execute();
					}
				} catch (Exception e) {
				}
			}
		});

		userRatingButon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					if (t_records > 0) {
						pagination = "1";
						countFlag = 1;
						count_records_on_each_search = 0;
						total_records = null;
						total_page = null;
						lastItem = 0;
						order = "rating";

						result.clear();

						new GetGolfCourseNameAsyncTask().execute();
					}
				} catch (Exception e) {
				}
			}
		});

		final View viewUI = findViewById(R.id.main_page_layout);
		// Deferred until the view is laid out, because onPreExecute shows a PopupWindow on the
		// decor view, which needs an attached window.
		viewUI.post(new Runnable() {
			public void run() {
				new GetGolfCourseNameAsyncTask().execute();
			}
		});

	}

	// Toggle View
	public void MyToggleView(View view) {
		// Flips the sort bar between gone and visible and swaps the arrow icon to match; other
		// visibility states are left alone.
		RelativeLayout bottog = (RelativeLayout) findViewById(R.id.Buttons);
		ImageView buttonImg = (ImageView) findViewById(R.id.imageView3);

		if (bottog.getVisibility() == View.GONE) {
			bottog.setVisibility(View.VISIBLE);
			buttonImg.setImageResource(R.drawable.down_button);
		} else if (bottog.getVisibility() == View.VISIBLE) {
			bottog.setVisibility(View.GONE);
			buttonImg.setImageResource(R.drawable.up_button);
		}
	}

	// Split me
	protected String[] splitMe(String mystring) {
		// Text without a dash gives a one-element array; the caller reads only the first two
		// parts.
		return mystring.split("-");
	}

	/**
	 * An AsyncTask runs once, so a new instance is created for every request; it reads and writes
	 * the activity's fields and does not use its params.
	 */
	public class GetGolfCourseNameAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			// The full-screen popup covers the screen while loading and is dismissed in
			// onPostExecute; onBackPressed checks it to ignore back presses meanwhile.
			LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
			View popupView = inflater.inflate(R.layout.popup_window, null);
			popupWindow = new PopupWindow(popupView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);

			System.out.println("POST:regionId:" + regionId + "\n" + "area:" + area + "\n" + "country:" + country + "\n" + "pagination:" + pagination
					+ "\n" + "radius:" + radius + "\n" + "_kw:" + keyWord + "\n" + "order:" + order + "\n" + "lat:" + latitude + "\n" + "long:"
					+ longitude);
		}

		@Override
		protected String doInBackground(String... params) {
			// Cleared first, so a failed page returns null and not the previous page's status.
			type = null;

			HttpClient httpclient = new DefaultHttpClient();

			HttpParams httpParams = httpclient.getParams();
			// Both the connection and each socket read give up after 30 seconds.
			HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
			HttpConnectionParams.setSoTimeout(httpParams, 30000);

			HttpPost httppost = new HttpPost(url + "course_search_service.php");

			try {

				// The api, airport and partnerId fields are fixed; the rest come from the Intent
				// extras and the current paging and sort state.
				BasicNameValuePair apiValuePair = new BasicNameValuePair("api", "phoneapp");
				BasicNameValuePair regionIdValuePair = new BasicNameValuePair("RegionId", regionId);
				BasicNameValuePair areaValuePair = new BasicNameValuePair("area", area);

				BasicNameValuePair airportKeyValuePair = new BasicNameValuePair("airport", "");
				BasicNameValuePair countryValuePair = new BasicNameValuePair("country", country);
				BasicNameValuePair currentpageValueValuePair = new BasicNameValuePair("current_page", pagination);
				BasicNameValuePair dateValuePair = new BasicNameValuePair("date", date);
				BasicNameValuePair latitudeValuePair = new BasicNameValuePair("latitude", latitude);
				BasicNameValuePair longtitudeValuePair = new BasicNameValuePair("longtitude", longitude);
				BasicNameValuePair partnerIdValuePair = new BasicNameValuePair("partnerId", "p10-001");
				BasicNameValuePair playersValuePair = new BasicNameValuePair("players", players);
				BasicNameValuePair radiusValuePair = new BasicNameValuePair("radius", radius);
				BasicNameValuePair keywordValuePair = new BasicNameValuePair("_kw", keyWord);
				BasicNameValuePair orderValuePair = new BasicNameValuePair("order", order);

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

				nameValuePairs.add(apiValuePair);
				nameValuePairs.add(regionIdValuePair);
				nameValuePairs.add(areaValuePair);
				nameValuePairs.add(airportKeyValuePair);
				nameValuePairs.add(countryValuePair);
				nameValuePairs.add(currentpageValueValuePair);
				nameValuePairs.add(dateValuePair);
				nameValuePairs.add(latitudeValuePair);
				nameValuePairs.add(longtitudeValuePair);
				nameValuePairs.add(partnerIdValuePair);
				nameValuePairs.add(playersValuePair);
				nameValuePairs.add(radiusValuePair);
				nameValuePairs.add(keywordValuePair);
				nameValuePairs.add(orderValuePair);

				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				HttpResponse response = httpclient.execute(httppost);

				// The whole body is kept in jsonResult so onPostExecute can log it.
				jsonResult = (inputStreamToString(response.getEntity().getContent())).toString();

				JSONObject object = new JSONObject(jsonResult);

				// type is assigned first, so if total_page, total_records or data is missing the
				// status is kept while those fields keep the previous response's values.
				type = object.getString("type");
				total_page = object.getString("total_page");
				total_records = object.getString("total_records");

				data = object.getJSONArray("data");

			} catch (ConnectTimeoutException ee) {

				// Caught before IOException because ConnectTimeoutException is a subclass of it;
				// the toast is built on the UI thread through runOnUiThread.
				runOnUiThread(new Runnable() {
					public void run() {
						customToast = new CustomToast(getApplicationContext(), "warn", "Internet Connection has been Lost.");
					}
				});

			} catch (ClientProtocolException e1) {
				e1.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
			}

			// type stays null when the request or parsing fails. A null result makes
			// Result.equalsIgnoreCase throw in onPostExecute, and that is caught there as "No Course
			// Found."
			return type;

		}

		/**
		 * Runs on the UI thread with the status string returned by doInBackground.
		 */
		protected void onPostExecute(String Result) {
			System.out.println("JSON RESULT:" + jsonResult);
			System.out.println("total_page:" + total_page + "\n" + "total_records:" + total_records);

			try {

				// Dismissed before anything that can throw, so the popup is gone on every path;
				// the catch branches dismiss it again.
				popupWindow.dismiss();

				// Reset first, so a failed request leaves 0 and the sort buttons stay inactive.
				t_records = 0;
				if (total_records != null) {
					t_records = Integer.parseInt(total_records);
				}

				if (Result.equalsIgnoreCase("success") && t_records > 0) {

					// Added before the loop, so the page math sees every row of this page even if
					// a row later fails.
					count_records_on_each_search += data.length();

					// Using for each one
					for (int i = 0; i < data.length(); i++) {
						HashMap<String, String> storeValues = new HashMap<String, String>();

						row = data.getJSONObject(i);

						name = row.getString(COURSE_NAME);
						image_base = row.getString(IMAGE_URL);

						System.out.println("URL:" + image_base);

						rating = row.getString(RATING);

						String holes = row.getString("holes");
						String yards = row.getString("yards");
						String pars = row.getString("par");
						String curr = row.getString("currency");

						// USD, CAD and any unlisted code all show as "$".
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

						// holes + yards + par
						hole_yard_par = holes + yards + pars;

						// Populate the Map
						storeValues.put(COURSE_NAME, name);
						storeValues.put(HOLE_YARD_PAR, hole_yard_par);
						storeValues.put(IMAGE_URL, image_base);
						storeValues.put(RATING, rating);
						storeValues.put(PRICE, row.getString(PRICE));
						storeValues.put(CURR, realCurr);
						storeValues.put(COURSE_ID, row.getString("course_id"));
						storeValues.put(SYSTEM_COURSE_ID, row.getString("system_course_id"));

						storeValues.put(DESCRIPTION, row.getString(DESCRIPTION));
						storeValues.put(FULL_DESCRIPTION, row.getString("full_description"));

						result.add(storeValues);
					}

					// A new adapter is built over the full accumulated list for every page.
					dataAdapter = new CustomAdapter(TeeTimesP_3.this, result);

					// Page 1 is shown from the top; for later pages the scroll state is saved and
					// restored around setAdapter so the list does not jump back to the first row.
					if (pagination.equalsIgnoreCase("1")) {
						lv1.setAdapter(dataAdapter);
						dataAdapter.notifyDataSetChanged();
						lv1.setItemsCanFocus(true);
					} else {
						Parcelable state = lv1.onSaveInstanceState();
						lv1.setAdapter(dataAdapter);
						dataAdapter.notifyDataSetChanged();
						lv1.onRestoreInstanceState(state);
						lv1.setItemsCanFocus(true);
					}

				} else if (Result.equalsIgnoreCase("success") && t_records == 0) {

					// A successful search with zero records shows a warning and leaves the list as
					// it was.
					customToast = new CustomToast(getApplicationContext(), "warn", "No Courses Found.");
				}

			} catch (JSONException e) {
				// Rows added before the failing row stay in result, but the list is not rebound.
				e.printStackTrace();
			} catch (NullPointerException e) {
				popupWindow.dismiss();
				customToast = new CustomToast(getApplicationContext(), "error", "No Course Found.");
			} catch (IllegalArgumentException e) {
				// NumberFormatException from parsing total_records is an IllegalArgumentException
				// and lands here, closing the popup with no message.
				popupWindow.dismiss();
			} catch (RuntimeException eee) {

				// Placed after its subclasses so only other runtime errors reach this message.
				popupWindow.dismiss();
				customToast = new CustomToast(getApplicationContext(), "error", "Can't Fetch Data Successfully.");

			} catch (Exception e) {
				popupWindow.dismiss();
				customToast = new CustomToast(getApplicationContext(), "error", "An Unknown Error Occurred.");
			}

		}

		// convert inputStream to String
		private StringBuilder inputStreamToString(InputStream is) {

			// readLine strips line breaks, so the lines are joined without them; JSON parsing is
			// unaffected.
			StringBuilder answer = new StringBuilder();
			// line
			String rLine = "";
			BufferedReader rd = new BufferedReader(new InputStreamReader(is));
			try {
				while ((rLine = rd.readLine()) != null) {
					answer.append(rLine);
				}
			} catch (IOException e) {
				// On a read error, the text read so far is returned.
				e.printStackTrace();
			}
			return answer;
		}

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	// Back Button Click Listener
	@Override
	public void onBackPressed() {

		// While the loading popup is showing, back presses are ignored.
		if (popupWindow.isShowing()) {
		} else {
			pagination = "1";
			finish();
			overridePendingTransition(R.anim.enter, R.anim.out);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.layout.settings, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		// About and Settings open their screens; any other item goes to the default handling.
		case R.id.menu_about:
			Intent goToTeeTimes_About = new Intent(TeeTimesP_3.this, About.class);
			startActivity(goToTeeTimes_About);
			overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
			return true;
		case R.id.menu_settings:
			Intent goToTeeTimes_Settings = new Intent(TeeTimesP_3.this, TeeTimes_Settings.class);
			startActivity(goToTeeTimes_Settings);
			overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}

}
