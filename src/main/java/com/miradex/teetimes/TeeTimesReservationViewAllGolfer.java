/*
 * Shows a signed-in golfer's tee-time reservations as a scrolling list, filtered by a date-range
 * spinner and a search keyword and loaded ten rows at a time as the user scrolls. Each query
 * builds a TeeTimesReservationViewAllGeneral with this activity as its listener, and responses
 * tagged "View Reservation" come back through callBack. callBack stores the JSON in
 * getreservationIntent, and displayDataOnChart parses it into the shared result list. The current
 * date, day token, offset and search text live in static fields of
 * TeeTimesReservationViewAllGeneral, so the filter, search and scroll handlers all extend or
 * restart the same query. The other buttons open the cancellation view, the cancel-booking screen,
 * the new-booking flow or log out.
 */
package com.miradex.teetimes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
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
 * Implements CallBackListener so the request helpers built in onCreate can hand their responses to
 * callBack.
 */
public class TeeTimesReservationViewAllGolfer extends Activity implements
		CallBackListener {

	/**
	 * Map keys under which displayDataOnChart stores each row's fields; the adapter reads rows by
	 * these keys, so their values must match what GetReservationDataGolfer expects.
	 */
	static final String CONFIRMATIONNUMBER = "name";
	static final String PARTNER = "partner";
	static final String GOLFCOURSENAME = "image_base";
	static final String TEETIMES = "teetimes";
	private ImageView backButton;
	private ImageView homeButton;
	private Button reservationViewAll;
	private Button reservationViewCancel;
	private Button cancelBooking;
	private Button searchButton;
	private Button bookNewGolf;
	private EditText searchText;
	private Spinner dateSpinner;
	private Spinner partnerSpinner;
	private TextView golferName;
	private TextView teetimesTotal;
	/**
	 * Label for the current date range, appended to the "No Data Available for" toast when a
	 * response has zero records.
	 */
	String putDay = "7 Days.";
	// Display UI Purpose
	private ListView lv1;
	String selectedParent;
	String partnerList;
	/**
	 * Number of initial selection events each spinner ignores; Android fires onItemSelected once
	 * when the spinner is first laid out, and that event must not trigger a request.
	 */
	private static final int NO_OF_EVENTS = 1;
	private static final int NO_OF_EVENTS2 = 1;
	/**
	 * Rows backing the list adapter; pages are appended to it, and every handler that restarts the
	 * query clears it first.
	 */
	List<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
	JSONArray data;
	JSONArray total;
	String totalRecords;
	CurrentDate currentdate;
	GetReservationDataGolfer rservationAdapter = null;
	List<String> Date = new ArrayList<String>();
	List<String> Partner = new ArrayList<String>();
	TeeTimesSessionManageMent sessionManager;
	TeeTimesBookNewCourseGeneral generalbooking;
	String[] storeAgenId;
	HashMap<String, String> teeuser;
	CustomToast customToast = null;
	private int m_intSpinnerInitiCount = 0;
	private int m_intSpinnerInitiCount2 = 0;
	/**
	 * Row count the list must exceed before the scroll handler asks for another page; it is reset
	 * to 5 whenever the query restarts.
	 */
	int lastItem = 5;
	/**
	 * Partner filter sent with every reservation query; nothing in this class changes it from
	 * "all".
	 */
	String selectedagenId = "all";
	/**
	 * Latest reservation JSON response, taken first from the launching intent and then replaced by
	 * each "View Reservation" callback.
	 */
	public static String getreservationIntent;
	public static String getGrandTotalIntent;

	// Callback Sync Purpose
	TeeTimesViewCancellationGeneral generalCancellation;
	TeeTimesReservationViewAllGeneral generalReservation;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teetimes_reservations_user);
		// Keeps the soft keyboard closed when the screen opens, even though the search box is
		// present.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		currentdate = new CurrentDate();
		sessionManager = new TeeTimesSessionManageMent(
				getApplicationContext());
		teeuser = sessionManager.getUserDetail();

		// Find ID Purpose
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
		teetimesTotal = (TextView) findViewById(R.id.textView700);
		golferName = (TextView) findViewById(R.id.textView8);
		// Greets the user with the "logname" entry of the stored session details.
		golferName.setText("Hello, " + teeuser.get("logname"));
		lv1 = (ListView) findViewById(R.id.listView1);

		// The first page arrives with the launching intent and is shown by the displayDataOnChart
		// call further down, without a new request.
		getreservationIntent = getIntent().getStringExtra("reservationValue");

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
		// Index 2 matches the "7 Days" entry, the default range; the selection event this causes
		// is the one skipped by m_intSpinnerInitiCount.
		dateSpinner.setSelection(2); //7 Days

		dateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				parent.getItemAtPosition(position).toString();
				if (m_intSpinnerInitiCount < NO_OF_EVENTS) {
					// ignore the selection fired when the spinner is first set up
					m_intSpinnerInitiCount++;
				} else {

					// Each position sets three values: the date from CurrentDate, the day token
					// sent with the request, and the label used in the empty-result toast.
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
						// "View All" has no computed date, so both the date and the day token are
						// the literal "all".
						TeeTimesReservationViewAllGeneral.buildDate = "all";
						TeeTimesReservationViewAllGeneral.buildDay = "all";
						putDay = "View All.";
					}
					// A new range starts a fresh listing: clearing rows, resetting lastItem and
					// setting the offset to "0" makes displayDataOnChart replace the adapter
					// instead of appending.
					result.clear();
					lastItem = 5;
					TeeTimesReservationViewAllGeneral.buildPagination = "0";
					// The request keeps the current search keyword and partner, so only the date
					// range changes.
					generalReservation = new TeeTimesReservationViewAllGeneral(
							TeeTimesReservationViewAllGolfer.this,
							TeeTimesReservationViewAllGeneral.buildDate,
							TeeTimesReservationViewAllGeneral.buildDay,
							selectedagenId,
							TeeTimesReservationViewAllGeneral.buildPagination,
							TeeTimesReservationViewAllGeneral.buildSearch);
					generalReservation.listener = TeeTimesReservationViewAllGolfer.this;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		Partner.add("View All");
		ArrayAdapter<String> partnerAdapter = new ArrayAdapter<String>(this,
				R.layout.my_spinner, Partner);
		partnerAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		partnerSpinner.setAdapter(partnerAdapter);
		partnerSpinner.setSelection(0);
		partnerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				// After the first setup event, partner selections only reach this check and do not
				// issue a request.
				if (m_intSpinnerInitiCount2 < NO_OF_EVENTS2) {
					// ignore the selection fired when the spinner is first set up
					m_intSpinnerInitiCount2++;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					try {
						// Builds the same exit confirmation as onBackPressed; any exception while
						// showing it is swallowed, so a failure leaves the screen unchanged.
						AlertDialog.Builder alertbox = new AlertDialog.Builder(getWindow().getDecorView().getRootView().getContext());
						alertbox.setMessage("Are You Sure You Want to Close The Application?");
						alertbox.setTitle("Exit");
						alertbox.setIcon(R.drawable.ic_smallest);
						// The positive button is labelled "Cancel" and does nothing but close the
						// dialog.
						alertbox.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
								}
							});
						alertbox.setNegativeButton("Confirm", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									// Sends the whole task to the background instead of finishing
									// the activity, so it stays intact if the user returns.
									moveTaskToBack(true);
								}
							});
						alertbox.show();
					} catch (Exception ignore) {
					}
				}
		});
		homeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				result.clear();
				lastItem = 5;
				// Clears the stored login before going to TeeTimesP_0, so the next screen starts
				// signed out.
				sessionManager.removeLoginUser();
				Intent goToTeeTimesP_0 = new Intent(
						TeeTimesReservationViewAllGolfer.this, TeeTimesP_0.class);
				startActivity(goToTeeTimesP_0);
				overridePendingTransition(R.anim.enter, R.anim.out);
			}
		});
		displayDataOnChart();

		lv1.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// load the next page once the end of the list is reached
				if (((firstVisibleItem + visibleItemCount) == totalItemCount)
						&& totalItemCount > lastItem) {
					// Raising lastItem to the current count stops onScroll, which fires
					// repeatedly, from requesting the same page again until new rows arrive.
					// Example: the first page gives 10 rows, 10 > 5, so lastItem becomes 10 and
					// the offset goes from "0" to "10"; once 20 rows are shown, it becomes 20.
					lastItem = totalItemCount;
					int getCount = Integer
							.parseInt(TeeTimesReservationViewAllGeneral.buildPagination);
					// The offset grows by 10 per page, so the server is expected to return 10 rows
					// per request.
					int getTempCount = getCount + 10;
					TeeTimesReservationViewAllGeneral.buildPagination = Integer
							.toString(getTempCount);
					generalReservation = new TeeTimesReservationViewAllGeneral(
							TeeTimesReservationViewAllGolfer.this,
							TeeTimesReservationViewAllGeneral.buildDate,
							TeeTimesReservationViewAllGeneral.buildDay,
							selectedagenId,
							TeeTimesReservationViewAllGeneral.buildPagination,
							TeeTimesReservationViewAllGeneral.buildSearch);
					generalReservation.listener = TeeTimesReservationViewAllGolfer.this;
				}
			}
		});

		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The keyword is URL-encoded as UTF-8 before it is stored, because it is sent as a
				// request parameter. An empty box clears the stored keyword, the list and the
				// paging but sends no request.
				if (searchText.getEditableText().toString().length() > 0) {
					try {
						KeyBoardHide.hideKeyboard(TeeTimesReservationViewAllGolfer.this);
						TeeTimesReservationViewAllGeneral.buildSearch = URLEncoder
								.encode(searchText.getEditableText().toString(),
										"utf-8");
					} catch (final UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					// A new keyword restarts the listing from offset "0" with the current date
					// range and partner.
					result.clear();
					lastItem = 5;
					TeeTimesReservationViewAllGeneral.buildPagination = "0";
					generalReservation = new TeeTimesReservationViewAllGeneral(TeeTimesReservationViewAllGolfer.this,TeeTimesReservationViewAllGeneral.buildDate, TeeTimesReservationViewAllGeneral.buildDay, selectedagenId,TeeTimesReservationViewAllGeneral.buildPagination,TeeTimesReservationViewAllGeneral.buildSearch);
					generalReservation.listener = TeeTimesReservationViewAllGolfer.this;

				} else {
					TeeTimesReservationViewAllGeneral.buildSearch = "";
					result.clear();
					rservationAdapter.notifyDataSetChanged();
					lastItem = 5;
					TeeTimesReservationViewAllGeneral.buildPagination = "0";
					customToast = new CustomToast(getApplicationContext(),"warn", "Search Keyword Not Found.");
				}
			}
		});
		reservationViewAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				result.clear();
				lastItem = 5;
				TeeTimesReservationViewAllGeneral.buildPagination = "0";
				// This always uses the fixed 7-day, all-partner, no-search query, whatever the
				// spinners or search box show. The request stores it for the later pages.
				putDay = "7 Days.";
				generalReservation = new TeeTimesReservationViewAllGeneral(
						TeeTimesReservationViewAllGolfer.this,
						currentdate.getSevenDays(), "7days", "all", "0", "");
				generalReservation.listener = TeeTimesReservationViewAllGolfer.this;
			}
		});

		reservationViewCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cancellation view is always requested for the last 7 days, all partners and
				// no keyword; its response reaches callBack tagged "View Cancellation".
				generalCancellation = new TeeTimesViewCancellationGeneral(
						TeeTimesReservationViewAllGolfer.this,
						currentdate.getSevenDays(), "7days", "all", "0", "");
				generalCancellation.listener = TeeTimesReservationViewAllGolfer.this;
			}
		});
		cancelBooking.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the cancel-booking screen directly, without a request.
				Intent goTocancelBooking = new Intent(TeeTimesReservationViewAllGolfer.this,
						TeeTimesReservationBookingCancel.class);
				startActivity(goTocancelBooking);
				overridePendingTransition(R.anim.right_to_left,
						R.anim.left_to_right);

			}
		});
		bookNewGolf.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The booking helper answers through callBack with the "Book New" tag, which opens
				// TeeTimesP_2.
				generalbooking = new TeeTimesBookNewCourseGeneral(
						TeeTimesReservationViewAllGolfer.this);
				generalbooking.listener = TeeTimesReservationViewAllGolfer.this;
			}
		});
	}

	// CallBack Interface Function
	@Override
	public void callBack(String Result1, String Result2, String Result3) {
		// Result3 identifies which request answered and Result1 carries its payload; tags are
		// compared without regard to case.
		if (Result3.equalsIgnoreCase("View Reservation")) {
			getreservationIntent = Result1;
			displayDataOnChart();
		} else if (Result3.equalsIgnoreCase("View Cancellation")) {
			System.out.println("Cancellation True");
			// The cancellation JSON is passed on unparsed as the "cancellationValue" extra for the
			// next screen.
			Intent gotoViewCancellationIntent = new Intent( TeeTimesReservationViewAllGolfer.this,
					TeeTimesReservationCancellationGolfer.class);
			gotoViewCancellationIntent.putExtra("cancellationValue", Result1);
			startActivity(gotoViewCancellationIntent);
			overridePendingTransition(R.anim.right_to_left,
					R.anim.left_to_right);

		} else if (Result3.equalsIgnoreCase("Book New")) {
			// Result1 is not used for this tag; the response only triggers navigation.
			Intent goToTeeTimesP_2 = new Intent(
					TeeTimesReservationViewAllGolfer.this, TeeTimesP_2.class);
			startActivity(goToTeeTimesP_2);
			overridePendingTransition(R.anim.right_to_left,
					R.anim.left_to_right);

		}
	}

	/**
	 * Parses getreservationIntent, which must be a JSON object with "iTotalDisplayRecords" and an
	 * "aaData" array of rows. It updates the total label, adds the rows to result and reattaches
	 * the adapter.
	 */
	public void displayDataOnChart() {
		try {
			JSONObject getTeeTimesJSONObject = new JSONObject(
					getreservationIntent);

			// Both the total label and the zero check read the string form of the count, so a
			// count of 0 must arrive as "0".
			totalRecords = getTeeTimesJSONObject
					.getString("iTotalDisplayRecords");
			teetimesTotal.setText(totalRecords);

			data = getTeeTimesJSONObject.getJSONArray("aaData");

			// A zero total clears the list and builds an empty adapter, then shows which date
			// range came back empty.
			if (totalRecords.equalsIgnoreCase("0")) {
				result.clear();
				rservationAdapter = new GetReservationDataGolfer(
						TeeTimesReservationViewAllGolfer.this, result);
				customToast = new CustomToast(getApplicationContext(), "info",
						"No Data Available for " + putDay);
			} else {
				// Rows are appended without clearing, so a later page adds to the rows already
				// shown; callers that start a new query clear result before they send the request.
				if (data.length() > 0) {
					for (int i = 0; i < data.length(); i++) {
						// Every row must have confirmation, agentName, courseName and playDate; if
						// any is missing, getString throws and the loop stops at that row.
						JSONObject row = data.getJSONObject(i);
						HashMap<String, String> storeValues = new HashMap<String, String>();
						storeValues.put(CONFIRMATIONNUMBER,
								row.getString("confirmation"));
						storeValues.put(PARTNER, row.getString("agentName"));
						storeValues
								.put(GOLFCOURSENAME, row
										.getString("courseName"));
						storeValues.put(TEETIMES, row.getString("playDate"));

						result.add(storeValues);
					}
					rservationAdapter = new GetReservationDataGolfer(
							TeeTimesReservationViewAllGolfer.this, result);
				}
			}
			// At offset "0" the adapter is set fresh and the list starts at the top; for later
			// pages the scroll state is saved and restored around setAdapter, which would
			// otherwise jump back to the first row.
			if (TeeTimesReservationViewAllGeneral.buildPagination
					.equalsIgnoreCase("0")) {
				lv1.setAdapter(rservationAdapter);
				rservationAdapter.notifyDataSetChanged();
				lv1.setItemsCanFocus(true);
			} else {
				// keep the scroll position while appending a page
				Parcelable state = lv1.onSaveInstanceState();
				lv1.setAdapter(rservationAdapter);
				rservationAdapter.notifyDataSetChanged();
				lv1.onRestoreInstanceState(state);
				lv1.setItemsCanFocus(true);
			}
		} catch (JSONException e) {
			// Malformed JSON is only logged, and the list keeps whatever it showed before.
			e.printStackTrace();
		}
	}

	/**
	 * The system back key shows the same exit dialog as the on-screen back button instead of
	 * closing the activity.
	 */
	@Override
	public void onBackPressed() {
		try {
			AlertDialog.Builder alertbox = new AlertDialog.Builder(
					getWindow().getDecorView().getRootView().getContext());
			alertbox.setMessage("Are You Sure You Want to Close The Application?");
			alertbox.setTitle("Exit");
			alertbox.setIcon(R.drawable.ic_smallest);

			alertbox.setPositiveButton("Cancel",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
						}
					});
			alertbox.setNegativeButton("Confirm",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// Like the back button, this moves the task to the background and does
							// not finish the activity.
							moveTaskToBack(true);
						}
					});
			alertbox.show();
		} catch (Exception e) {
		}

	}

}
