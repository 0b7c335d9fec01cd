/*
 * Shows a paged, filterable list of cancelled tee-time bookings with refund totals, starting from
 * JSON passed in the launching intent. The date-range spinner, the partner spinner, the search
 * box, the reload button and a scroll-to-end trigger each reset or advance a shared set of filter
 * fields (defaultDate, defaultDay, defaultPartner, defaultSearch, defaultPagination). Each then
 * builds a TeeTimesViewCancellationGeneral from those fields and makes this activity its listener.
 * callBack either stores returned JSON in the static fields and redraws through
 * displayDataOnChart, or moves to another screen. Rows pile up in result across pages, so each new
 * query first clears result and resets lastItem to 5 and the offset to "0".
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
 * Implements CallBackListener so the helper objects it creates can be given this activity as their
 * listener; the third callBack argument picks the action.
 */
public class TeeTimesReservationCancellation extends Activity implements CallBackListener
{
	/**
	 * Keys of each row map stored in result and handed to GetCancellationData; the values come
	 * from the confirmation, courseName, cancelDate and refundAmount fields of one aaData entry.
	 */
	static final String CONFIRMATIONNUMBER    = "num";
	static final String GOLFCOURSENAME        = "name";	
	static final String CANCELLEDDATE         = "cancelleddate";
	static final String AMOUNTREFUNDED        = "amntrefund";
	
	private ImageView backButton,homeButton;
	private Button reservationViewAll,reservationViewCancel,bookNewGolf;
	private Button searchButton;
	/**
	 * Static, so the latest cancellation and grand-total JSON strings are shared by every
	 * instance; set from the intent extras in onCreate and replaced in callBack before
	 * displayDataOnChart parses them.
	 */
	public static String getcancellationIntent,getGrandTotalIntent;
	private TextView courseNumbers;
	private TextView totalCoursesNumbers;
	private TextView amountRefund;
	private TextView amountRefundGrandTotal;
	private ListView lv1;
	
	private Spinner dateSpinner,partnerSpinner;
	String choseDay,chosePartner;
	private Button cancelBooking;
	private EditText  searchText;
	
	
	/**
	 * Rows shown so far across all loaded pages; displayDataOnChart appends to it, and each new
	 * query clears it first.
	 */
	List<HashMap<String, String>> result =  new ArrayList<HashMap<String, String>>();
	
	String defaultDate,defaultDay;
	/**
	 * One for each spinner: their counters start at 0, so only the first onItemSelected call of
	 * each listener is ignored.
	 */
	private static final int NO_OF_EVENTS  = 1;
	private static final int NO_OF_EVENTS2 = 1;
	
	TeeTimesReservationViewAllGeneral generalReservation;
	TeeTimesViewCancellationGeneral generalCancellation;
	TeeTimesBookNewCourseGeneral generalbooking;
	
	CurrentDate currentdate;	
	CustomToast customToast = null;
	TeeTimesSessionManageMent sessionManager;
	HashMap<String, String> teeuser;
	
	/**
	 * Text appended to the empty-result toast, kept in step with the date spinner; "This Month."
	 * gives "No Data Available for This Month.".
	 */
	String putDay = "7 Days.";
	
	GetCancellationData cancellationAdapter = null;
	List<String> Date =  new ArrayList<String>();;
	List<String> Partner =  new ArrayList<String>();
	private int m_intSpinnerInitiCount      = 0;
	private int m_intSpinnerInitiCount2     = 0;
	/**
	 * Row count at which the last page was requested; another page loads only once the list grows
	 * past it, so it starts at 5 and goes back to 5 on every reset.
	 */
	int lastItem 								= 5;
	/**
	 * Offset of the page to request, kept as a string and stepped by 10; "0" also tells
	 * displayDataOnChart that this is a first page.
	 */
	String defaultPagination					= "0";
	String defaultSearch                        = "";
	String defaultPartner                       = "all";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	
		setContentView(R.layout.teetimes_reservations_cancel);
	
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		currentdate = new CurrentDate();
		sessionManager = new TeeTimesSessionManageMent(getApplicationContext());
		teeuser = sessionManager.getUserDetail();
		
		// Starts at the 7-day range, matching dateSpinner.setSelection(2) below.
		defaultDate = currentdate.getSevenDays();
		defaultDay = "7days";
	
		//imagebutton
		backButton              = (ImageView)findViewById(R.id.imageView1);
		homeButton              = (ImageView)findViewById(R.id.imageView2);
	
		//button
		reservationViewAll      = (Button) findViewById(R.id.button1);
		reservationViewCancel   = (Button) findViewById(R.id.button2);
		cancelBooking           = (Button) findViewById(R.id.button4);
		bookNewGolf             = (Button) findViewById(R.id.button3);
		searchText              = (EditText) findViewById(R.id.editText1);
		
		
		searchButton            = (Button) findViewById(R.id.button5);
		
		//spinner
		
		dateSpinner             =  (Spinner)findViewById(R.id.spinner1);
		partnerSpinner          =  (Spinner)findViewById(R.id.spinner2);
		
		
		//textView
		courseNumbers           = (TextView) findViewById(R.id.textView50);
		totalCoursesNumbers     = (TextView) findViewById(R.id.textView500);
		amountRefund            = (TextView) findViewById(R.id.textView70);
		amountRefundGrandTotal = (TextView) findViewById(R.id.textView700);

		
		//listview
		lv1             = (ListView) findViewById(R.id.listView1);
	
		// Both extras are JSON strings: displayDataOnChart reads iTotalDisplayRecords, aaData and
		// totalSum from the first, and grandTotal from the second.
		getcancellationIntent = getIntent().getStringExtra("cancellationValue");
		getGrandTotalIntent   = getIntent().getStringExtra("grandTotal");
		
		//======= date spinner data ==============
		
		Date.add("Yesterday");
		Date.add("Today");
		Date.add("7 Days");
		Date.add("This Month");
		Date.add("30 Days");
		Date.add("This Year");
		Date.add("View All");
	
		// The listener below maps these positions to date filters, from 0 for Yesterday up to 6
		// for View All, so reordering the labels needs the same change there.
		final ArrayAdapter<String> dateAdapter = new ArrayAdapter<String>(TeeTimesReservationCancellation.this, R.layout.my_spinner, Date);
		dateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		dateSpinner.setAdapter(dateAdapter);
		dateSpinner.setSelection(2);
		dateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				parent.getItemAtPosition(position).toString();

				// skip the selection event fired when the spinner is first laid out
				if (m_intSpinnerInitiCount < NO_OF_EVENTS) {
					m_intSpinnerInitiCount++;

				} else {
					// Each position sets the date string sent with the request, a short day code
					// and the putDay label; position 6 sends "all" for both instead of a date.
					if (position == 0) {
						defaultDate = currentdate.getYesterDay();
						defaultDay = "yesterday";
						putDay = "Yesterday.";
						
					} else if (position == 1) {
						defaultDate = currentdate.getToday();
						defaultDay = "today";
						putDay = "Today.";
					} else if (position == 2) {
						defaultDate = currentdate.getSevenDays();
						defaultDay = "7days";
						putDay = "7 Days.";
					} else if (position == 3) {
						defaultDate = currentdate.getThisMonth();
						defaultDay = "month";
						putDay = "This Month.";
					} else if (position == 4) {
						defaultDate = currentdate.getThirtyDays();
						defaultDay = "30day";
						putDay = "30 Days.";
					} else if (position == 5) {
						defaultDate = currentdate.getThisYear();
						defaultDay = "year";
						putDay = "This Year.";
					} else if (position == 6) {
						defaultDate = "all";
						defaultDay = "all";
						putDay = "View All.";
	
					}
					
					// A new date range starts over: paging, search text and partner filter all go
					// back to their defaults before the request.
					result.clear();
					lastItem = 5;
					defaultPagination = "0";
					defaultSearch = "";
					defaultPartner = "all";
					
				
					// The helper receives the filters as constructor arguments; its listener field
					// is set right after construction to this activity.
					generalCancellation = new TeeTimesViewCancellationGeneral(TeeTimesReservationCancellation.this,defaultDate,defaultDay,defaultPartner,defaultPagination,defaultSearch);	
					generalCancellation.listener = TeeTimesReservationCancellation.this;

				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}

		});
		
		//======= Partner spinner data ==============

		Partner.add("View All");
		// The session's logplist value holds JSON with a data array of agents, each giving an
		// agentId, a depth and an agentName.
		partnerList = teeuser.get("logplist");
		try {
			JSONObject json_data = new JSONObject(partnerList);
			JSONArray listData = json_data.getJSONArray("data");
			// Indexed like listData, so the agent at spinner position 3 has its id in
			// storeAgenId[2].
			storeAgenId=new String[listData.length()];
			for (int i = 0; i < listData.length(); i++) {
				JSONObject rw = listData.getJSONObject(i);
				String agentId = rw.getString("agentId");
				storeAgenId[i]=agentId;
				String depth = rw.getString("depth");
				String agentName = rw.getString("agentName");
				// Depths 1, 2 and 3 get 6, 12 and 18 leading spaces so the names read as a tree;
				// any other depth is left unindented.
				if (depth.equalsIgnoreCase("1")) {
					agentName = "      " + agentName;
				} else if (depth.equalsIgnoreCase("2")) {
					agentName = "            " + agentName;
				} else if (depth.equalsIgnoreCase("3")) {
					agentName = "                  " + agentName;
				}
				Partner.add(agentName);
			}
		} catch (JSONException e1) {
			// On bad JSON the spinner keeps View All and any agents added before the error.
			e1.printStackTrace();
		}

		ArrayAdapter<String> partnerAdapter = new ArrayAdapter<String>(TeeTimesReservationCancellation.this, R.layout.my_spinner, Partner);
		partnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		partnerSpinner.setAdapter(partnerAdapter);
		partnerSpinner.setSelection(0);
		partnerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				
				if (m_intSpinnerInitiCount2 < NO_OF_EVENTS2) {
					m_intSpinnerInitiCount2++;

				} else {
					selectedParent = parent.getItemAtPosition(position).toString();
					defaultPartner = "all";
					
					 // The label text picks the View All case; any other position is turned into
					 // an agent id.
					 if (selectedParent.equalsIgnoreCase("View All"))
					 {
						 defaultPartner = "all";
					 }					 
					 else 
					 {
						// position 0 is "View All", agent ids start at position 1
						 defaultPartner = storeAgenId[position-1];		
					 }

					// Unlike a date change, a partner change keeps the current date range and
					// search text and resets only the paging.
					result.clear();
					lastItem = 5;
					defaultPagination = "0";
					generalCancellation = new TeeTimesViewCancellationGeneral(TeeTimesReservationCancellation.this,defaultDate,defaultDay,defaultPartner,defaultPagination,defaultSearch);

					generalCancellation.listener = TeeTimesReservationCancellation.this;

				}


			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}

		});

		//onBackButton pressed
		backButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// finish only schedules the close, so the clears and the transition after it still
				// run.
				TeeTimesReservationCancellation.this.finish();			
				result.clear();
		        lastItem 								= 5;
				defaultPagination 					= "0";
				TeeTimesReservationCancellation.this.overridePendingTransition(R.anim.enter,R.anim.out);
			}
		});
	
		//OnClick home button
		homeButton.setOnClickListener(new View.OnClickListener()
		{
	
			@Override
			public void onClick(View arg0)
			{
				result.clear();
		        lastItem = 5;
				defaultPagination = "0";
				// Calls removeLoginUser on the session before opening TeeTimesP_0; this activity
				// is not finished here.
				sessionManager.removeLoginUser();
				Intent goToTeeTimesP_0 = new Intent(TeeTimesReservationCancellation.this,TeeTimesP_0.class);
				TeeTimesReservationCancellation.this.startActivity(goToTeeTimesP_0);			
				TeeTimesReservationCancellation.this.overridePendingTransition(R.anim.enter, R.anim.out);
	
			}
		});
	
		//call report adapter
	
		displayDataOnChart();
		
	
				
		lv1.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
				// load the next page once the end of the list is reached
				if ((firstVisibleItem + visibleItemCount) == totalItemCount && totalItemCount > lastItem) {
					// Example: a first page of 10 rows with lastItem 5 reaches the end, 10 > 5, so
					// lastItem becomes 10 and the offset goes from "0" to "10". The next end at 20
					// rows gives offset "20". A first page of 5 rows or fewer never triggers this.
					lastItem = totalItemCount;
			         	
					int buildInc = 0;
					buildInc = Integer.parseInt(defaultPagination)+10;
					defaultPagination = (Integer.toString(buildInc));
					generalCancellation = new TeeTimesViewCancellationGeneral(TeeTimesReservationCancellation.this, defaultDate, defaultDay, defaultPartner, defaultPagination,defaultSearch);
					generalCancellation.listener = TeeTimesReservationCancellation.this;
				}
			}
		});		
		
		 searchButton.setOnClickListener(new View.OnClickListener()
	        {

				@Override
				public void onClick(View arg0) 
				{
					  
					// An empty keyword sends no request. It clears the stored search and the
					// list, and shows a warning.
					if(searchText.getEditableText().toString().length() > 0)
					{
						
						try 
						{
							KeyBoardHide.hideKeyboard(TeeTimesReservationCancellation.this);
							// The keyword is URL-encoded as UTF-8, so "pine hill" becomes
							// "pine+hill"; the date and partner filters are kept for the search.
							defaultSearch = URLEncoder.encode(searchText.getEditableText().toString(), "utf-8");
						} 
						catch (UnsupportedEncodingException e) 
						{
							// If encoding fails, defaultSearch keeps its earlier value and the
							// request below still goes out.
							e.printStackTrace();
						}
						   
			                
			                result.clear();
			                defaultPagination = "0";
			                lastItem = 5;
				            generalCancellation = new TeeTimesViewCancellationGeneral(TeeTimesReservationCancellation.this,defaultDate, defaultDay, defaultPartner, defaultPagination,defaultSearch);	
				            generalCancellation.listener = TeeTimesReservationCancellation.this;

						
					}
					else
					{
						defaultSearch = "";
						result.clear();
						cancellationAdapter.notifyDataSetChanged();
				        lastItem 								= 5;
						defaultPagination 					= "0";
						customToast = new CustomToast(getApplicationContext(), "warn", "Search Keyword Not Found.");
					}
				}
	        });

		
		//ViewAll Pressed
				
				reservationViewAll.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) 
					{
						// Requests the 7-day, all-partner, first-page reservation list; a View
						// Reservation callBack then opens TeeTimesReservationViewAll.
						generalReservation = new TeeTimesReservationViewAllGeneral(TeeTimesReservationCancellation.this,currentdate.getSevenDays(),"7days","all","0","");
						
						generalReservation.listener = TeeTimesReservationCancellation.this;
		
					}
				});
				
	
		//view Cancellation button
		
		reservationViewCancel.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {
			
				result.clear();
		        lastItem 								= 5;
				defaultPagination 					= "0";
				
				
				// This button always reloads with the 7-day, all-partner, no-search defaults, not
				// the current filters, and keeps them as the filters of the following pages.
				defaultDate = currentdate.getSevenDays();
				defaultDay = "7days";
				defaultPartner = "all";
				defaultSearch = "";
				putDay = "7 Days.";
				generalCancellation = new TeeTimesViewCancellationGeneral(TeeTimesReservationCancellation.this,currentdate.getSevenDays(),"7days","all","0","");
				generalCancellation.listener = TeeTimesReservationCancellation.this;
			}
		});
		
		//cancel booking
		
		cancelBooking.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				
				result.clear();
		        lastItem 								= 5;
				Intent goTocancelBooking = new Intent(TeeTimesReservationCancellation.this,TeeTimesReservationBookingCancel.class);
				TeeTimesReservationCancellation.this.startActivity(goTocancelBooking);
				TeeTimesReservationCancellation.this.overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
				TeeTimesReservationCancellation.this.finish();
			}
		});
		
		//Book New
		bookNewGolf.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A Book New result in callBack then opens TeeTimesP_2.
				generalbooking = new TeeTimesBookNewCourseGeneral(TeeTimesReservationCancellation.this);
				generalbooking.listener = TeeTimesReservationCancellation.this;
			}
		});
	
	
	}	
	
	@Override
	public void onBackPressed() 
	{
		// Same steps as the back image: close, reset the paging state, play the enter/out
		// transition.
		TeeTimesReservationCancellation.this.finish();
		result.clear();
        lastItem 								= 5;
		defaultPagination 					= "0";
		overridePendingTransition(R.anim.enter,R.anim.out);
	}

@Override
public void callBack(String Result1, String Result2, String Result3) {

	// Result3 is matched case-insensitively as an action label, while Result1 and Result2 carry
	// the list JSON and the grand-total JSON; a label other than these three does nothing.
	if(Result3.equalsIgnoreCase("View Reservation"))
	{
		getcancellationIntent = Result1;
		getGrandTotalIntent = Result2;
		Intent goToReservationViewAllIntent = new Intent(TeeTimesReservationCancellation.this,TeeTimesReservationViewAll.class)
		.putExtra("reservationValue", getcancellationIntent)
		.putExtra("grandTotal", getGrandTotalIntent);
		TeeTimesReservationCancellation.this.startActivity(goToReservationViewAllIntent);
		TeeTimesReservationCancellation.this.overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
		TeeTimesReservationCancellation.this.finish();		
	}
	
	else if(Result3.equalsIgnoreCase("View Cancellation"))
	{
		// Stays on this screen: the new JSON replaces the static copies and is drawn, and its rows
		// are appended to whatever result still holds.
		getcancellationIntent = Result1;
		getGrandTotalIntent  = Result2;
		displayDataOnChart();
	}
	
	else if(Result3.equalsIgnoreCase("Book New"))
	{
		Intent goToTeeTimesP_2 = new Intent(TeeTimesReservationCancellation.this,TeeTimesP_2.class);
		TeeTimesReservationCancellation.this.startActivity(goToTeeTimesP_2);
		TeeTimesReservationCancellation.this.overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
		TeeTimesReservationCancellation.this.finish();
	}

}

/**
 * Parts of the last parsed response: data is the aaData page and total the totalSum array.
 */
JSONArray data,total;
String totalRecords,partnerList;
/**
 * Agent ids in partner spinner order, filled once in onCreate.
 */
String storeAgenId[];
String selectedParent;

/**
 * Parses getcancellationIntent, appends its rows to result, fills the counters and refund totals,
 * and sets a fresh adapter on the list.
 */
public void displayDataOnChart()
{
	try {
		JSONObject rs       = new JSONObject(getcancellationIntent);
		// iTotalDisplayRecords is compared as a string, so only the exact text "0" counts as no
		// matches.
		totalRecords        = rs.getString("iTotalDisplayRecords");
		data                = rs.getJSONArray("aaData");
		
		// No matches: the list and counters are emptied and the toast names the date range, e.g.
		// "No Data Available for 7 Days.".
		if (totalRecords.equalsIgnoreCase("0"))
		{
			result.clear();
			cancellationAdapter = new GetCancellationData(
					TeeTimesReservationCancellation.this, result);
			customToast = new CustomToast(getApplicationContext(), "info",
					"No Data Available for " + putDay);
			courseNumbers.setText("");
			totalCoursesNumbers.setText("");
			amountRefund.setText("$0");
			amountRefundGrandTotal.setText("$0");
		} else if (data.length() > 0) {
			// courseNumbers shows the rows in this page only, while totalCoursesNumbers shows the
			// full count from the response.
			courseNumbers.setText(String.valueOf(data.length()));
			totalCoursesNumbers.setText(totalRecords);

		// Each aaData row becomes one map appended to result, so later pages add to the rows
		// already shown.
		for ( int i=0 ; i < data.length(); i++)
		{
				JSONObject row                 = data.getJSONObject(i);
				HashMap<String, String> storeValues = new HashMap<String, String>();
				storeValues.put(CONFIRMATIONNUMBER, row.getString("confirmation"));
				storeValues.put(GOLFCOURSENAME, row.getString("courseName"));					
				storeValues.put(CANCELLEDDATE, row.getString("cancelDate"));
				storeValues.put(AMOUNTREFUNDED, row.getString("refundAmount"));
				result.add(storeValues);
			}
			
			// A new adapter is built over the whole result list on every call.
			cancellationAdapter = new GetCancellationData(TeeTimesReservationCancellation.this, result);			

		
			total = rs.getJSONArray("totalSum");
			if (total.length() > 0) {
				// Each entry overwrites the label, so the amount_refunded of the last totalSum
				// entry is what shows.
				for (int j = 0; j < total.length(); j++) {
					JSONObject row = total.getJSONObject(j);
					amountRefund.setText("$"+row.getString("amount_refunded"));
				}
			} 
			
			// The grand total comes from the separate grandTotal JSON, again showing the
			// amount_refunded of the last entry.
			JSONObject jsonGrandTotal = new JSONObject(getGrandTotalIntent);

			JSONArray grantotal = jsonGrandTotal.getJSONArray("grandTotal");
			
			
			if (grantotal.length() > 0) {
				for (int k = 0; k < grantotal.length(); k++) {
					JSONObject row = grantotal.getJSONObject(k);
					amountRefundGrandTotal.setText("$"+row.getString("amount_refunded"));
				}
			}

		}
		// On a first page the new adapter is set with no saved scroll position, so the list starts
		// at its top.
		if(defaultPagination.equalsIgnoreCase("0"))
		{
			lv1.setAdapter(cancellationAdapter);
			cancellationAdapter.notifyDataSetChanged();
			lv1.setItemsCanFocus(true);	
		}
		else
		{
			// keep the scroll position when a further page is appended
			Parcelable state = lv1.onSaveInstanceState();
			lv1.setAdapter(cancellationAdapter);
			cancellationAdapter.notifyDataSetChanged();
			lv1.onRestoreInstanceState(state);
			lv1.setItemsCanFocus(true);	
		}
		
	} catch (JSONException e1) {
		// A missing key or bad JSON stops drawing at that point, and views already set keep their
		// values.
		e1.printStackTrace();
	}
}

}
