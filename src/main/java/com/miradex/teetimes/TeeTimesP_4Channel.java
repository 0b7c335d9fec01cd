/*
 * Turns a JSON list of tee times, passed in through the intent, into a tickable list, and sends
 * the ticked values to the server before leaving. onCreate reads the intent, fills result and
 * totalLength, and binds GetChannelCourseAdapter, whose static checkedItemList is read by row
 * position. The back button, back press and search-again button each join the ticked values into
 * finalString and save it in TeeTimesP_0.keepFinalString. Each then starts
 * SendDataForSaveOnSession, which covers the screen with a popup, posts finalString, and uses
 * search_btn_pressed to pick the next screen.
 */
package com.miradex.teetimes;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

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
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the rows from the "jsonresult" extra as a checkable list. On back, back press or search
 * again, it posts the checked values to course_time_cart.php, then, once the post got a reply,
 * either finishes or opens HTMLViewActivity1.
 */
public class TeeTimesP_4Channel extends Activity  {
	
	private ImageView backButton,homeButton;
	private Button searchAgainButton;
	ListView lv1;
	private TextView titleText;
	/* Variable Start */
	
	GetChannelCourseAdapter dataAdapter=null;
	/**
	 * Holds the parsed rows, one map per row in reply order. Index j here is the same row as
	 * checkedItemList[j], which the send loops rely on when they read ID by position.
	 */
	ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();	
	/**
	 * Read once when the activity is built. The post appends "course_time_cart.php" directly to
	 * it, with no separator added.
	 */
	String url = Global.baseUrl;
	static String COOKIEVALUE = "a" ;
	List<Cookie> cookies;
	/*Variable Declarations*/
	private String finalString="";
	private String final_course_id="";
	/**
	 * Static, so every instance of this screen shares it and it outlives them. The parsing
	 * branches in onCreate set it to the row count or to 0, and the send loops use it as the
	 * number of rows to scan.
	 */
	static int totalLength=0;
	JSONArray data = null;
	String type=null;
	String jsonResult=null;
	String jsonResult1=null;
	String realCurr = null;
	
	
	/*Variable Strings for hashmap*/
	static final String NAME = "name";
	static final String ID = "id";
	static final String ADDRESS = "add";
	static final String CHECKED = "checked";
	static final String PRICE = "prc";
	static final String TIME = "time";
	static final String CURR = "curr";
	static final String CHKBOXVALUE = "check_box_value";
	
	/*Variables passed on to the HTML view*/
	static String mydate=null;
	/**
	 * Like mydate above, players and selected_course_name are static and hold values passed on to
	 * HTMLViewActivity1; mydate is also rewritten by the date picker.
	 */
	static String players=null;
	private String course_id=null;
	private String sys_course_id=null;
	static String selected_course_name=null;
	
	/* Variables for DatePicker popup */
	private TextView mDateDisplay;
	private ImageView mPickDate;
	/**
	 * mMonth is zero-based, as Calendar and DatePickerDialog use it; updateDisplay and the date
	 * listener add 1 before showing or sending it.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;

	/**
	 * Id passed to showDialog; onCreateDialog builds the date picker only for this value and
	 * returns null for any other.
	 */
	static final int DATE_DIALOG_ID = 0;
	
	/**
	 * Set only by the search-again button. onPostExecute reads it to open HTMLViewActivity1
	 * instead of finishing, and clears it on that branch and when the post failed.
	 */
	boolean search_btn_pressed=false;
	
	/* Variable End */
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teetimes_p_4);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Date Content Start
        mDateDisplay = (TextView) findViewById(R.id.editText1);
		mPickDate = (ImageView) findViewById(R.id.imageView3);
		 
		// add a click listener to the button
		 mPickDate.setOnClickListener(new View.OnClickListener() {
		
		 @Override
		public void onClick(View v) { showDialog(DATE_DIALOG_ID); } });
			
			// add a click listener to the date text
		mDateDisplay.setOnClickListener(new View.OnClickListener() {
			
		@Override
		public void onClick(View v) {showDialog(DATE_DIALOG_ID); } });
		
		// get the current date
		final Calendar c = Calendar.getInstance();
		// Today's date fills the fields first; the date from the intent replaces it below.
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		// display the current date
		updateDisplay();
		
		// Date Content End
		
	
		/* Pass Variable Start */
		
		course_id = getIntent().getStringExtra("course_id");
		selected_course_name = getIntent().getStringExtra("course_name");
		sys_course_id = getIntent().getStringExtra("sys_course_id");
		players = getIntent().getStringExtra("players");
		mydate = getIntent().getStringExtra("date");
		// The "date" extra must be year, month and day joined by "-"; a null extra or fewer than
		// three parts throws here.
		String[] splitDate = mydate.split("-");
		String	YEAR = splitDate[0];
		String MONTH = splitDate[1];
		String DAY = splitDate[2];
		mYear = Integer.parseInt(YEAR);//year
		mMonth = Integer.parseInt(MONTH);
		// The extra carries a 1-based month: for example "03" parses to 3 and is stored as 2 to
		// match the zero-based picker.
		mMonth = mMonth-1;
		mDay = Integer.parseInt(DAY);

		/* Pass Variable End */
		
		//calling updateDisplay() to assign the selected date...
		updateDisplay();
		
		searchAgainButton = (Button) findViewById(R.id.button2);
		backButton = (ImageView) findViewById(R.id.imageView1);
		homeButton = (ImageView) findViewById(R.id.imageView2);
		
		
		//Setting Course Name on Title Bar Start
		titleText = (TextView) findViewById(R.id.textView1);
		titleText.setText(selected_course_name);
		//Setting Course Name on Title Bar End
		
		lv1=(ListView)findViewById(R.id.listView1);
		// Back button: it does not set search_btn_pressed, so after a reply onPostExecute finishes
		// this screen rather than opening the next one.
		backButton.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				try
				{
					// With no rows loaded, the value saved by an earlier send is read back and
					// posted again.
					if(totalLength>0)
					{
						finalString="";
						final_course_id="";
						// Example: three rows with rows 0 and 2 ticked as v0 and v2 give
						// finalString "v0#v2#", and final_course_id gets their two IDs, each
						// followed by "#". With none ticked, finalString stays empty and the saved
						// value is left unchanged.
						for(int j=0;j<totalLength;j++)
						{
							// checkedItemList must hold at least totalLength non-null entries. A
							// null array or entry lands in the NullPointerException handler, which
							// zeroes totalLength and skips the post.
							if(!GetChannelCourseAdapter.checkedItemList[j].equalsIgnoreCase("empty"))
							{
							/*Get checked box value through its Position and then getting it on Array String*/
							String chk_box_value = GetChannelCourseAdapter.checkedItemList[j];
							
							/*Get Data on position from hashmap and storing it in String*/
							String chk_cource_id = result.get(j).get(ID);
							
							final_course_id= final_course_id+chk_cource_id+"#";
							
							finalString=finalString+chk_box_value+"#";
							
							// The running string is saved after each ticked row, so the stored
							// value ends as the full joined string. TeeTimesP_0.keepFinalString
							// must already exist, or this throws into the null handler.
							SharedPreferences.Editor finalstrEditor = TeeTimesP_0.keepFinalString.edit();
							finalstrEditor.putString("FINALSTRINGFORSESSION",finalString);
							finalstrEditor.commit();
							System.out.println("Session_string:"+finalString);
							System.out.println("Session_course_id"+final_course_id);
						}}
				
					}
					else
					{
						finalString=TeeTimesP_0.keepFinalString.getString("FINALSTRINGFORSESSION", "");
					}
					// Reached only if the loop finished without an exception; the task reads
					// finalString from this activity while it runs in the background.
					new SendDataForSaveOnSession().execute();
				}

				catch(NullPointerException e)
				{	totalLength=0;
					Toast.makeText(getApplicationContext(), "No Data Available", Toast.LENGTH_LONG).show();
				}
				catch(RuntimeException e)
				{
				Toast.makeText(getApplicationContext(), "Can't Fetch Data Successfully", Toast.LENGTH_LONG).show();
				}
				catch(Exception e)
				{Toast.makeText(getApplicationContext(), "Unknown Ex", Toast.LENGTH_LONG).show();}
			}
		});
		
		/* Button Home Task Start */
		homeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent goToTeeTimesP_0=new Intent(TeeTimesP_4Channel.this,TeeTimesP_0.class);
				startActivity(goToTeeTimesP_0);
				overridePendingTransition(R.anim.enter, R.anim.out);
				
			}
		});
		/* Button Home Task End */
		
		searchAgainButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Set before the try, so it is already true when the task's onPostExecute checks
				// it.
				search_btn_pressed=true;
				try
				{				
					// Same joining and saving as the back button; only the flag above differs, and
					// it sends this path to HTMLViewActivity1 after a reply.
					if(totalLength>0)
					{
						finalString="";
						final_course_id="";
						for(int j=0;j<totalLength;j++)
						{
							if(!GetChannelCourseAdapter.checkedItemList[j].equalsIgnoreCase("empty"))
							{
							/*Get checked box value through its Position and then getting it on Array String*/
							String chk_box_value = GetChannelCourseAdapter.checkedItemList[j];
							
							/*Get Data on position from hashmap and storing it in String*/
							String chk_cource_id = result.get(j).get(ID);
							
							final_course_id= final_course_id+chk_cource_id+"#";
							
							finalString=finalString+chk_box_value+"#";
							
							SharedPreferences.Editor finalstrEditor = TeeTimesP_0.keepFinalString.edit();
							finalstrEditor.putString("FINALSTRINGFORSESSION",finalString);
							finalstrEditor.commit();
							System.out.println("Session_string:"+finalString);
							System.out.println("Session_course_id"+final_course_id);
						}}
				
					}
					else
					{
						finalString=TeeTimesP_0.keepFinalString.getString("FINALSTRINGFORSESSION", "");
					}
					new SendDataForSaveOnSession().execute();
				}

				catch(NullPointerException e)
				{	totalLength=0;
					Toast.makeText(getApplicationContext(), "No Data Available", Toast.LENGTH_LONG).show();
				}
				catch(RuntimeException e)
				{
				Toast.makeText(getApplicationContext(), "Can't Fetch Data Successfully", Toast.LENGTH_LONG).show();
				}
				catch(Exception e)
				{Toast.makeText(getApplicationContext(), "Unknown Ex", Toast.LENGTH_LONG).show();}
				
			}
		});
		
		// The whole tee-time reply arrives as one string. The checks below separate a session
		// notice or an empty page from JSON before parsing.
		jsonResult=getIntent().getStringExtra("jsonresult");
		// A reply starting with this text is handled as a lapsed server session: the dialog only
		// asks the user to go back, and no list is bound.
		if(jsonResult.startsWith("Seems you're inactive from a long time"))
		{
			AlertDialog.Builder alertbox = new AlertDialog.Builder(getWindow().getDecorView().getRootView().getContext());
			
			// set the message to display
		    alertbox.setMessage("We've hit a water hazard.\n Please press your back button and search for this course again.");

		    // set the title
		    alertbox.setTitle("Alert");
		    
		    alertbox.setIcon(R.drawable.ic_smallest);

		    // set a positive button that just closes the dialog
		    alertbox.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface arg0, int arg1) 
		        {	
		        }
		    });

		   alertbox.show();  
		   totalLength=0;
		}
		else
		{
		// A reply that begins with a closing body tag carries no rows and is handled as no course
		// found for the date.
		if(jsonResult.startsWith("</body>"))
		{
			AlertDialog.Builder alertbox = new AlertDialog.Builder(getWindow().getDecorView().getRootView().getContext());
			
			// set the message to display
		    alertbox.setMessage("No Course Found For This Date.You Can Search For Another Date");

		    // set the title
		    alertbox.setTitle("Alert");
		    
		    alertbox.setIcon(R.drawable.ic_smallest);

		    // set a positive button that just closes the dialog
		    alertbox.setPositiveButton("Ok", new DialogInterface.OnClickListener() 
		    { public void onClick(DialogInterface arg0, int arg1) 
		        {	
		        }
		    });

		   alertbox.show();  
		   totalLength=0;
		   lv1.setAdapter(null);
		}
		else
		{
				try 
				{
					// Expects an object with a "type" string and a "data" array; a missing key
					// throws JSONException and lands in the catch below.
					JSONObject object = new JSONObject(jsonResult);
					type=object.getString("type");
					data=object.getJSONArray("data");

					boolean isSuccess= type.equalsIgnoreCase("success");
					// Rows are shown only when type is "success", in any letter case, and data has
					// at least one entry; otherwise the no-course dialog appears.
					if((data.length()>0)&(isSuccess))
					{
							
					// Set before the rows are read; a JSONException in a later row sets it back to 0.
					totalLength=data.length();
					for (int i = 0; i < data.length(); i++) {
							
						HashMap<String, String> storeValues = new HashMap<String, String>();
						
						  // Each row must carry all seven keys read here. They are copied as
						  // strings under the short key constants declared above.
						  JSONObject row = data.getJSONObject(i);
							  storeValues.put(ADDRESS, row.getString("address"));
								storeValues.put(ID, row.getString("ID"));
								storeValues.put(CHECKED, row.getString("checked"));
								storeValues.put(NAME, row.getString("name"));
								storeValues.put(PRICE, row.getString("course_price"));
								storeValues.put(TIME, row.getString("formatted_time"));
								storeValues.put(CHKBOXVALUE, row.getString("check_box_value"));
								result.add(storeValues);					
					}
					// The adapter gets this activity and the filled list; letting items take focus
					// allows controls inside each row to receive it.
					dataAdapter = new GetChannelCourseAdapter(TeeTimesP_4Channel.this, result);
					dataAdapter.notifyDataSetChanged();
					lv1.setAdapter(dataAdapter);
					lv1.setItemsCanFocus(true);
					
					}
					else
					{
						AlertDialog.Builder alertbox = new AlertDialog.Builder(getWindow().getDecorView().getRootView().getContext());
						
						// set the message to display
					    alertbox.setMessage("No Course Found For This Date.You Can Search For Another Date");

					    // set the title
					    alertbox.setTitle("Alert");
					    
					    alertbox.setIcon(R.drawable.ic_smallest);

					    // set a positive button that just closes the dialog
					    alertbox.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					        public void onClick(DialogInterface arg0, int arg1) 
					        {	
					        }
					    });

					   alertbox.show();  
					   totalLength=0;
					   lv1.setAdapter(null);
					}
				}
				
				catch (JSONException e1) 
				{
					e1.printStackTrace();
					// Rows parsed before the bad one stay in result, but totalLength 0 stops the
					// send loops from reading them.
					totalLength=0;
					Toast.makeText(getApplicationContext(), "Can't Fetch Data Successfully", Toast.LENGTH_LONG).show();
				}
				catch(NullPointerException e)
				{Toast.makeText(getApplicationContext(), "No Data Available", Toast.LENGTH_LONG).show();}
				catch(RuntimeException e)
				{Toast.makeText(getApplicationContext(), "Can't Fetch Data Successfully", Toast.LENGTH_LONG).show();}
				catch(Exception e)
				{Toast.makeText(getApplicationContext(), "Unknown Ex", Toast.LENGTH_LONG).show();}
		}
		}
	}



	// updates the date in the TextView
	private void updateDisplay() { mDateDisplay.setText( new StringBuilder() // Month is 0 based, just add 1
	.append(mYear).append(" - ") .append(mMonth + 1).append(" - ") .append(mDay).append("")); }
	
	/**
	 * showDialog calls this the first time an id is shown and then reuses the returned dialog. The
	 * picker opens at the field values from that first call and afterwards keeps its own
	 * selection.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
	
		Dialog dialog = null;
	
		switch (id) {
	
		case DATE_DIALOG_ID:
	
		dialog = new DatePickerDialog(this, 
	
		mDateSetListener, mYear, mMonth, mDay);
	
		break;
	
		}
	
		return dialog;
	
	}
	
	// the callback received when the user "sets" the date in the dialog
	
	private DatePickerDialog.OnDateSetListener mDateSetListener =
	
	new DatePickerDialog.OnDateSetListener() {
	
	// Stores the picked date in the fields and on screen, then rebuilds mydate, so the date passed
	// on to HTMLViewActivity1 follows the picker.
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
	
		mYear = year;
	
		mMonth = monthOfYear;
	
		mDay = dayOfMonth;
	
		updateDisplay();
		// Example: year Y, zero-based month 2 and day 9 give "Y-3-9" here, which the padding below
		// turns into "Y-03-09".
		StringBuilder nowUsed = new StringBuilder().append(mYear).append("-").append(mMonth + 1).append("-").append(mDay).append("");

		String[] myDate = nowUsed.toString().split("-");
		String c_year = myDate[0];
		String c_month = myDate[1];	   
		String c_date = myDate[2];
		
		if(c_month.length()==1){
			c_month = "0" +c_month;
		}
		if(c_date.length()==1){
			c_date = "0" +c_date;
		}		
		// mydate is static, so the picked date also replaces the one read from the intent.
		mydate =c_year+"-"+c_month +"-"+c_date;
		
	} };
	@Override	public void onPause() {	super.onPause();	}
	@Override	public void onResume() { super.onResume(); }


	//BackPress handling
	@Override
	public void onBackPressed() {
		try
		{
			// While the send popup is showing, back press does nothing and the screen stays open.
			// Otherwise it posts like the back button instead of calling super, so leaving waits
			// for onPostExecute.
			if(popupWindow==null || popupWindow.isShowing()==false)
			{
			
				
				try
				{
					if(totalLength>0)
					{
						finalString="";
						final_course_id="";
						for(int j=0;j<totalLength;j++)
						{
							if(!GetChannelCourseAdapter.checkedItemList[j].equalsIgnoreCase("empty"))
							{
							/*Get checked box value through its Position and then getting it on Array String*/
							String chk_box_value = GetChannelCourseAdapter.checkedItemList[j];
							
							/*Get Data on position from hashmap and storing it in String*/
							String chk_cource_id = result.get(j).get(ID);
							
							final_course_id= final_course_id+chk_cource_id+"#";
							
							finalString=finalString+chk_box_value+"#";
							
							SharedPreferences.Editor finalstrEditor = TeeTimesP_0.keepFinalString.edit();
							finalstrEditor.putString("FINALSTRINGFORSESSION",finalString);
							finalstrEditor.commit();
							System.out.println("Session_string:"+finalString);
							System.out.println("Session_course_id"+final_course_id);
						}}
				
					}
					else
					{
						finalString=TeeTimesP_0.keepFinalString.getString("FINALSTRINGFORSESSION", "");
					}
					// If this block throws, the user sees a toast and the screen stays, since no
					// task has been started.
					new SendDataForSaveOnSession().execute();
				}

				catch(NullPointerException e)
				{	totalLength=0;
					Toast.makeText(getApplicationContext(), "No Data Available", Toast.LENGTH_LONG).show();
				}
				catch(RuntimeException e)
				{
				Toast.makeText(getApplicationContext(), "Due to Some Problem Can't Fetch Data Successfully", Toast.LENGTH_LONG).show();
				}
				catch(Exception e)
				{Toast.makeText(getApplicationContext(), "Unknown Ex", Toast.LENGTH_LONG).show();}
				
			}
			
			}	catch(Exception e){}
	}
		

	/* settings popup Start*/
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu is inflated from R.layout.settings, and returning true lets it show.
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.layout.settings, menu);
		return true;
	}
	
	
/* settings button Start*/
	
	@Override
	public boolean onOptionsItemSelected(MenuItem keyitem) {
		switch (keyitem.getItemId()) {
		case R.id.menu_settings:
			Intent goToTeeTimes_Settings =new Intent(TeeTimesP_4Channel.this,TeeTimes_Settings.class);
			startActivity(goToTeeTimes_Settings);
			overridePendingTransition(R.anim.right_to_left,R.anim.left_to_right);
			return true;
		// The about item is consumed without any action.
		case R.id.menu_about:
			return true;	
		default:
			return super.onOptionsItemSelected(keyitem);
		}
	}
	
	/**
	 * Shared by the task's onPreExecute, which creates and shows it, and onBackPressed, which
	 * reads it to ignore back presses while a post runs; it is null until the first send.
	 */
	private PopupWindow popupWindow;
	/* settings popup End*/
	
	private class SendDataForSaveOnSession extends AsyncTask<String, Void, String>
	{
		/**
		 * Runs on the UI thread before the post and covers the whole window with the popup_window
		 * layout until onPostExecute dismisses it.
		 */
		@Override
		protected void onPreExecute() {
			
		
				//We need to get the instance of the LayoutInflater
		        LayoutInflater inflater = (LayoutInflater) TeeTimesP_4Channel.this
		                .getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
		        View popupView = inflater.inflate(R.layout.popup_window, null);
		        
		        popupWindow = new PopupWindow(
		                popupView, 
		                LayoutParams.FILL_PARENT, 
		                LayoutParams.FILL_PARENT);
		        
		        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		}
		
		@Override
		protected String doInBackground(String... params) {
			// Cleared first, so a failed post returns null and not an earlier post's reply.
			jsonResult1=null;
			// A new client is made for each send and shut down after the reply or the caught error
			// below.
			DefaultHttpClient httpclient = new DefaultHttpClient();
			
			HttpParams httpParameters = httpclient.getParams();
			// Both limits are 30000 ms, so a send can wait about 30 seconds to connect and again
			// for each read.
			HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);			// connection timeout
			HttpConnectionParams.setSoTimeout(httpParameters, 30000);					// socket timeout
			
			// The session id kept in TeeTimesP_0.cookieStoreWeb goes out as the PHPSESSID cookie,
			// or "a" when none is stored, so the post runs in that server session.
			HttpPost httppost = new HttpPost(url+"course_time_cart.php");
			/*Cookie fetch*/
			httppost.addHeader("Cookie", "PHPSESSID="+TeeTimesP_0.cookieStoreWeb.getString("COOKIEVALUEWEB", "a"));
		
		//Session Parameter 	
		       
		try {
				    // Add your data 
					BasicNameValuePair dataPair = new BasicNameValuePair("data", finalString);
					// The form body has two fields: data, the "#"-joined ticked values, and
					// channel, always "true".
					BasicNameValuePair channelPair = new BasicNameValuePair("channel","true");
			       
					
			        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			        nameValuePairs.add(dataPair);
			        nameValuePairs.add(channelPair);
			        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			 
			        // Execute HTTP Post Request
			        HttpResponse response = httpclient.execute(httppost);
			        		
					// The reply body is read as text; a read error inside inputStreamToString
					// yields only the part read before it.
					jsonResult1 = inputStreamToString(response.getEntity().getContent()).toString();
					// Parsing only checks that the reply is JSON. On JSONException the text stays
					// in jsonResult1 and is still returned, so a non-JSON reply counts as a reply.
					JSONObject AllData = new JSONObject(jsonResult1);		
			}
			

			catch (ClientProtocolException e) 
			{e.printStackTrace();}
			
			catch (IOException e1)
			{e1.printStackTrace();}
			
			catch(JSONException e){e.printStackTrace();}

			// Runs after any of the caught errors too, so the connection is closed when the post
			// failed.
			httpclient.getConnectionManager().shutdown();
			// After an IOException this is null, and onPostExecute keeps the screen.
			return jsonResult1;
			}
		
		@Override
		protected void onPostExecute(String Result) {
			
			try{
			// Dismissed first, so the screen is usable and back presses work again whichever
			// branch follows.
			popupWindow.dismiss();
			
			// Navigation runs only when the post got a reply. A failed post keeps the screen and
			// its checked times.
			if(Result==null)
			{
				search_btn_pressed=false;
				Toast.makeText(getApplicationContext(), "Sorry, Can't Fetch Data Successfully", Toast.LENGTH_LONG).show();
			}
			else if(search_btn_pressed)
			{
				search_btn_pressed=false;
				// Passes the course extras received in onCreate on unchanged, with mydate as last
				// picked, then finishes this screen.
				Intent gotoWebvieIntent=new Intent(TeeTimesP_4Channel.this, HTMLViewActivity1.class);
		 		gotoWebvieIntent.putExtra("course_id", course_id);
				gotoWebvieIntent.putExtra("sys_course_id", sys_course_id);
				gotoWebvieIntent.putExtra("course_name", selected_course_name);
				gotoWebvieIntent.putExtra("players",players);//players
	   			gotoWebvieIntent.putExtra("date",mydate);//Date
	   			startActivity(gotoWebvieIntent);
	   			finish();
			}	
			else
			{
			
				// Back path: closes this screen with the same transition the home button uses.
				finish();
				overridePendingTransition(R.anim.enter, R.anim.out);
			}
	  			
			
			}
			catch(NullPointerException e)
			{Toast.makeText(getApplicationContext(), "No Data Available", Toast.LENGTH_LONG).show();}
			catch(RuntimeException e)
			{Toast.makeText(getApplicationContext(), "Sorry, Can't Fetch Data Successfully", Toast.LENGTH_LONG).show();}
			catch(Exception e)
			{Toast.makeText(getApplicationContext(), "Unknown Ex", Toast.LENGTH_LONG).show();}
		}
	
		/**
		 * Joins all lines of the reply without line breaks, decoding with the platform default
		 * charset; an IOException mid-read keeps the lines read so far.
		 */
		private StringBuilder inputStreamToString(InputStream is) {
		    String rLine = "";
		    StringBuilder answer = new StringBuilder();
		    BufferedReader rd = new BufferedReader(new InputStreamReader(is));

		    try 
		    {
		    	while ((rLine = rd.readLine()) != null)
		    	{
		            answer.append(rLine);
		    	}
			}
		    
		    catch (IOException e) 
		    {
		    	e.printStackTrace();
				}
		    
		    return answer;
		}
	} 
}
