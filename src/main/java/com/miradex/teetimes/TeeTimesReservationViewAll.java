/*
 * Shows a scrolling list of tee-time reservations with page and grand revenue totals, first filled
 * from JSON strings passed in the starting intent. The date spinner, partner spinner, search
 * button and "view all" button each clear the list and reset the offset. They then build a new
 * TeeTimesReservationViewAllGeneral request from the static build fields that class shares with
 * this screen. Replies come back through callBack tagged "View Reservation", which stores the raw
 * JSON and calls displayDataOnChart to append rows. Scrolling to the end advances the shared
 * offset by 10 and requests again, so later pages add to the same list.
 */
package com.miradex.teetimes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.miradex.teetimes.general.TeeTimesBookNewCourseGeneral;
import com.miradex.teetimes.general.TeeTimesReservationViewAllGeneral;
import com.miradex.teetimes.general.TeeTimesViewCancellationGeneral;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener on every request helper it creates; callBack picks what to do from the
 * third string each helper passes back.
 */
public class TeeTimesReservationViewAll extends Activity implements
		CallBackListener {

	private ImageView backButton, homeButton;

	private Button reservationViewAll, reservationViewCancel, cancelBooking,
			bookNewGolf, searchButton;

	/**
	 * Map keys under which each reservation row is stored in result before it is handed to
	 * GetReservationData; the key strings do not match the field names, so any reader of these
	 * maps must use these constants.
	 */
	static final String CONFIRMATIONNUMBER = "name";
	static final String GOLFCOURSENAME = "image_base";
	static final String PROJECTEDREVENU = "projecrev";
	static final String ACTUALREVENU = "actualrev";

	private TextView actualRevGrandTotal, projectedRevGrandTotal, golferName,
			courseNumbers, actualRevTotal, projectedRevTotal,
			totalCoursesNumbers;
	/**
	 * How many selection callbacks to ignore per spinner; setting an adapter and a selection fires
	 * one callback during layout, and skipping it keeps the screen from re-requesting data it was
	 * already given.
	 */
	private static final int NO_OF_EVENTS = 1;
	private static final int NO_OF_EVENTS2 = 1;

	private Spinner dateSpinner, partnerSpinner;
	TeeTimesReservationViewAllGeneral generalReservation;
	TeeTimesViewCancellationGeneral generalCancellation;
	TeeTimesBookNewCourseGeneral generalbooking;
	CurrentDate currentdate;
	TeeTimesSessionManageMent sessionManager;
	HashMap<String, String> teeuser;
	/**
	 * Label used only in the "No Data Available for" toast, kept in step with the date filter; it
	 * starts at the 7-day label to match the spinner's default position 2.
	 */
	String putDay = "7 Days.";

	/**
	 * Rows shown by the list, shared by every page; filter changes clear it, while page requests
	 * append to it in displayDataOnChart.
	 */
	List<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
	GetReservationData rservationAdapter = null;
	List<String> Date = new ArrayList<String>();
	List<String> Partner = new ArrayList<String>();
	CustomToast customToast = null;
	private ListView lv1;

	private EditText searchText;

	/**
	 * Counters of ignored initial callbacks, one per spinner, compared against NO_OF_EVENTS and
	 * NO_OF_EVENTS2.
	 */
	private int m_intSpinnerInitiCount = 0;
	private int m_intSpinnerInitiCount2 = 0;
	String totalRecords, selectedParent;

	String chosePartner, choseDay;
	/**
	 * Latest raw reservation JSON and grand-total JSON; set from the intent in onCreate and
	 * replaced by each "View Reservation" callback before displayDataOnChart parses them.
	 */
	public static String getreservationIntent, getGrandTotalIntent;

	JSONArray data, total;

	String partnerList, selectedagenId, storeAgenId[];
	/**
	 * Size the list must exceed before the scroll listener asks for another page; resetting it to
	 * 5 with every new filter lets the first full page trigger paging again.
	 */
	int lastItem = 5;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teetimes_reservations);

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		currentdate = new CurrentDate();

		sessionManager = new TeeTimesSessionManageMent(getApplicationContext());
		teeuser = sessionManager.getUserDetail();
		selectedagenId = "all";
		backButton = (ImageView) findViewById(R.id.imageView1);
		homeButton = (ImageView) findViewById(R.id.imageView2);

		reservationViewAll = (Button) findViewById(R.id.button1);
		reservationViewCancel = (Button) findViewById(R.id.button2);
		cancelBooking = (Button) findViewById(R.id.button4);
		bookNewGolf = (Button) findViewById(R.id.button3);

		searchText = (EditText) findViewById(R.id.editText1);
		searchButton = (Button) findViewById(R.id.button5);

		dateSpinner = (Spinner) findViewById(R.id.spinner1);
		partnerSpinner = (Spinner) findViewById(R.id.spinner2);

		courseNumbers = (TextView) findViewById(R.id.textView50);
		totalCoursesNumbers = (TextView) findViewById(R.id.textView500);

		projectedRevTotal = (TextView) findViewById(R.id.textView60);
		actualRevTotal = (TextView) findViewById(R.id.textView70);

		projectedRevGrandTotal = (TextView) findViewById(R.id.textView600);
		actualRevGrandTotal = (TextView) findViewById(R.id.textView700);

		golferName = (TextView) findViewById(R.id.textView8);
		// The greeting reads the logged-in name from the session details under "logname".
		golferName.setText("Hello, " + teeuser.get("logname"));

		lv1 = (ListView) findViewById(R.id.listView1);
		getreservationIntent = getIntent().getStringExtra("reservationValue");
		getGrandTotalIntent = getIntent().getStringExtra("grandTotal");

		Date.add("Yesterday");
		Date.add("Today");
		Date.add("7 Days");
		Date.add("This Month");
		Date.add("30 Days");
		Date.add("This Year");
		Date.add("View All");

		ArrayAdapter<String> dateAdapter = new ArrayAdapter<String>(this,
				R.layout.my_spinner, Date);
		dateAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		dateSpinner.setAdapter(dateAdapter);
		// Position 2 is "7 Days", matching putDay's starting value; the callback this triggers is
		// swallowed by the init counter.
		dateSpinner.setSelection(2);
		dateSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						parent.getItemAtPosition(position).toString();
						// The first call only bumps the counter, so the first real user choice is
						// the one that sends a request.
						if (m_intSpinnerInitiCount < NO_OF_EVENTS) {
							m_intSpinnerInitiCount += 1;
						} else {
							if (position == 0) {

								TeeTimesReservationViewAllGeneral.buildDate = currentdate
										.getYesterDay();
								TeeTimesReservationViewAllGeneral.buildDay = "yesterday";
								putDay = "Yesterday.";

							} else if (position == 1) {

								TeeTimesReservationViewAllGeneral.buildDate = currentdate
										.getToday();
								TeeTimesReservationViewAllGeneral.buildDay = "today";
								putDay = "Today.";

							} else if (position == 2) {

								TeeTimesReservationViewAllGeneral.buildDate = currentdate
										.getSevenDays();
								TeeTimesReservationViewAllGeneral.buildDay = "7days";
								putDay = "7 days.";
							} else if (position == 3) {

								TeeTimesReservationViewAllGeneral.buildDate = currentdate
										.getThisMonth();
								TeeTimesReservationViewAllGeneral.buildDay = "month";
								putDay = "This Month.";

							} else if (position == 4) {

								TeeTimesReservationViewAllGeneral.buildDate = currentdate
										.getThirtyDays();
								TeeTimesReservationViewAllGeneral.buildDay = "30day";
								putDay = "30 Days.";
							} else if (position == 5) {

								TeeTimesReservationViewAllGeneral.buildDate = currentdate
										.getThisYear();
								TeeTimesReservationViewAllGeneral.buildDay = "year";
								putDay = "This Year.";
							} else if (position == 6) {
								TeeTimesReservationViewAllGeneral.buildDate = "all";
								TeeTimesReservationViewAllGeneral.buildDay = "all";
								putDay = "View All.";
							}

							// A new date range starts a fresh list: rows are dropped, the paging
							// threshold goes back to 5 and the offset to "0" before the request is
							// built.
							result.clear(); 
							lastItem = 5;

							TeeTimesReservationViewAllGeneral.buildPagination = "0";

							// The request is built from the static fields just set, so the chosen
							// range, the current partner and any search term all carry into later
							// page requests.
							generalReservation = new TeeTimesReservationViewAllGeneral(
									TeeTimesReservationViewAll.this,
									TeeTimesReservationViewAllGeneral.buildDate,
									TeeTimesReservationViewAllGeneral.buildDay,
									selectedagenId,
									TeeTimesReservationViewAllGeneral.buildPagination,
									TeeTimesReservationViewAllGeneral.buildSearch);

							// Registering this activity lets the reply arrive in callBack as "View
							// Reservation".
							generalReservation.listener = TeeTimesReservationViewAll.this;

						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});

		Partner.add("View All");

		// The session holds the partner list as a JSON string whose "data" array gives agentId,
		// depth and agentName per entry; a parse failure is only printed and leaves the spinner
		// with what was added so far.
		partnerList = teeuser.get("logplist");
		try {
			JSONArray setData = new JSONObject(partnerList).getJSONArray("data");
			// storeAgenId is filled in the same order as Partner after its leading "View All", so
			// index a here matches spinner position a + 1.
			storeAgenId = new String[setData.length()];
			for (int a = 0; a < setData.length(); a++) {
				JSONObject rw = setData.getJSONObject(a);

				String aid = rw.getString("agentId");
				storeAgenId[a] = aid;

				String depth = rw.getString("depth");
				String name = rw.getString("agentName");

				// Depth sets the indent: 6 spaces for depth 1, 12 for 2, 18 for 3, so the dropdown
				// shows the agent tree; other depths get no indent.
				if (depth.equalsIgnoreCase("1")) {
					name = "      " + name;

				} else if (depth.equalsIgnoreCase("2")) {
					name = "            " + name;

				} else if (depth.equalsIgnoreCase("3")) {
					name = "                  " + name;
				}

				Partner.add(name);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		ArrayAdapter<String> partnerAdapter = new ArrayAdapter<String>(this,
				R.layout.my_spinner, Partner);
		partnerAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		partnerSpinner.setAdapter(partnerAdapter);
		partnerSpinner.setSelection(0);
		partnerSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						// Same skip of the first, layout-driven selection as the date spinner
						// uses.
						if (m_intSpinnerInitiCount2 < NO_OF_EVENTS2) {

							m_intSpinnerInitiCount2 += 1;
						} else {
							selectedParent = parent.getItemAtPosition(position)
									.toString();
							selectedagenId = "all";
							if (selectedParent.equalsIgnoreCase("View All")) {
								selectedagenId = "all";
							} else {
								// Spinner positions are shifted by the "View All" entry, e.g.
								// position 1 maps to storeAgenId[0], the first agent in the
								// session's list.
								selectedagenId = storeAgenId[position - 1];
							}

							result.clear();
							lastItem = 5;
							TeeTimesReservationViewAllGeneral.buildPagination = "0";

							generalReservation = new TeeTimesReservationViewAllGeneral(
									TeeTimesReservationViewAll.this,
									TeeTimesReservationViewAllGeneral.buildDate,
									TeeTimesReservationViewAllGeneral.buildDay,
									selectedagenId,
									TeeTimesReservationViewAllGeneral.buildPagination,
									TeeTimesReservationViewAllGeneral.buildSearch);

							generalReservation.listener = TeeTimesReservationViewAll.this;

						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});

		backButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
				// Clearing after finish still runs, since finish only schedules the activity to
				// close.
				result.clear();
				lastItem = 5;
				overridePendingTransition(R.anim.enter, R.anim.out);
			}
		});

		homeButton.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				result.clear();
				lastItem = 5;
				// The home button removes the logged-in user from the session before returning to
				// TeeTimesP_0.
				sessionManager.removeLoginUser();
				Intent goToTeeTimesP_0 = new Intent(
						TeeTimesReservationViewAll.this, TeeTimesP_0.class);
				startActivity(goToTeeTimesP_0);
				overridePendingTransition(R.anim.enter, R.anim.out);
			}
		});

		displayDataOnChart();



		lv1.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Fires once the last row is visible and the list has grown past lastItem.
				// Example: after a 10-row first page, totalItemCount 10 > 5 sets lastItem to 10
				// and asks for offset 10. It won't fire again until the appended rows push the
				// count past 10.
				if (firstVisibleItem + visibleItemCount == totalItemCount
						&& totalItemCount > lastItem) {
					lastItem = totalItemCount;
					// The offset is kept as a string in the shared static field, so it is parsed,
					// raised by 10 and written back before the next request reads it.
					int page = Integer
							.parseInt(TeeTimesReservationViewAllGeneral.buildPagination) + 10;
					TeeTimesReservationViewAllGeneral.buildPagination = Integer
							.toString(page);
					generalReservation = new TeeTimesReservationViewAllGeneral(
							TeeTimesReservationViewAll.this,
							TeeTimesReservationViewAllGeneral.buildDate,
							TeeTimesReservationViewAllGeneral.buildDay,
							selectedagenId,
							TeeTimesReservationViewAllGeneral.buildPagination,
							TeeTimesReservationViewAllGeneral.buildSearch);
					generalReservation.listener = TeeTimesReservationViewAll.this;
				}
			}
		});

		searchButton.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				if (searchText.getEditableText().toString().length() > 0) {
					try {

						KeyBoardHide.hideKeyboard(TeeTimesReservationViewAll.this);
						// The term is URL-encoded as UTF-8 before it is stored, so it can go into
						// a request as it stands; the keyboard is hidden first so the results are
						// visible.
						TeeTimesReservationViewAllGeneral.buildSearch = URLEncoder
								.encode(searchText.getEditableText().toString(),
										"utf-8");
					} catch (UnsupportedEncodingException e) {

						e.printStackTrace();
					}

					result.clear();
					lastItem = 5;
					TeeTimesReservationViewAllGeneral.buildPagination = "0";
					generalReservation = new TeeTimesReservationViewAllGeneral(
							TeeTimesReservationViewAll.this,
							TeeTimesReservationViewAllGeneral.buildDate,
							TeeTimesReservationViewAllGeneral.buildDay,
							selectedagenId,
							TeeTimesReservationViewAllGeneral.buildPagination,
							TeeTimesReservationViewAllGeneral.buildSearch);

					generalReservation.listener = TeeTimesReservationViewAll.this;
				} else {
					// An empty box clears the term, the list and the paging but sends no
					// request.
					TeeTimesReservationViewAllGeneral.buildSearch = "";

					result.clear();
					rservationAdapter.notifyDataSetChanged();

					lastItem = 5;
					TeeTimesReservationViewAllGeneral.buildPagination = "0";
					customToast = new CustomToast(
							getApplicationContext(),
							"warn",
							"Search Keyword Not Found.");
				}

			}
		});

		reservationViewAll.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				result.clear();
				lastItem = 5;
				TeeTimesReservationViewAllGeneral.buildPagination = "0";
				// Requests the 7-day, all-partner, unsearched view with literal arguments. The
				// request stores them in the static build fields, and selectedagenId goes back to
				// "all", so later pages and filters use them too.
				selectedagenId = "all";
				putDay = "7 Days.";
				generalReservation = new TeeTimesReservationViewAllGeneral(
						TeeTimesReservationViewAll.this,
						currentdate.getSevenDays(), "7days", "all", "0", "");

				generalReservation.listener = TeeTimesReservationViewAll.this;

			}
		});

		reservationViewCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Cancellations are always asked for with the fixed 7-day, all-partner, unsearched
				// arguments; the reply in callBack opens the cancellation screen.
				generalCancellation = new TeeTimesViewCancellationGeneral(
						TeeTimesReservationViewAll.this,
						currentdate.getSevenDays(), "7days", "all", "0", "");
				generalCancellation.listener = TeeTimesReservationViewAll.this;

			}
		});

		cancelBooking.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent goTocancelBooking = new Intent(
						TeeTimesReservationViewAll.this,
						TeeTimesReservationBookingCancel.class);
				startActivity(goTocancelBooking);
				overridePendingTransition(R.anim.right_to_left,
						R.anim.left_to_right);
				finish();

			}
		});

		bookNewGolf.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				generalbooking = new TeeTimesBookNewCourseGeneral(
						TeeTimesReservationViewAll.this);

				generalbooking.listener = TeeTimesReservationViewAll.this;
			}
		});
	}

	public void onBackPressed() {
		finish();
		result.clear();
		lastItem = 5;
		overridePendingTransition(R.anim.enter, R.anim.out);
	}

	public void callBack(String Result1, String Result2, String Result3) {
		// The third argument says which helper replied; tags are matched ignoring case, and an
		// unknown tag does nothing.
		if (Result3.equalsIgnoreCase("View Reservation")) {
			getreservationIntent = Result1;
			getGrandTotalIntent = Result2;
			displayDataOnChart();

		} else if (Result3.equalsIgnoreCase("View Cancellation")) {
			System.out.println("Cancellation True");
			Intent gotoViewCancellationIntent = new Intent(
					TeeTimesReservationViewAll.this,
					TeeTimesReservationCancellation.class);
			// The cancellation JSON and grand-total JSON are passed on as extras, and this screen
			// finishes so back navigation skips it.
			gotoViewCancellationIntent.putExtra("cancellationValue", Result1);
			gotoViewCancellationIntent.putExtra("grandTotal", Result2);

			startActivity(gotoViewCancellationIntent);
			overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);		
			finish();
		} else if (Result3.equalsIgnoreCase("Book New")) {
			
			Intent goToTeeTimesP_2 = new Intent(
					TeeTimesReservationViewAll.this, TeeTimesP_2.class);
			startActivity(goToTeeTimesP_2);
			overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
			finish();
		}
	}



	public void displayDataOnChart() {

		try {
			// Any missing key or bad JSON from here on is caught below and printed, leaving the
			// list and totals as they were.
			JSONObject rs = new JSONObject(getreservationIntent);

			totalRecords = rs.getString("iTotalDisplayRecords");

			data = rs.getJSONArray("aaData");

			// The server's total of "0" is the empty case: rows are cleared, a new adapter is made
			// over the empty list and all money labels read $0.
			if (totalRecords.equalsIgnoreCase("0")) {
				result.clear();
				rservationAdapter = new GetReservationData(this, result);

				customToast = new CustomToast(getApplicationContext(),
						"info", "No Data Available for " + putDay);
				courseNumbers.setText("");
				totalCoursesNumbers.setText("");
				projectedRevTotal.setText("$0");
				projectedRevGrandTotal.setText("$0");
				actualRevTotal.setText("$0");
				actualRevGrandTotal.setText("$0");
			} else {
				if (data.length() > 0) {
					// courseNumbers shows the rows in this reply only, while totalCoursesNumbers
					// shows the server total. So a second page of 10 shows 10 even though result
					// then holds 20.
					courseNumbers.setText(String.valueOf(data.length()));
					totalCoursesNumbers.setText(totalRecords);

					// Each row is appended to the shared list, never replacing earlier pages.
					for (int i = 0; i < data.length(); i++) {
						JSONObject row = data.getJSONObject(i);
						HashMap<String, String> storeValues = new HashMap<String, String>();
						storeValues.put(CONFIRMATIONNUMBER,
								row.getString("confirmation"));
						storeValues.put(GOLFCOURSENAME,
								row.getString("courseName"));
						storeValues.put(PROJECTEDREVENU, row.getString("pRev"));
						storeValues.put(ACTUALREVENU, row.getString("aRev"));
						result.add(storeValues);

					}

					rservationAdapter = new GetReservationData(this, result);

					total = rs.getJSONArray("totalSum");

					// If totalSum holds several entries, each overwrites the labels, so the last
					// one is what shows.
					if (total.length() > 0) {
						for (int j = 0; j < total.length(); j++) {
							JSONObject row = total.getJSONObject(j);

							projectedRevTotal.setText("$"
									+ row.getString("projectedRevenue"));
							actualRevTotal.setText("$"
									+ row.getString("actualRevenue"));

						}
					}

					// Grand totals come from the separate grand-total JSON string, not from the
					// reservation reply.
					JSONObject gd = new JSONObject(getGrandTotalIntent);

					JSONArray grantotal = gd.getJSONArray("grandTotal");

					if (grantotal.length() > 0) {
						for (int k = 0; k < grantotal.length(); k++) {
							JSONObject row = grantotal.getJSONObject(k);

							projectedRevGrandTotal.setText("$"
									+ row.getString("projectedRevenue"));
							actualRevGrandTotal.setText("$"
									+ row.getString("actualRevenue"));

						}
					}
				}

			}
			// Offset "0" means a fresh list, so the adapter is set plainly and the view starts at
			// the top.
			if (TeeTimesReservationViewAllGeneral.buildPagination
					.equalsIgnoreCase("0")) {
				lv1.setAdapter(rservationAdapter);
				rservationAdapter.notifyDataSetChanged();
				lv1.setItemsCanFocus(true);
			} else {
				// For later pages the list's scroll state is saved before the new adapter is set
				// and restored after, so the reader stays where they were instead of jumping to
				// the first row.
				Parcelable state = lv1.onSaveInstanceState();
				lv1.setAdapter(rservationAdapter);
				rservationAdapter.notifyDataSetChanged();
				lv1.onRestoreInstanceState(state);
				lv1.setItemsCanFocus(true);
			}
		} catch (JSONException e1) {

			e1.printStackTrace();
		}

	}
}
