/*
 * Shows a golfer's cancelled tee-time reservations as a paged list with a refund total. The list
 * is built from a JSON string first passed in the launching intent, and later from replies routed
 * through callBack. Date-range choices, searches and the view-cancellation button reset the shared
 * row list and paging state. They then hand the current filter (date, day token, partner, page
 * offset, search text) to a new TeeTimesViewCancellationGeneral, with this activity as its
 * listener. A 'View Cancellation' reply replaces the stored JSON and reruns displayDataOnChart,
 * which appends that page's rows to the same list; scrolling to the bottom asks for the next page
 * ten rows further on.
 */
package com.miradex.teetimes;

import android.app.Activity;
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
import android.widget.LinearLayout;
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
 * Set as the listener of each helper it creates; callBack below decides from its third argument
 * what to do with a reply.
 */
public class TeeTimesReservationCancellationGolfer extends Activity
		implements CallBackListener {
	private ImageView backButton, homeButton;
	TeeTimesSessionManageMent sessionManager;
	CurrentDate currentdate;
	HashMap<String, String> teeuser;
	TeeTimesReservationViewAllGeneral generalReservation;
	TeeTimesViewCancellationGeneral generalCancellation;
	TeeTimesBookNewCourseGeneral generalbooking;
	LinearLayout grandTotalLayout;
	JSONArray data, total;
	String totalRecords;
	private TextView courseNumbers, amountRefund, hideamountRefundGrandTotal;
	private TextView hidegrandTotoal;
	private Button cancelBooking, bookNewGolf;
	/**
	 * Static, so the last JSON reply and the grand-total extra live on the class and are shared by
	 * every instance; onCreate overwrites both from the new intent.
	 */
	public static String getcancellationIntent,getGrandTotalIntent;
	private ListView lv1;
	private Button searchButton;
	private EditText searchText;
	String selectedParent;
	private Button reservationViewAll;
	private Button reservationViewCancel;
	private Spinner dateSpinner, partnerSpinner;
	/**
	 * Map keys for each cancellation row placed in result and handed to GetCancellationData.
	 */
	static final String GOLFCOURSENAME = "name";
	static final String CONFIRMATIONNUMBER = "num";
	static final String AMOUNTREFUNDED = "amntrefund";
	static final String CANCELLEDDATE = "cancelleddate";
	/**
	 * Its text ends the 'No Data Available for ...' toast, so each date choice sets a matching
	 * label, e.g. 'This Month.'.
	 */
	String putDay="7 Days.";// for seven Days put defaultly Seven Days
	/**
	 * Rows pile up here across pages; each reset (new date, search, view-cancellation, back, home)
	 * empties it so old rows don't mix with a new filter.
	 */
	List<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
	/**
	 * Stays null until displayDataOnChart has built one from a reply with data or with a zero
	 * total.
	 */
	GetCancellationData cancellationAdapter = null;
	/**
	 * defaultDate and defaultDay hold the date range and its token, defaultPartner the partner
	 * filter (only ever 'all' here), defaultPagination the row offset as a decimal string stepping
	 * by 10, and defaultSearch the URL-encoded search text; every request is built from these.
	 */
	String defaultDate;
	String choseDay;
	String defaultDay;
	String defaultPagination;
	String partnerList;
	String defaultSearch;
	String defaultPartner;
	String[] storeAgenId;
	String chosePartner;
	List<String> Date = new ArrayList<String>();
	List<String> Partner = new ArrayList<String>();
	CustomToast customToast = null;
	/**
	 * Count the spinner callbacks seen so far; for each spinner the first one is the selection
	 * made during setup.
	 */
	private int m_intSpinnerInitiCount = 0;
	private int m_intSpinnerInitiCount2 = 0;
	/**
	 * Paging only starts once the list holds more than 5 rows, and every reset puts this back to 5.
	 */
	int lastItem = 5;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teetimes_reservations_cancel);
		// Keeps the soft keyboard closed when the screen opens, even though it has a search box.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		this.sessionManager = new TeeTimesSessionManageMent(
				getApplicationContext());
		this.teeuser = this.sessionManager.getUserDetail();
		this.currentdate = new CurrentDate();
		// The starting filter matches the spinner's preselected '7 Days' entry at index 2.
		this.defaultDate = this.currentdate.getSevenDays();
		this.defaultDay = "7days";
		this.defaultPagination = "0";
		this.defaultSearch = "";
		this.defaultPartner = "all";
		this.backButton = ((ImageView) findViewById(R.id.imageView1));
		this.homeButton = ((ImageView) findViewById(R.id.imageView2));

		this.reservationViewAll = ((Button) findViewById(R.id.button1));
		this.reservationViewCancel = ((Button) findViewById(R.id.button2));
		this.cancelBooking = ((Button) findViewById(R.id.button4));
		this.bookNewGolf = ((Button) findViewById(R.id.button3));
		this.searchText = ((EditText) findViewById(R.id.editText1));
		this.searchButton = ((Button) findViewById(R.id.button5));
		this.dateSpinner = ((Spinner) findViewById(R.id.spinner1));
		this.partnerSpinner = ((Spinner) findViewById(R.id.spinner2));
		this.courseNumbers = ((TextView) findViewById(R.id.textView50));
		this.amountRefund = ((TextView) findViewById(R.id.textView70));
		this.hidegrandTotoal = ((TextView) findViewById(R.id.textView400));
		this.hidegrandTotoal.setText("");
		this.hideamountRefundGrandTotal = ((TextView) findViewById(R.id.textView700));
		this.hideamountRefundGrandTotal.setText("");
		this.lv1 = ((ListView) findViewById(R.id.listView1));
		// The launching intent carries the first page of cancellation JSON; displayDataOnChart
		// parses it once the views are found.
		this.getcancellationIntent = getIntent().getStringExtra(
				"cancellationValue");
		this.getGrandTotalIntent = getIntent().getStringExtra(
				"grandTotal");
	
		// Order matters: the date listener maps positions 0 to 6 to these labels.
		this.Date.add("Yesterday");
		this.Date.add("Today");
		this.Date.add("7 Days");
		this.Date.add("This Month");
		this.Date.add("30 Days");
		this.Date.add("This Year");
		this.Date.add("View All");

		ArrayAdapter<String> dateAdapter = new ArrayAdapter<String>(this,
				R.layout.my_spinner, this.Date);
		dateAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.dateSpinner.setAdapter(dateAdapter);
		this.dateSpinner.setSelection(2);
		this.dateSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						String choseDay = parent.getItemAtPosition(position)
								.toString();

						// the first call comes from the initial selection, not the user
						if (TeeTimesReservationCancellationGolfer.this.m_intSpinnerInitiCount < 1) {
							TeeTimesReservationCancellationGolfer.this.m_intSpinnerInitiCount++;
						} else {
							// Each position sets three values: the range from CurrentDate, the day
							// token sent with it, and the toast label. 'View All' (6) sends 'all'
							// as both date and token.
							if (position == 0) {
								TeeTimesReservationCancellationGolfer.this.defaultDate = TeeTimesReservationCancellationGolfer.this.currentdate
										.getYesterDay();
								TeeTimesReservationCancellationGolfer.this.defaultDay = "yesterday";
								TeeTimesReservationCancellationGolfer.this.putDay = "Yesterday.";
							} else if (position == 1) {
								TeeTimesReservationCancellationGolfer.this.defaultDate = TeeTimesReservationCancellationGolfer.this.currentdate
										.getToday();
								TeeTimesReservationCancellationGolfer.this.defaultDay = "today";
								TeeTimesReservationCancellationGolfer.this.putDay = "Today.";
							} else if (position == 2) {
								TeeTimesReservationCancellationGolfer.this.defaultDate = TeeTimesReservationCancellationGolfer.this.currentdate
										.getSevenDays();
								TeeTimesReservationCancellationGolfer.this.defaultDay = "7days";
								TeeTimesReservationCancellationGolfer.this.putDay = "7 Days.";
							} else if (position == 3) {
								TeeTimesReservationCancellationGolfer.this.defaultDate = TeeTimesReservationCancellationGolfer.this.currentdate
										.getThisMonth();
								TeeTimesReservationCancellationGolfer.this.defaultDay = "month";
								TeeTimesReservationCancellationGolfer.this.putDay = "This Month.";
							} else if (position == 4) {
								TeeTimesReservationCancellationGolfer.this.defaultDate = TeeTimesReservationCancellationGolfer.this.currentdate
										.getThirtyDays();
								TeeTimesReservationCancellationGolfer.this.defaultDay = "30day";
								TeeTimesReservationCancellationGolfer.this.putDay = "30 Days.";
							} else if (position == 5) {
								TeeTimesReservationCancellationGolfer.this.defaultDate = TeeTimesReservationCancellationGolfer.this.currentdate
										.getThisYear();
								TeeTimesReservationCancellationGolfer.this.defaultDay = "year";
								TeeTimesReservationCancellationGolfer.this.putDay = "This Year.";
							} else if (position == 6) {
								TeeTimesReservationCancellationGolfer.this.defaultDate = "all";
								TeeTimesReservationCancellationGolfer.this.defaultDay = "all";
								TeeTimesReservationCancellationGolfer.this.putDay = "View All.";
							}

							// A new range restarts paging from offset 0 and drops the search and
							// partner filters; the text in the search box is left as it was.
							TeeTimesReservationCancellationGolfer.this.result
									.clear();
							TeeTimesReservationCancellationGolfer.this.lastItem=5;
							TeeTimesReservationCancellationGolfer.this.defaultPagination="0";
							TeeTimesReservationCancellationGolfer.this.defaultSearch="";
							TeeTimesReservationCancellationGolfer.this.defaultPartner = "all";
							// The request gets the freshly reset filter; callBack's 'View
							// Cancellation' branch is what loads a reply into the list.
							TeeTimesReservationCancellationGolfer.this.generalCancellation = new TeeTimesViewCancellationGeneral(
									TeeTimesReservationCancellationGolfer.this,
									TeeTimesReservationCancellationGolfer.this.defaultDate,
									TeeTimesReservationCancellationGolfer.this.defaultDay,
									TeeTimesReservationCancellationGolfer.this.defaultPartner,
									TeeTimesReservationCancellationGolfer.this.defaultPagination,
									TeeTimesReservationCancellationGolfer.this.defaultSearch);
							TeeTimesReservationCancellationGolfer.this.generalCancellation.listener = TeeTimesReservationCancellationGolfer.this;
						}
					}

					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

		this.Partner.add("View All");
		ArrayAdapter<String> partnerAdapter = new ArrayAdapter<String>(this,
				R.layout.my_spinner, this.Partner);
		partnerAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.partnerSpinner.setAdapter(partnerAdapter);
		this.partnerSpinner.setSelection(0);
		this.partnerSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					// Only counts the setup callback; choosing an entry changes no filter, and the
					// only entry is 'View All'.
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						if (TeeTimesReservationCancellationGolfer.this.m_intSpinnerInitiCount2 < 1) {
							TeeTimesReservationCancellationGolfer.this.m_intSpinnerInitiCount2++;
						}
					}

					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
		this.backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// finish() does not stop this method, so the resets below still run before the
				// transition is applied.
				TeeTimesReservationCancellationGolfer.this.finish();
				TeeTimesReservationCancellationGolfer.this.result.clear();
				TeeTimesReservationCancellationGolfer.this.lastItem=5;
				TeeTimesReservationCancellationGolfer.this.defaultPagination="0";
				TeeTimesReservationCancellationGolfer.this.overridePendingTransition(
						R.anim.enter, R.anim.out);
			}
		});
		this.homeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				TeeTimesReservationCancellationGolfer.this.result.clear();
				TeeTimesReservationCancellationGolfer.this.lastItem=5;
				TeeTimesReservationCancellationGolfer.this.defaultPagination="0";
				// Logs the user out of the session before opening TeeTimesP_0; this screen is not
				// finished here.
				TeeTimesReservationCancellationGolfer.this.sessionManager
						.removeLoginUser();
				Intent goToTeeTimesP_0 = new Intent(
						TeeTimesReservationCancellationGolfer.this,
						TeeTimesP_0.class);
				TeeTimesReservationCancellationGolfer.this
						.startActivity(goToTeeTimesP_0);
				TeeTimesReservationCancellationGolfer.this.overridePendingTransition(
						R.anim.enter, R.anim.out);
			}
		});

		// Needs lv1, courseNumbers and amountRefund found above and getcancellationIntent read
		// from the intent.
		displayDataOnChart();


		this.lv1
				.setOnScrollListener(new AbsListView.OnScrollListener() {

					public void onScrollStateChanged(AbsListView view,
                                                     int scrollState) {
                    }

					// load the next page once the end of the list is reached
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
						// Fires only when the last row is visible and the list is longer than
						// lastItem. Example: a first page of 10 rows with lastItem 5 passes (10 >
						// 5), so lastItem becomes 10 and the offset goes from 0 to 10. Further
						// scroll events at 10 rows are then ignored until the next page grows the
						// list past 10.
						if((firstVisibleItem+visibleItemCount)==totalItemCount && totalItemCount>lastItem){
							lastItem=totalItemCount;
							
							// The offset string steps by 10, e.g. '20' becomes '30'; it must stay
							// a decimal number or parseInt throws.
							int tot=Integer.parseInt(defaultPagination) + 10;
							defaultPagination=Integer.toString(tot);
							
							// Same filter as the first page with only the offset changed, so
							// displayDataOnChart appends the new rows to result.
							generalCancellation = new TeeTimesViewCancellationGeneral(
									TeeTimesReservationCancellationGolfer.this,
									defaultDate, defaultDay, defaultPartner,defaultPagination,defaultSearch);
							generalCancellation.listener = TeeTimesReservationCancellationGolfer.this;
						}

					}
				});
		this.searchButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// A blank box counts as no keyword: the list is emptied and a warning shown, and
				// no request is sent.
				if (searchText.getEditableText().toString().length() > 0) {
					try {
						KeyBoardHide.hideKeyboard(TeeTimesReservationCancellationGolfer.this);
						// Encoded so the text can go into a request, e.g. 'Pine Hills' becomes
						// 'Pine+Hills'. If encoding fails, defaultSearch keeps its old value and
						// the request still goes out.
						defaultSearch = URLEncoder.encode(searchText
								.getEditableText().toString(), "utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

					TeeTimesReservationCancellationGolfer.this.result.clear();
					TeeTimesReservationCancellationGolfer.this.lastItem=5;
					TeeTimesReservationCancellationGolfer.this.defaultPagination="0";
					generalCancellation = new TeeTimesViewCancellationGeneral(
							TeeTimesReservationCancellationGolfer.this,
							defaultDate, defaultDay, defaultPartner,defaultPagination,defaultSearch);
					generalCancellation.listener = TeeTimesReservationCancellationGolfer.this;
				} else {
					defaultSearch = "";
					TeeTimesReservationCancellationGolfer.this.result.clear();
					TeeTimesReservationCancellationGolfer.this.cancellationAdapter.notifyDataSetChanged();
					TeeTimesReservationCancellationGolfer.this.lastItem=5;
					TeeTimesReservationCancellationGolfer.this.defaultPagination="0";
					customToast = new CustomToast(getApplicationContext(),
							"warn", "Search Keyword Not Found.");
				}
			}
		});

		this.reservationViewAll.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Asks for reservations with the fixed 7-day, all-partner, first-page filter;
				// callBack's 'View Reservation' branch opens the reservation list with such a
				// reply.
				generalReservation = new TeeTimesReservationViewAllGeneral(
						TeeTimesReservationCancellationGolfer.this, currentdate.getSevenDays(), "7days",
						"all", "0", "");
				generalReservation.listener = TeeTimesReservationCancellationGolfer.this;
			}
		});
		this.reservationViewCancel
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						TeeTimesReservationCancellationGolfer.this.result.clear();
						TeeTimesReservationCancellationGolfer.this.lastItem=5;
						TeeTimesReservationCancellationGolfer.this.defaultPagination="0";
						// The 7-day, all-partner, no-search query also becomes the filter of the
						// following pages.
						TeeTimesReservationCancellationGolfer.this.defaultDate = currentdate.getSevenDays();
						TeeTimesReservationCancellationGolfer.this.defaultDay = "7days";
						TeeTimesReservationCancellationGolfer.this.defaultPartner = "all";
						TeeTimesReservationCancellationGolfer.this.defaultSearch = "";
						TeeTimesReservationCancellationGolfer.this.putDay = "7 Days.";
						generalCancellation = new TeeTimesViewCancellationGeneral(
								TeeTimesReservationCancellationGolfer.this,
								currentdate.getSevenDays(), "7days", "all","0","");
						generalCancellation.listener = TeeTimesReservationCancellationGolfer.this;
					}
				});
		this.cancelBooking.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Leaves defaultPagination as it is; this screen finishes right after opening the
				// booking-cancel screen.
				TeeTimesReservationCancellationGolfer.this.result.clear();
				TeeTimesReservationCancellationGolfer.this.lastItem=5;
				Intent goTocancelBooking = new Intent(
						TeeTimesReservationCancellationGolfer.this,
						TeeTimesReservationBookingCancel.class);
				TeeTimesReservationCancellationGolfer.this
						.startActivity(goTocancelBooking);
				TeeTimesReservationCancellationGolfer.this.overridePendingTransition(
						R.anim.right_to_left, R.anim.left_to_right);
				TeeTimesReservationCancellationGolfer.this.finish();
			}
		});
		this.bookNewGolf.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A 'Book New' reply in callBack opens TeeTimesP_2.
				generalbooking = new TeeTimesBookNewCourseGeneral(TeeTimesReservationCancellationGolfer.this);
				generalbooking.listener = TeeTimesReservationCancellationGolfer.this;
			}
		});

	}

	/**
	 * Same reset as the back arrow, without calling super.onBackPressed().
	 */
	public void onBackPressed() {
		finish();
		result.clear();
		this.lastItem=5;
		this.defaultPagination="0";
		overridePendingTransition(R.anim.enter, R.anim.out);
	}

	/**
	 * Dispatches on Result3, compared ignoring case; Result carries the JSON body, and any other
	 * Result3 value does nothing. 'View Reservation' forwards the JSON as the 'reservationValue'
	 * extra and closes this screen. 'View Cancellation' stores it and reloads the list here, and
	 * 'Book New' opens the booking screen.
	 */
	public void callBack(String Result, String Result2,String Result3) {
		if (Result3.equalsIgnoreCase("View Reservation")) {
			// This also overwrites the static cancellation JSON with the reservation reply.
			getcancellationIntent = Result;
			Intent goToReservationViewAllIntent = new Intent(this,
					TeeTimesReservationViewAllGolfer.class);
			goToReservationViewAllIntent.putExtra("reservationValue",
					getcancellationIntent);
			startActivity(goToReservationViewAllIntent);
			overridePendingTransition(R.anim.right_to_left,
					R.anim.left_to_right);
			finish();
		} else if (Result3.equalsIgnoreCase("View Cancellation")) {
			getcancellationIntent = Result;
			displayDataOnChart();
		} else if (Result3.equalsIgnoreCase("Book New")) {
			Intent goToTeeTimesP_2 = new Intent(this, TeeTimesP_2.class);
			startActivity(goToTeeTimesP_2);
			overridePendingTransition(R.anim.right_to_left,
					R.anim.left_to_right);
			finish();
		}
	}

	/**
	 * Parses getcancellationIntent. An iTotalDisplayRecords of '0' empties the list and shows a
	 * no-data toast. Otherwise each aaData row is copied into a map and appended to result, and a
	 * fresh GetCancellationData wraps the whole list.
	 */
	public void displayDataOnChart() {
		try {
			JSONObject rs = new JSONObject(getcancellationIntent);
			this.totalRecords = rs.getString("iTotalDisplayRecords");
			this.data = rs.getJSONArray("aaData");
			// The empty case clears the count label and shows $0 refunded.
			if (this.totalRecords.equalsIgnoreCase("0")) {
				this.result.clear();
				this.cancellationAdapter = new GetCancellationData(this,
						this.result);
				customToast = new CustomToast(getApplicationContext(), "info",
						"No Data Available for " + this.putDay);
				this.courseNumbers.setText("");
				this.amountRefund.setText("$0");
			} else if (this.data.length() > 0) {
				// N counts only the rows in this reply, e.g. a page of 10 shows '(Last 10
				// Courses)' even when result now holds 20.
				this.courseNumbers.setText("(Last "+this.data.length()+" Courses)");
				for (int i = 0; i < this.data.length(); i++) {
					JSONObject row = this.data.getJSONObject(i);
					HashMap<String, String> storeValues = new HashMap<String, String>();
					storeValues.put(CONFIRMATIONNUMBER, row.getString("confirmation"));
					storeValues.put(GOLFCOURSENAME, row.getString("courseName"));
					storeValues.put(CANCELLEDDATE,
							row.getString("cancelDate"));
					storeValues.put(AMOUNTREFUNDED,
							row.getString("refundAmount"));
					this.result.add(storeValues);
				}
				this.cancellationAdapter = new GetCancellationData(this,
						this.result);

				// getJSONArray throws if totalSum is missing, which jumps to the catch before the
				// list is refreshed.
				this.total = rs.getJSONArray("totalSum");

				if (this.total.length() > 0) {
					// Each entry overwrites the label, so the last one wins; e.g.
					// [{amount_refunded:'40'}] shows '$40'.
					for (int j = 0; j < this.total.length(); j++) {
						JSONObject row = this.total.getJSONObject(j);
						this.amountRefund.setText("$" + row.getString("amount_refunded"));
					}
				}

			}

			// An offset of '0' means a fresh list, so it is shown from the top; later pages keep
			// the reader's position.
			if (this.defaultPagination.equalsIgnoreCase("0")) {
				this.lv1.setAdapter(this.cancellationAdapter);
				this.cancellationAdapter.notifyDataSetChanged();
				this.lv1.setItemsCanFocus(true);
			} else {
				// keep the scroll position while appending the next page
				Parcelable state = this.lv1.onSaveInstanceState();
				this.lv1.setAdapter(this.cancellationAdapter);
				this.cancellationAdapter.notifyDataSetChanged();
				this.lv1.onRestoreInstanceState(state);
				this.lv1.setItemsCanFocus(true);
			}
		} catch (JSONException e1) {
			// Parse failures are only logged; the list and labels keep whatever was set before the
			// throw.
			e1.printStackTrace();
		}
	}
}
