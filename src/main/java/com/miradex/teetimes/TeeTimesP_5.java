/*
 * Shows the tee-time cart for one course and hands the booking off to a web view. Startup chains
 * two requests: the incoming query string is saved in the server session cart, then the checkout
 * rows are fetched and turned into list rows, static per-row arrays and "value@index#" strings.
 * The back and home buttons, and the system back key while no popup is showing, collect the
 * positions whose title reads "empty" and post them for deletion before leaving; the cart button
 * posts the joined row strings to get a booking location. The tasks share one popupWindow field:
 * an onPreExecute that shows a popup replaces it, and a later onPostExecute dismisses whatever it
 * holds, so the popup shown for the session save is the one the checkout load closes.
 */
package com.miradex.teetimes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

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
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeeTimesP_5 extends Activity{
	
	/* Default Player Save Messages for Different Playes*/
	static String  player1save="p1s";
	static String  player2save="p2s";
	static String  player3save="p3s";
	static String  player4save="p4s";
	
	/* Keys used in Hashmap */
	static final String COURSE_TITLE = "ttle";
	static final String COURSE_TIME = "time";
	static final String COURSE_DATE = "date";
	static final String COURSE_REG_PRICE = "re_price";
	static final String COURSE_SAVE = "sv";
	static final String COURSE_FINAL_PRICE = "fp";
	static final String COURSE_HOLE = "hole";
	static final String COURSE_IMAGE = "img";
	static final String COURSE_PLAYERS = "pls";
	static final String ONEPLAYERSAVE = "ose";
	static final String TWOPLAYERSAVE = "tse";
	static final String THREEPLAYERSAVE = "thse";
	static final String FOURPLAYERSAVE = "fse";
	static final String PLAYER_1 = "p1";
	static final String PLAYER_2 = "p2";
	static final String PLAYER_3 = "p3";
	static final String PLAYER_4 = "p4";
	static final String COURSE_ENCODED_STRING = "esr";
	static final String COURSE_POLICY = "cp";
	static final String COURSE_CURRENCY = "cr";
	/**
	 * These five values come from the launching Intent in onCreate and are posted unchanged by the
	 * session save and the checkout load.
	 */
	private String course_id="";
	private String selected_course_name="";
	private String query_data="";
	private String players="";
	private String date_play="";
	/**
	 * Static, and set to 0 by each new screen until its checkout load gives the row count. The cart
	 * button books only when it is above zero.
	 */
	static int no_selected_item=0;
	/**
	 * Two-digit text of the row count shown in the counter; see GetCourseCheckOut for the padding.
	 */
	static String selection="0"; 
	private String selected_item="";
	/* Web Service Url*/
	String url=Global.baseUrl;
	String type=null;
	/**
	 * Rows of the checkout response; the static arrays below are sized from it, and it stays null
	 * if the first load fails.
	 */
	JSONArray data=null;
	String jsonResult=null;
	private PopupWindow popupWindow;
	/* Response of deleting courses from the session */
	String jsonResult1=null;
	
	/* Response of saving data in session */
	String jsonResult12=null;
	
	String location=null;
	JSONArray urldata=null;
	String urljsonResult=null;
	JSONObject urlrow=null;
	/* Statically Variable */
	static String[] myArray;
	/**
	 * Each entry is "NumPlayers@index#" for one row; the cart button concatenates them in order
	 * into the "player" field.
	 */
	static String[] defaultPlayerArray;
	/**
	 * Course name per row, indexed like the list; entries equal to "empty", ignoring case, are the
	 * positions sent for deletion.
	 */
	static String[] storePositionTitle;
	/**
	 * Play time per row, filled alongside the titles.
	 */
	static String[] storePositionTime;
	static String COOKIEVALUE = "a";
	/* Current course row */
	JSONObject row=null;
	
	/*ListView and its Adapter */
	ListView lv1;
	private TextView titleText;
	GetCheckOutAdapter dataAdapter=null;

	/*Array List to store the key value pair*/
	ArrayList<HashMap<String, String>> result=new ArrayList<HashMap<String, String>>();
	
	/*TextView of counter*/
	static TextView show_selected;
	/**
	 * Accumulates "NumPlayers@index#-" per row; split on "-" it becomes myArray.
	 */
	private String playerAtPositionDefault = "";
	/**
	 * Accumulates "to_db@index#" per row and is sent as the "str" field when booking.
	 */
	private String queryAtPositionDefault = "";
	StringBuilder MyArrayToString;
	StringBuilder DefaultPlayerArrayToString;
	/**
	 * Indexes of "empty" rows as "i#" text, e.g. "1#3#"; rebuilt before each delete or booking
	 * request.
	 */
	private String deletePositionDefault = "";
	List<Cookie> cookies;
/**
 * Scratch values reused for each row while the checkout response is parsed.
 */
String regPrice="";
String savedPrice="";
String yourPrice="";
String n_player="";
String n_querystring="";
private ImageView homeButton;
private ImageView backButton;
private Button cartButton;
CustomToast customToast=null;
TeeTimesSessionManageMent sessionManager;
/* Get user Details*/
HashMap<String, String> teeuser;
String course_policy="";
String cookie_value="az";
String cookie_name="PHPSES";
/**
 * Set only by the home button, so that DeleteCourseFromSession opens the start screen instead of
 * finishing; it is reset once read.
 */
boolean home_btn_pressed = false;
	
	/**
	 * Reads the booking inputs from the Intent and wires the three buttons. The first load starts
	 * from a Runnable posted to the root layout, which runs after the view is attached, so the
	 * popup shown by the first task can attach to the window.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teetimes_p_5);
		no_selected_item=0;
		sessionManager = new TeeTimesSessionManageMent(getApplicationContext());
		// The "cookie" value in this map is sent as PHPSESSID by the session save and delete
		// requests.
		teeuser=sessionManager.getUserDetail();
		course_id=getIntent().getStringExtra("course_id");
		query_data=getIntent().getStringExtra("queryStr");
		players=getIntent().getStringExtra("players");
		date_play=getIntent().getStringExtra("play_date");
		selected_course_name = getIntent().getStringExtra("course_selected_name");
	    titleText=(TextView)findViewById(R.id.textView1);
	    titleText.setText(selected_course_name);
	    lv1=(ListView)findViewById(R.id.listView1);
		backButton=(ImageView)findViewById(R.id.imageView1);
		show_selected=(TextView)findViewById(R.id.textView2);
		cartButton=(Button)findViewById(R.id.button1);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Collects every position whose title is "empty", ignoring case; e.g. titles [A,
				// empty, B, empty] give "1#3#". If storePositionTitle is still null because the
				// checkout load hasn't finished, a toast shows, but the delete below still runs.
				int i = 0;
				deletePositionDefault="";
				try {
						while(i<storePositionTitle.length)
						{
						if(storePositionTitle[i].equalsIgnoreCase("empty"))
						{
							String position = String.valueOf(i);
							String Check_Delete = position + "#";
							deletePositionDefault =  deletePositionDefault + Check_Delete;
						}
						i++;
						}
						 } catch (NullPointerException e) {
							 customToast=new CustomToast(getApplicationContext(),"error","No Course Available.");
							} 
						 catch (IllegalArgumentException e) {
							}
						 catch (RuntimeException e) {
							 customToast=new CustomToast(getApplicationContext(),"error","Can't Fetch Data Successfully.");
							}
							catch (Exception e) {
							 customToast=new CustomToast(getApplicationContext(),"error","An Unknown Error Occurred.");
							}
							// Runs after the try, so the screen is left even when collecting
							// positions failed; home_btn_pressed stays false here, so the task
							// finishes this screen.
							new DeleteCourseFromSession().execute();
			}
		});
		homeButton=(ImageView)findViewById(R.id.imageView2);
		homeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Read by DeleteCourseFromSession to open the start screen instead of finishing.
				home_btn_pressed = true;
				// Same position scan as the back button.
				int i = 0;
				deletePositionDefault="";
				try {
						while(i<storePositionTitle.length)
						{
						if(storePositionTitle[i].equalsIgnoreCase("empty"))
						{
							String position = String.valueOf(i);
							String Check_Delete = position + "#";
							deletePositionDefault =  deletePositionDefault + Check_Delete;
						}
						i++;
						}
						 } catch (NullPointerException e) {
							 customToast=new CustomToast(getApplicationContext(),"error","No Course Available.");
							} 
						 catch (IllegalArgumentException e) {
							}
						 catch (RuntimeException e) {
							 customToast=new CustomToast(getApplicationContext(),"error","Can't Fetch Data Successfully.");
							}
							catch (Exception e) {
							 customToast=new CustomToast(getApplicationContext(),"error","An Unknown Error Occurred.");
							}
							new DeleteCourseFromSession().execute();
				
			}
		});
		/*  Cart button:
		 *  join the player arrays into strings,
		 *  collect the empty positions and book the selected courses
		 */ 
		cartButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					// If the checkout load hasn't finished, myArray is null, and the
					// NullPointerException shows "No Course Available." without booking.
					int i = 0;
					int j = 0;
					MyArrayToString = new StringBuilder();
					// Joins the row strings with no separator; e.g. ["2@0#", "4@1#"] gives
					// "2@0#4@1#", since each entry already ends in "#".
					for (i = 0; i < myArray.length; i++) {
						MyArrayToString.append(myArray[i]);
					}
					int k=0;
					DefaultPlayerArrayToString = new StringBuilder();
					// Built the same way from defaultPlayerArray, which holds the same
					// "NumPlayers@index#" text, and sent as the "player" field.
					for (k = 0; k < defaultPlayerArray.length; k++) {
						DefaultPlayerArrayToString.append(defaultPlayerArray[k]);
					}
		
				deletePositionDefault="";
				// Same scan as the back button; here the result goes with the booking as
				// positionTodelete.
				while(j< storePositionTitle.length)
				{
					if(storePositionTitle[j].equalsIgnoreCase("empty"))
					{
						String position = String.valueOf(j);
						String Check_Delete = position + "#";
						deletePositionDefault=deletePositionDefault + Check_Delete;
					}
				j++;
				}
				// Row count from the last checkout load; zero means nothing to book, so only an
				// alert appears.
				if(no_selected_item>0)
				{
					new GetFinalUrl().execute();
				}
				else
				{
					AlertDialog.Builder alertbox = new AlertDialog.Builder(TeeTimesP_5.this.getWindow().getDecorView().getRootView().getContext());
		            alertbox.setMessage("No,Course Found For Booking");
		            alertbox.setTitle("Alert!");
		            alertbox.setIcon(R.drawable.ic_smallest);
		 
		            // The button only closes the dialog.
		            alertbox.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
		             
		                @Override
		                public void onClick(DialogInterface dialog, int which) {
		                }
		            });
		            
		            alertbox.show();
				}
				} catch (NullPointerException e) {
					 customToast=new CustomToast(getApplicationContext(),"error","No Course Available.");
					} 
				 catch (IllegalArgumentException e) {
					}
				 catch (RuntimeException e) {
					 customToast=new CustomToast(getApplicationContext(),"error","Can't Fetch Data Successfully.");
					}
					catch (Exception e) {
					 customToast=new CustomToast(getApplicationContext(),"error","An Unknown Error Occurred.");
					}
			}
		});
		findViewById(R.id.page_5_layout).post(new Runnable() {
			@Override
			public void run() {
				// clear array list first
				result.clear();
				// The session save runs first, and its onPostExecute starts the checkout load, so
				// the two requests never overlap.
				new SendDataForSaveOnSession().execute();
			}
		});
	}
	
	/* Turns "sign;nbsp;price" into a price prefixed with the currency symbol */
	protected String splitMe(String mystring) {
		// Expects at least three ";"-separated parts: the first two joined form the currency code
		// and the third is the amount. E.g. "&euro;&nbsp;40" splits into "&euro", "&nbsp" and
		// "40", the code is "&euro&nbsp", and the result is "€ 40". A code that matches no branch
		// returns the bare amount. Fewer than three parts throws ArrayIndexOutOfBoundsException,
		// which the checkout load catches as a RuntimeException. The local array shadows the
		// static myArray, which is not touched.
		String[] myArray = mystring.split(";");
		String sign=myArray[0]+myArray[1];
		String signedPrice=myArray[2];
		if(sign.equalsIgnoreCase("&#36&nbsp"))
		{
			//dollar
			signedPrice="$ "+signedPrice;
		}
		else if(sign.equalsIgnoreCase("&#36&nbsp"))
		{
			//dollar
			signedPrice="$ "+signedPrice;
		}
		else if(sign.equalsIgnoreCase("&euro&nbsp"))
		{
			//euro
			signedPrice="€ "+signedPrice;
		}
		else if(sign.equalsIgnoreCase("&pound&nbsp"))
		{
			//pound
			signedPrice="£ "+signedPrice;
		}
		
		return signedPrice;
	}


	@Override
	public void onPause() {
	    super.onPause();
	}

	@Override
	public void onResume() {
	    super.onResume();
	}
	/**
	 * Unlike the buttons, the system back key rebuilds the delete positions only while no popup is
	 * showing; during a load it reuses the last string but still starts the delete. While
	 * popupWindow is still null, the outer catch takes the exception and the key does nothing.
	 */
	@Override
	public void onBackPressed() {
		try {
		if (!popupWindow.isShowing()) {
			int i = 0;
			deletePositionDefault="";
			try {
				
				while(i<storePositionTitle.length)
				{
				if(storePositionTitle[i].equalsIgnoreCase("empty"))
				{
					String position = String.valueOf(i);
					String Check_Delete = position + "#";
					deletePositionDefault=deletePositionDefault + Check_Delete;
				}
				i++;
			     }
				 } catch (NullPointerException e) {
					 customToast=new CustomToast(getApplicationContext(),"error","No Course Available.");
					} 
				 catch (IllegalArgumentException e) {
					}
				 catch (RuntimeException e) {
					 customToast=new CustomToast(getApplicationContext(),"error","Can't Fetch Data Successfully.");
					}
					catch (Exception e) {
					 customToast=new CustomToast(getApplicationContext(),"error","An Unknown Error Occurred.");
					}
		}
			new DeleteCourseFromSession().execute();
		} catch (Exception e) {
		}		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    this.getMenuInflater().inflate(R.layout.settings, menu);
	    return true;
	}

	/**
	 * Settings opens TeeTimes_Settings with a slide animation; the about item is consumed with no
	 * action.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

	    switch (item.getItemId()) {
	    case R.id.menu_settings:
	    	Intent goToTeeTimes_Settings=new Intent(TeeTimesP_5.this,TeeTimes_Settings.class);
			startActivity(goToTeeTimes_Settings);
			overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
	        return true;
	    case R.id.menu_about:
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

	/**
	 * Posts the empty-row positions to the session cart script, then leaves the screen whether or
	 * not the request succeeded.
	 */
	private class DeleteCourseFromSession extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
		    // Full-screen popup over the decor view, kept in popupWindow so that onPostExecute can
		    // dismiss it.
		    LayoutInflater layoutInflater   
		    = (LayoutInflater)getBaseContext()   
		    .getSystemService(LAYOUT_INFLATER_SERVICE);  
		                    View popupView = layoutInflater.inflate(R.layout.popup_window, null); 
		                             popupWindow = new PopupWindow(  
		                    popupView, LayoutParams.FILL_PARENT,   
		                              LayoutParams.FILL_PARENT);
		                    popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		}

		@Override
		protected String doInBackground(String... params) {
			HttpClient httpclient = new DefaultHttpClient();
			HttpParams httpParams = httpclient.getParams();
			// 30-second connect and read timeouts, in milliseconds.
			HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
			HttpConnectionParams.setSoTimeout(httpParams, 30000);
			HttpPost httppost = new HttpPost(url + "course_time_cart.php");
			// Sends the cookie saved with the user details, so the request joins the server
			// session identified by that value.
			httppost.addHeader("Cookie", "PHPSESSID="+ teeuser.get("cookie"));
			try {
				// data is the fixed "ok" here; the session save sends the query string under the
				// same name.
				BasicNameValuePair dataPair = new BasicNameValuePair("data","ok");
				BasicNameValuePair deleteposition= new BasicNameValuePair("positionTodelete",deletePositionDefault);
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(dataPair);
				nameValuePairs.add(deleteposition);
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				HttpResponse response = httpclient.execute(httppost);
				// The JSON parse only checks the reply: a malformed body lands in the
				// JSONException catch, and either way the raw text is returned.
				jsonResult1= inputStreamToString(response.getEntity().getContent()).toString();
				JSONObject jsonObject = new JSONObject(jsonResult1);
				} catch (ConnectTimeoutException e) {
						// doInBackground runs off the UI thread, so the toast is created through
						// runOnUiThread.
						runOnUiThread(new Runnable() {
							public void run() {
								customToast = new CustomToast(getApplicationContext(),"warn","Internet Connection has been Lost.");
							}
						});
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
					}
					return jsonResult1;
					}
			@Override
			protected void onPostExecute(String Result) {
				try {
				popupWindow.dismiss();
				// Cleared before navigating, so a later back press finishes normally.
				if (home_btn_pressed) {
					home_btn_pressed = false;
					Intent goToTeeTimesP_0=new Intent(TeeTimesP_5.this,TeeTimesP_0.class);
					startActivity(goToTeeTimesP_0);
					overridePendingTransition(R.anim.enter, R.anim.out);
				} else {
					finish();
					overridePendingTransition(R.anim.enter, R.anim.out);
				}
			} catch (IllegalArgumentException e) {

			} catch (Exception e) {

			}
		}

		/**
		 * Reads the whole body line by line; readLine drops line breaks, so lines are joined
		 * without separators, which JSON parsing tolerates. A read error keeps whatever was read
		 * so far.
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
	 * Loads the checkout rows and rebuilds the list and every per-row array from them.
	 */
	private class GetCourseCheckOut extends AsyncTask<String, Void, String> {

		    /**
		     * No popup of its own: it runs right after SendDataForSaveOnSession and dismisses the
		     * popup that task left showing.
		     */
		    @Override
	 		protected void onPreExecute() {
		    }

		    @Override
			protected String doInBackground(String... params) {
			HttpClient httpclient = new DefaultHttpClient();
			HttpParams httpParams = httpclient.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
			HttpConnectionParams.setSoTimeout(httpParams, 30000);
			HttpPost httppost = new HttpPost(url + "switch_book_course4.php");
			try {
				BasicNameValuePair hide_course_id = new BasicNameValuePair("hide_course_id", course_id);
				BasicNameValuePair checkout_data = new BasicNameValuePair("checkout_data", query_data);
				// The same fixed partnerId is sent with the booking request.
				BasicNameValuePair partnerId=new BasicNameValuePair("partnerId", "p10-001");
				BasicNameValuePair player=new BasicNameValuePair("player", players);
				BasicNameValuePair date=new BasicNameValuePair("date", date_play);
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(hide_course_id);
				nameValuePairs.add(checkout_data);
				nameValuePairs.add(partnerId);
				nameValuePairs.add(player);
				nameValuePairs.add(date);
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				HttpResponse response = httpclient.execute(httppost);
				jsonResult= inputStreamToString(response.getEntity().getContent()).toString();
				/// Now transform the string into a JSON object
				JSONObject jsonObject = new JSONObject(jsonResult);
				type=jsonObject.getString("type");
				// If the request or parse fails, data keeps its earlier value, which is null on
				// the first load.
				data=jsonObject.getJSONArray("data");
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return jsonResult;
			}

			@Override
			protected void onPostExecute(String Result) {
				try {
				popupWindow.dismiss();
				// Arrays are sized to the row count, so index i in each one matches list position
				// i and the "@i" suffix in the built strings.
				storePositionTitle = new String[data.length()];
				storePositionTime = new String[data.length()];
				defaultPlayerArray = new String[data.length()];
					no_selected_item=data.length();
					// Pads single digits; e.g. 3 rows give "03" and 12 rows give "12".
					if (no_selected_item < 10) {
						selection = "0" + Integer.toString(no_selected_item);
						show_selected.setText(selection);
					} else {
						selection = Integer.toString(no_selected_item);
						show_selected.setText(selection);
					}

				for (int i = 0; i < data.length(); i++) {
					HashMap<String, String> map=new HashMap<String, String>();
					row = data.getJSONObject(i);
					regPrice=row.getString("reg_price");
					savedPrice=row.getString("saved_price");
					yourPrice=row.getString("price");
					n_player = row.getString("NumPlayers");
					n_querystring = row.getString("to_db");
					course_policy=row.getString("cancellation_policy_des");
					// Strips "<br />" tags from the policy text before it is stored for display.
					course_policy=course_policy.replace("<br />", "");
					// E.g. to_db "abc" at index 2 appends "abc@2#".
					String str = n_querystring + "@" + i + "#";
					queryAtPositionDefault = queryAtPositionDefault + str;
					
				// All three values "false" marks a row with no discount: only the final price is
				// formatted, and the labels carry no savings.
				if(regPrice.equalsIgnoreCase("false") && savedPrice.equalsIgnoreCase("false") && row.getString("saveforplayer1").equalsIgnoreCase("false")) 
				{
					yourPrice=splitMe(yourPrice);
					player1save="1 Player           ";
					player2save="2 Player           ";
					player3save="3 Player           ";
					player4save="4 Player           ";
				}
				else
				{
					// Otherwise every price goes through splitMe, and each label shows that player
					// count's saving; e.g. saveforplayer2 "5" gives "2 Player Save $ 5".
					regPrice=splitMe(regPrice);
					savedPrice=splitMe(savedPrice);
					// The static labels are overwritten for each row before being copied into its
					// map, so after the loop they hold the last row's values.
					player1save="1 Player Save $ "+row.getString("saveforplayer1");
					player2save="2 Player Save $ "+row.getString("saveforplayer2");
					player3save="3 Player Save $ "+row.getString("saveforplayer3");
					player4save="4 Player Save $ "+row.getString("saveforplayer4");
					yourPrice=splitMe(yourPrice);
					
				}
				storePositionTitle[i] = row.getString("CourseName");
				storePositionTime[i]= row.getString("PlayTime");
				String line = row.getString("NumPlayers") + "@" + i + "#";
				defaultPlayerArray[i]=line;
							map.put(COURSE_TITLE,row.getString("CourseName") );
							map.put(COURSE_TIME,row.getString("PlayTime"));
							map.put(COURSE_DATE,row.getString("PlayDate"));
							map.put(COURSE_REG_PRICE,regPrice);
							map.put(COURSE_SAVE,savedPrice);
							map.put(COURSE_FINAL_PRICE,yourPrice);
							map.put(COURSE_HOLE,row.getString("holes"));
							map.put(COURSE_IMAGE,row.getString("image"));
							map.put(COURSE_PLAYERS, row.getString("NumPlayers"));
							map.put(COURSE_ENCODED_STRING, row.getString("to_db"));
							map.put(PLAYER_1,row.getString("player1"));
							map.put(PLAYER_2,row.getString("player2"));
							map.put(PLAYER_3,row.getString("player3"));
							map.put(PLAYER_4,row.getString("player4"));
							map.put(COURSE_CURRENCY,row.getString("Curr"));
							map.put(COURSE_POLICY,course_policy);
							map.put("index", String.valueOf(i));
							map.put(ONEPLAYERSAVE,player1save);
							map.put(TWOPLAYERSAVE,player2save);
							map.put(THREEPLAYERSAVE,player3save);
							map.put(FOURPLAYERSAVE,player4save);
							result.add(map);
							// The trailing "-" lets split rebuild one entry per row; e.g. rows
							// with 2 and 4 players give "2@0#-4@1#-", which splits into "2@0#" and
							// "4@1#", since split drops the trailing empty string.
							String position = row.getString("NumPlayers") + "@" + i + "#" + "-";
							playerAtPositionDefault = playerAtPositionDefault + position;
						}
						myArray = playerAtPositionDefault.split("-");
						dataAdapter=new GetCheckOutAdapter(TeeTimesP_5.this,result); 
						dataAdapter.notifyDataSetChanged();
						lv1.setAdapter(dataAdapter);
						lv1.setItemsCanFocus(true);
				   } catch (JSONException e) {
		           e.printStackTrace();
				   } 
				 catch (NullPointerException e) {
					 customToast=new CustomToast(getApplicationContext(),"error","No Course Available.");
					} 
				 catch (IllegalArgumentException e) {
					}
				 catch (RuntimeException e) {
					 customToast=new CustomToast(getApplicationContext(),"error","Can't Fetch Data Successfully.");
					}
					catch (Exception e) {
					 customToast=new CustomToast(getApplicationContext(),"error","An Unknown Error Occurred.");
					}
			    }

				/**
				 * Same line-joining reader as in DeleteCourseFromSession.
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

	
	/*For Form Url Encode */
	
		public class GetFinalUrl extends AsyncTask<String, Void, String> {
			
				/**
				 * Shows the loading popup and logs the joined player strings and the query string
				 * about to be sent.
				 */
				@Override
				protected void onPreExecute() {
					LayoutInflater layoutInflater   
					  = (LayoutInflater)getBaseContext()   
					   .getSystemService(LAYOUT_INFLATER_SERVICE);  
					   View popupView = layoutInflater.inflate(R.layout.popup_window, null); 
					   popupWindow = new PopupWindow(  
					    popupView, LayoutParams.FILL_PARENT,   
					              LayoutParams.FILL_PARENT);
					 popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
					 System.out.println("players:"+MyArrayToString.toString());
					 System.out.println("player:"+DefaultPlayerArrayToString.toString());
					 System.out.println("str:"+queryAtPositionDefault);
				}
				
				@Override
				protected String doInBackground(String... params) {
					// Cleared first, so a failed booking returns null and not an earlier location.
					location=null;
					HttpClient httpclient = new DefaultHttpClient();
					HttpPost httppost = new HttpPost(url + "book_course_process.php");
					try {
						// players and player carry the joined strings built by the cart button,
						// str carries the to_db text from the checkout load, and positionTodelete
						// carries the empty-row indexes.
						BasicNameValuePair playerarray = new BasicNameValuePair("players",MyArrayToString.toString());
						BasicNameValuePair	tee_time_str= new BasicNameValuePair("str",queryAtPositionDefault);
						BasicNameValuePair playerlength = new BasicNameValuePair("player",DefaultPlayerArrayToString.toString() );
						BasicNameValuePair Position = new BasicNameValuePair("positionTodelete", deletePositionDefault);
						BasicNameValuePair partnerid = new BasicNameValuePair("partnerId", "p10-001");
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
						nameValuePairs.add(playerarray);
						nameValuePairs.add(tee_time_str);
						nameValuePairs.add(partnerid);
						nameValuePairs.add(Position);
						nameValuePairs.add(playerlength);
						httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
						HttpResponse response = httpclient.execute(httppost);
						urljsonResult= inputStreamToString(response.getEntity().getContent()).toString();
						System.out.println("CartResult:"+urljsonResult);
						JSONObject jsonObject = new JSONObject(urljsonResult);
						// On any failure, location stays null, and no web view is opened.
						location=jsonObject.getString("location");
						} catch (ConnectTimeoutException e) {
							 runOnUiThread(new Runnable() {
								 public void run() {
									 customToast=new CustomToast(getApplicationContext(),"warn","Internet Connection has been Lost.");
								 }
							 });
						} catch (ClientProtocolException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						return location;
				}
		         
				@Override
				protected void onPostExecute(String Result) {
					try {
						popupWindow.dismiss();
						if(Result==null)
						{
							customToast=new CustomToast(getApplicationContext(),"error","Can't Fetch Data Successfully.");
							return;
						}
						// The web view screen receives the returned location as "url" and the
						// fixed "switch" as "course".
						String course="switch";
						String Sslurl=Result;
						System.out.println("Sslurl:"+Sslurl);
						Intent goToWebViewIntent=new Intent(TeeTimesP_5.this,TeeTimesP_6GotoWebView.class);
						goToWebViewIntent.putExtra("url",Sslurl);
						goToWebViewIntent.putExtra("course",course);
						startActivity(goToWebViewIntent);
					} catch (Exception e) {
					}
					
				}
				
				/**
				 * Same line-joining reader as in DeleteCourseFromSession.
				 */
				private  StringBuilder inputStreamToString(InputStream is) {
					String line = "";
					StringBuilder total = new StringBuilder();
					BufferedReader rd = new BufferedReader(new InputStreamReader(is));
					try {
						while ((line = rd.readLine()) != null) {
							total.append(line);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					return total;
				}
			}
		
		/**
		 * First request of the screen: stores the incoming query string in the server session
		 * cart, then chains the checkout load.
		 */
		private class SendDataForSaveOnSession extends AsyncTask<String, Void, String> {
			
			@Override
			protected void onPreExecute() {
				    // This popup stays up until GetCourseCheckOut dismisses it.
				    LayoutInflater layoutInflater   
				    = (LayoutInflater)getBaseContext()   
				    .getSystemService(LAYOUT_INFLATER_SERVICE);  
				                    View popupView = layoutInflater.inflate(R.layout.popup_window, null); 
				                             popupWindow = new PopupWindow(  
				                    popupView, LayoutParams.FILL_PARENT,   
				                              LayoutParams.FILL_PARENT);
				                    popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
				}

				@Override
				protected String doInBackground(String... params) {
					HttpClient httpclient = new DefaultHttpClient();
					HttpParams httpParams = httpclient.getParams();
					HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
					HttpConnectionParams.setSoTimeout(httpParams, 30000);
					HttpPost httppost = new HttpPost(url + "course_time_cart.php");
					httppost.addHeader("Cookie", "PHPSESSID="+ teeuser.get("cookie"));
				try {
							// The raw query string goes under data, the same field
							// DeleteCourseFromSession sets to "ok".
							BasicNameValuePair	session_data= new BasicNameValuePair("data",query_data);
							List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
							nameValuePairs.add(session_data);
							httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
							HttpResponse response = httpclient.execute(httppost);
							jsonResult12= inputStreamToString(response.getEntity().getContent()).toString();
							// The reply is only parsed to detect a malformed body; its content is
							// not used.
							JSONObject jsonObject = new JSONObject(jsonResult12);
						} catch (ConnectTimeoutException e) {
								runOnUiThread(new Runnable() {
									public void run() {
										customToast = new CustomToast(getApplicationContext(),"warn","Internet Connection has been Lost.");
									}
								});
						} catch (ClientProtocolException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
							}
							return jsonResult12;
							}
					@Override
					protected void onPostExecute(String Result) {
						try {
						// Chained here, not started in onCreate, so the checkout request goes out
						// only after the session save has returned, even if that save failed.
						new GetCourseCheckOut().execute();
					}catch (NullPointerException e) {
						 customToast=new CustomToast(getApplicationContext(),"error","No Course Available.");
						} 
					 catch (IllegalArgumentException e) {
						}
					 catch (RuntimeException e) {
						 customToast=new CustomToast(getApplicationContext(),"error","Can't Fetch Data Successfully.");
						}
						catch (Exception e) {
						 customToast=new CustomToast(getApplicationContext(),"error","An Unknown Error Occurred.");
						}
				}

				/**
				 * Same line-joining reader as in DeleteCourseFromSession.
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
