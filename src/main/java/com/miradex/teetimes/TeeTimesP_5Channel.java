/*
 * Shows the cart of chosen tee times for a channel booking and passes the booking on to a web
 * checkout. onCreate reads the course, query, players and date from the launching Intent. Once the
 * layout is attached, it runs SendDataForSaveOnSession, and that task's completion starts
 * GetCourseCheckOut, which fills the list along with the static arrays and strings that the
 * handlers read later. The book button joins those per-row strings and runs GetFinalUrl, which
 * posts them and opens TeeTimesP_6GotoWebView at the returned location. Back, home and the system
 * back key each collect the indexes of rows titled "empty" and run DeleteCourseFromSession, which
 * posts them and then leaves the screen. Every task covers the screen with a full-screen
 * popupWindow while it runs and dismisses it in onPostExecute.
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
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
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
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

public class TeeTimesP_5Channel extends Activity{
	
	/*POST Data Variables For checkout data */
	private String course_id = "";
	private String selected_course_name = "";
	/**
	 * query_data, players and date_play come from the Intent extras queryStr, players and
	 * play_date. query_data is posted twice: as data to course_time_cart.php and as checkout_data
	 * to channel_book_course.php.
	 */
	private String query_data= "";
	private String players= "";
	private String date_play = "";
	private String selected_item= "";
	/**
	 * Static, so this count is shared by every instance; each new screen sets it to 0 until its
	 * checkout load gives the row count. The back, home and book handlers rely on it being greater
	 * than 0 before they touch storePositionTitle.
	 */
	static int no_selected_item = 0;
	/*POST Data Variables For checkout data */
	
	
	String url = Global.baseUrl;
	
	
	String type=null;
	JSONArray data = null;
	
	/**
	 * Hold the raw response text of GetCourseCheckOut, DeleteCourseFromSession and
	 * SendDataForSaveOnSession in that order, each written on its task's background thread.
	 */
	String jsonResult=null, jsonResult1=null, jsonResult12=null;
	JSONObject row = null;
	List<Cookie> cookies;
	
	static String COOKIEVALUE = "a";
	/**
	 * Keys under which each checkout row's values are put into the maps of result, the list handed
	 * to GetChannelCheckOutAdapter. PLAYER_1 to PLAYER_4 and COURSE_ENCODED_STRING are keys in the
	 * same maps.
	 */
	static final String COURSE_IMAGE = "img";
	static final String COURSE_TITLE = "ttle";
	static final String COURSE_HOLE = "hole";
	static final String COURSE_TIME = "time";
	static final String COURSE_PLAYERS = "pls";
	static final String COURSE_DATE = "date";
	static final String COURSE_REG_PRICE = "re_price";
	static final String COURSE_SAVE = "sv";
	static final String COURSE_FINAL_PRICE= "fp";
	static final String COURSE_POLICY= "cp";
	static final String COURSE_CURRENCY= "cr";
	static final String PLAYER_1 = "p1";
	static final String PLAYER_2 = "p2";
	static final String PLAYER_3 = "p3";
	static final String PLAYER_4 = "p4";
	static final String COURSE_ENCODED_STRING = "esr";

	
	String cookie_value = "az";
	String cookie_name = "PHPSES";

	GetChannelCheckOutAdapter dataAdapter = null;
	
	/**
	 * Holds one map per checkout row, in response order, and each map also stores its row number
	 * under "index". It is cleared in onCreate's posted Runnable before the loading tasks run.
	 */
	ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
	
	String location = null; 
	
	JSONArray urldata = null;
	
	/**
	 * Raw body of the final booking request, kept in a field so GetFinalUrl.onPostExecute can
	 * print it.
	 */
	String urljsonResult = null;
	JSONObject urlrow = null;	
	
	/**
	 * Full-screen overlay of whichever task is running. Each onPreExecute replaces it with a new
	 * popup, and onBackPressed ignores the back key while it is showing.
	 */
	private PopupWindow popupWindow;
	
	/**
	 * GetCourseCheckOut fills these with each row's CourseName and PlayTime, indexed by row. They
	 * are static, so they outlive this screen and are shared with any other instance.
	 */
	static String[] storePositionTitle;
	static String[] storePositionTime;
	/**
	 * Built once per load as "NumPlayers@index#-" for each row, then split into myArray.
	 */
	private String playerAtPositionDefault = "";
	private String queryAtPositionDefault = "";
	/**
	 * Holds the indexes of rows whose title is "empty", each followed by '#', for example "1#3#".
	 * Each handler collects it afresh.
	 */
	private String deletePositionDefault= "";
	/**
	 * Per-row player tokens such as "3@0#". The book button joins them into MyArrayToString, which
	 * GetFinalUrl posts as players.
	 */
	static String[] myArray;
	StringBuilder MyArrayToString;
	
	static String player1save = "p1s";
	static String player2save = "p2s";
	static String player3save= "p3s";
	static String player4save= "p4s";
	/**
	 * Row count as shown in show_selected, padded to two digits.
	 */
	static String selection = "0";
	
	static final String ONEPLAYERSAVE = "ose";
	static final String TWOPLAYERSAVE = "tse";
	static final String THREEPLAYERSAVE = "thse";
	static final String FOURPLAYERSAVE = "fse";
	
	/**
	 * Overwritten for every row in the checkout loop, so after loading it holds the last row's
	 * NumPlayers, which GetFinalUrl posts as player.
	 */
	String n_player= "";
	String n_querystring = "";
	
	private TextView titleText;
	private Button cartButton;
	ListView lv1;
	private ImageView backButton;
	private ImageView homeButton;
	static TextView show_selected;
	String regPrice = "";
	String savedPrice = "";
	String yourPrice = "";
	String course_policy = "";
	/**
	 * Set only by the home button. DeleteCourseFromSession.onPostExecute reads it to open
	 * TeeTimesP_0 instead of finishing, and resets it there.
	 */
	boolean home_btn_pressed = false;
	
	/**
	 * Reads the Intent extras into the POST fields, wires the back, home and book buttons, and
	 * then queues the load so it starts after the layout is attached.
	 */
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
        setContentView(R.layout.teetimes_p_5);  
        no_selected_item = 0;
        
        /*
         * Data that needs to post to course_time_cart.php for checkout data*/
        
       
        course_id = getIntent().getStringExtra("course_id"); // course_Id
				
        query_data = getIntent().getStringExtra("queryStr");
		
		players = getIntent().getStringExtra("players");
		
		date_play = getIntent().getStringExtra("play_date");
		
		/*POST Data For checkout data*/
		
				
		
		
        selected_course_name = getIntent().getStringExtra("course_selected_name");
        
        //initializing controls
        titleText=(TextView)findViewById(R.id.textView1);
        
        //show title of selected course
        titleText.setText(selected_course_name);
    
		lv1=(ListView)findViewById(R.id.listView1);	
		
		backButton=(ImageView)findViewById(R.id.imageView1);
		
		show_selected = (TextView)findViewById(R.id.textView2); 
		
		cartButton = (Button)findViewById(R.id.button1);
		
		 /*Add listener for back button*/
		
		backButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
					try
					{
		        deletePositionDefault= "";
		        // no_selected_item stays 0 until the checkout loads, so an early press skips the
		        // scan and posts an empty positionTodelete.
		        if(no_selected_item > 0)
		         {
				for(int i = 0; i< storePositionTitle.length; i++)
				{
					if(storePositionTitle[i].equalsIgnoreCase("empty"))
					{
						deletePositionDefault= deletePositionDefault+""+i+"#";
					}
				}
		         }
					}
					 catch(NullPointerException ne)
				        {
				        	 Toast.makeText(getApplicationContext(), "No Data Available",Toast.LENGTH_LONG).show();
				        }
				        catch(RuntimeException rn)
					        {
					        	Toast.makeText(getApplicationContext(), "Can't Fetch Data Successfully",Toast.LENGTH_LONG).show();
					        }  
					catch(Exception e) 
					{
						Toast.makeText(getApplicationContext(), "Sorry, Unknown Exception",Toast.LENGTH_LONG).show();
					}
				// Sits after the try, so the delete runs even when the scan failed; a scan that
				// throws partway posts only the indexes gathered before the exception.
				new DeleteCourseFromSession().execute();
				}
		});
		
        /*Add listener for back button */
		
		/*Add listener for home button*/
		
		homeButton=(ImageView)findViewById(R.id.imageView2);
		
		// Runs the same scan and delete as the back button. The flag makes the delete task open
		// TeeTimesP_0 afterwards instead of finishing.
		homeButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				
				// Set before the task starts, so its onPostExecute is sure to see it.
				home_btn_pressed = true;
				
				        deletePositionDefault= "";
				        if(no_selected_item > 0)
				         {
				        	try
				        	{
						for(int i = 0; i< storePositionTitle.length; i++)
						{
							if(storePositionTitle[i].equalsIgnoreCase("empty"))
							{
								deletePositionDefault= deletePositionDefault+""+i+"#";
							}
						}
				        	}
								 catch(NullPointerException ne)
							        {
							        	 Toast.makeText(getApplicationContext(), "No Data Available",Toast.LENGTH_LONG).show();
							        }
							        catch(RuntimeException rn)
								        {
								        	Toast.makeText(getApplicationContext(), "Can't Fetch Data Successfully",Toast.LENGTH_LONG).show();
								        }  
								catch(Exception e) 
								{
									Toast.makeText(getApplicationContext(), "Sorry, Unknown Exception",Toast.LENGTH_LONG).show();
								}
				         }
				        new DeleteCourseFromSession().execute();
				
			}
		});
		
        /*Add listener for home button */
        
       
		 
		/*                  2.  Complete Book Button  2.     */
		
		cartButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
					try
					{
					// A null myArray or storePositionTitle throws NullPointerException in these
					// loops. The first catch turns that into the "No Data Available" toast, and no
					// request is sent.
					MyArrayToString = new StringBuilder();
					for(int i=0; i < myArray.length; i++) 
					{
						MyArrayToString.append(myArray[i]);
					}
					System.out.println("MyArrayToString"+MyArrayToString.toString());
					System.out.println("queryAtPositionDefault"+queryAtPositionDefault);
					
					
					// Unlike the back and home handlers, this scan is not guarded by
					// no_selected_item. GetFinalUrl posts the rebuilt list as positionTodelete.
					deletePositionDefault= "";
					for(int i = 0; i < storePositionTitle.length; i++)
					{
						if(storePositionTitle[i].equalsIgnoreCase("empty"))
						{
							deletePositionDefault= deletePositionDefault+""+i+"#";
						}
					}  
					
					System.out.println("noOfPlayers:"+MyArrayToString.toString()+"\n"+"noOfQuery:"+queryAtPositionDefault+"\nNumPlayers:"+n_player+"\nnoOfDelete:"+deletePositionDefault);
		         // With no rows, an alert is shown instead of sending a request, and its Ok button
		         // only closes it.
		         if(no_selected_item > 0)
		         {
		        	 new GetFinalUrl().execute();
		         }else
		         {
		        	 AlertDialog.Builder alertbox = new AlertDialog.Builder(getWindow().getDecorView().getRootView().getContext());
		        	 alertbox.setMessage("No,Course Found For Booking");
		        	 alertbox.setTitle("Alert!");
		        	 alertbox.setIcon(R.drawable.ic_smallest);
		        	 alertbox.setPositiveButton("Ok",
		        		        
		        			 new DialogInterface.OnClickListener() 
		        			 	{
		        			 
		        			 	public void onClick(DialogInterface arg0, int arg1) {
		        			 
		        			  }
		        			  });
		        			 alertbox.show();							  
		         }
					}
					catch(NullPointerException ne)
			        {
			        	 Toast.makeText(getApplicationContext(), "No Data Available",Toast.LENGTH_LONG).show();
			        }
			        catch(RuntimeException rn)
				        {
				        	Toast.makeText(getApplicationContext(), "Can't Fetch Data Successfully",Toast.LENGTH_LONG).show();
				        }  
				catch(Exception e) 
				{
					Toast.makeText(getApplicationContext(), "Unknown Ex",Toast.LENGTH_LONG).show();
				}
		}
		});
		
		/*                  2.  Complete Book Button  2.     */
		
		findViewById(R.id.page_5_layout).post(new Runnable() {
	        @Override
	        public void run() {
	         
	        	// The Runnable runs once the layout is attached, so the decor view that the task's
	        	// popup is shown on already belongs to a window. result is cleared so the list
	        	// holds only this load's rows.
	        	result.clear();
	    		// Only the session save is started here. Its onPostExecute starts
	    		// GetCourseCheckOut, so the cart is saved before the checkout is fetched.
	    		new SendDataForSaveOnSession().execute();	
	        }
	    });
	}
	/**
	 * Expects "part0;part1;amount". The first two parts joined give the sign text, for example
	 * "&#36;&nbsp;25.00" gives "$ 25.00". An unknown sign returns the bare amount. Fewer than
	 * three parts throws ArrayIndexOutOfBoundsException to the caller.
	 */
	protected String splitMe(String mystring)
	{
		// This local array shadows the static myArray field, which this method leaves untouched.
		String[] myArray = mystring.split(";");
		
		// split has removed the ';' separators, so the sign text is compared without them, for
		// example "&#36&nbsp".
		String currencySign = myArray[0]+""+myArray[1];
		String resultString = "";
		resultString = myArray[2]; //no change in number currency
		if(currencySign.equalsIgnoreCase("&#36&nbsp")) //$
		{
			resultString = "$ "+resultString;
		}	
		else if(currencySign.equalsIgnoreCase("&#36&nbsp")) //$
		{
			resultString = "$ "+resultString;
		}
		else if(currencySign.equalsIgnoreCase("&euro&nbsp")) // € sign
		{
			resultString = "€ "+resultString;
		}
		else if(currencySign.equalsIgnoreCase("&pound&nbsp")) // £ sign
		{
			resultString = "£ "+resultString;
		}
		return resultString;
	}
	
	@Override
	public void onPause() {
	    super.onPause();
		
	}
	public void onResume() {
	    super.onResume();
	    
	}
	/**
	 * While a task's popup is showing, the key does nothing; otherwise it runs the same scan and
	 * delete as the back button. super.onBackPressed is never called, so the screen only closes
	 * through the delete task. Any exception, including a null popupWindow before the first task
	 * starts, is swallowed and the key is ignored.
	 */
	@Override
	public void onBackPressed() {
	    // do something on back.
	   
	    try{
	    if (!popupWindow.isShowing()) 
	    	
	    	 {
	    	 deletePositionDefault= "";
	    	 if(no_selected_item > 0)
	          {
	    		 try
	    		 {
	    	 for(int i = 0; i < storePositionTitle.length; i++)
				{
					if(storePositionTitle[i].equalsIgnoreCase("empty"))
					{
						deletePositionDefault= deletePositionDefault+""+i+"#";
					}
				}
	    		 }
						 catch(NullPointerException ne)
					        {
					        	 Toast.makeText(getApplicationContext(), "No Data Available",Toast.LENGTH_LONG).show();
					        }
					        catch(RuntimeException rn)
						        {
						        	Toast.makeText(getApplicationContext(), "Can't Fetch Data Successfully",Toast.LENGTH_LONG).show();
						        }  
						catch(Exception e) 
						{
							Toast.makeText(getApplicationContext(), "Sorry, Unknown Exception",Toast.LENGTH_LONG).show();
						}
	    	 }
			new DeleteCourseFromSession().execute();
			
	     	
	    } }
	    	    catch (Exception e) {
        	
	    	    	
	        }
	}
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.layout.settings, menu);
	    return true;
	}

	/**
	 * menu_about is consumed with no action, menu_settings opens TeeTimes_Settings with a slide
	 * transition, and any other id goes to the superclass.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
	    
	    boolean result = true;

	    switch (item.getItemId()) {
	    case R.id.menu_about:
	      break;
	    case R.id.menu_settings:
	    	
	    	Intent goToTeeTimes_Settings = new Intent(TeeTimesP_5Channel.this, TeeTimes_Settings.class);
	    	startActivity(goToTeeTimes_Settings);
			overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);

	      break;
	    default:
	      result = super.onOptionsItemSelected(item);
	    }

	    return result;
	  }
	/**
	 * Asks the server to drop the collected cart rows from the session, then leaves the screen
	 * whether or not the request worked.
	 */
	private class DeleteCourseFromSession extends AsyncTask <String, Void, String>
	{
	
		
		@Override
		protected void onPreExecute()
		{
			// The popup fills the window from the decor view and blocks touches until
			// onPostExecute dismisses it. Assigning the field replaces any earlier popup
			// reference, so only the latest popup can be dismissed through it.
			LayoutInflater layoutInflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
	        View popupView = layoutInflater.inflate(R.layout.popup_window, null);  
	        popupWindow = new PopupWindow(
	          popupView, 
	          LayoutParams.FILL_PARENT, 
	                  LayoutParams.FILL_PARENT);
	        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		}
				
		@Override
	    protected String doInBackground(String...params) {
	        
			DefaultHttpClient httpclient = new DefaultHttpClient();
		    HttpParams httpParams = httpclient.getParams();
		    // Connect and read timeouts are 30000 ms each.
		    HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
		    HttpConnectionParams.setSoTimeout(httpParams, 30000);
		    //post
		    HttpPost httppost = new HttpPost(url+"course_time_cart.php");
		    
		    // Sends the PHP session id that TeeTimesP_0.cookieStoreWeb stores under
		    // COOKIEVALUEWEB, with "a" as the fallback value.
		    httppost.addHeader("Cookie", "PHPSESSID=" +TeeTimesP_0.cookieStoreWeb.getString("COOKIEVALUEWEB","a"));
		   
		             try 
		             {
		              /*query important data to delete data from session*/
						BasicNameValuePair dataPair = new BasicNameValuePair("data","ok");
		              BasicNameValuePair channelPair = new BasicNameValuePair("channel","true");
		              // positionTodelete is empty when no rows were collected or the scan was
		              // skipped.
		              BasicNameValuePair positionTodelete = new BasicNameValuePair("positionTodelete",deletePositionDefault);
		              
		              List<NameValuePair> nameValuePairs1 = new ArrayList<NameValuePair>();
		              nameValuePairs1.add(dataPair);
		              nameValuePairs1.add(channelPair);
		              nameValuePairs1.add(positionTodelete);
		                
		              httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs1));
		              HttpResponse response = httpclient.execute(httppost);
		              
		      
		              jsonResult1 = inputStreamToString(response.getEntity().getContent()).toString();
		              // Parsed only so a malformed body gets logged. The object is not used, and
		              // parse errors do not stop the screen from closing.
		              JSONObject jsonObject1 = new JSONObject(jsonResult1);
		 
		          }
		          catch (ClientProtocolException e) 
		          {
		        	  e.printStackTrace();
		          } 
		          catch (IOException e) 
		          {
		        	  e.printStackTrace();
		          } 
		          catch (JSONException e)
		          {
		        	  e.printStackTrace();
		          } 
		              return jsonResult1;
	    }
	  
	        @Override
	        protected void onPostExecute(String Result) {
	        
	
	        	// Runs after a failed request as well. Home opens TeeTimesP_0; otherwise finish()
	        	// returns to the previous screen. Exceptions here are swallowed.
	        	try{
	        		
	        		popupWindow.dismiss();
					
					if (home_btn_pressed) {
						
						home_btn_pressed=false;
						Intent goToTeeTimesP_0 = new Intent(TeeTimesP_5Channel.this, TeeTimesP_0.class);
						startActivity(goToTeeTimesP_0);
						overridePendingTransition(R.anim.enter, R.anim.out);
					} else {
						finish();
						overridePendingTransition(R.anim.enter, R.anim.out);
					}
	        	}
	        	catch (IllegalArgumentException e) {
	        	    } catch (Exception e) {
	        	    }

	        
	    }
	 
	     /**
	      * Reads the body line by line and joins the lines with no separators, which JSON parsing
	      * tolerates. On an IOException it returns whatever was read up to that point.
	      */
	     private StringBuilder inputStreamToString(InputStream is) {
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
	 * Fetches the checkout rows for the chosen tee times and builds both the list and the per-row
	 * state that the buttons post later.
	 */
	private class GetCourseCheckOut extends AsyncTask <String, Void, String>
	{
			
		
		@Override
		protected void onPreExecute() 
		{
					LayoutInflater layoutInflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
					View popupView = layoutInflater.inflate(R.layout.popup_window, null);  
					popupWindow = new PopupWindow(
						  popupView, 
						  LayoutParams.FILL_PARENT, 
						         LayoutParams.FILL_PARENT);
					popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		
		}
		
		@Override
	      protected String doInBackground(String...params)
	      {
	      
			HttpClient httpclient = new DefaultHttpClient();
		    HttpParams httpParams = httpclient.getParams();
		    HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
		    HttpConnectionParams.setSoTimeout(httpParams, 30000);
		    
				HttpPost httppost = new HttpPost(url+"channel_book_course.php");	
				
				
			
				 try 
	              {
					 
					 BasicNameValuePair hide_course_id = new BasicNameValuePair("hide_course_id",course_id);
		              BasicNameValuePair checkout_data = new BasicNameValuePair("checkout_data",query_data);
		              // The same fixed partnerId is also sent by GetFinalUrl.
		              BasicNameValuePair partnerId = new BasicNameValuePair("partnerId","p10-001");
		              BasicNameValuePair player = new BasicNameValuePair("player",players);
		              BasicNameValuePair date = new BasicNameValuePair("date",date_play);
		              
		              
					 List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		              nameValuePairs.add(hide_course_id);
		              nameValuePairs.add(checkout_data);
		              nameValuePairs.add(partnerId);
		              nameValuePairs.add(player);
		              nameValuePairs.add(date);
		              
	        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	        HttpResponse response = httpclient.execute(httppost);
	        
	        jsonResult = inputStreamToString(response.getEntity().getContent()).toString();
	         JSONObject jsonObject = new JSONObject(jsonResult);
              // type is read but only data is used. On any failure, data keeps its earlier value
              // (null on the first load), so onPostExecute throws NullPointerException after
              // dismissing the popup and shows "No Data Available".
              type = jsonObject.getString("type");
              
              
               data=jsonObject.getJSONArray("data");	
	              
	            }	
	              
	          catch (ClientProtocolException e) 
	          {
	        
	        	  e.printStackTrace();
	          } catch (IOException e)
	          {
	        	 
	        	  e.printStackTrace();
	          }
	          catch (JSONException e)
	          {
	        	                    	  
	        	  e.printStackTrace();
	          }
				
			return jsonResult;
		  
	      }
		
		
		 @Override
	        protected void onPostExecute(String Result) 
		 {
			 
			 try{
			/* DISMISS POP UP WINDOW */	            	
				 
				 popupWindow.dismiss();
				 
			 /* DISMISS POP UP WINDOW */	            	
		 
				 
				 storePositionTitle = new String[data.length()];  //for storing all the position course TITle
				 storePositionTime = new String[data.length()];  //for storing all the position course time
	       
				 no_selected_item =  data.length();
				 
				 // The count is padded to two digits: 3 rows show "03", and 12 rows show "12".
				 if(no_selected_item < 10)
				 {
					 selection = "0"+Integer.toString(no_selected_item);
					 show_selected.setText(selection);
				 }
				 else
				 {
					 selection = Integer.toString(no_selected_item);
					 show_selected.setText(selection);
				 }
				 
				 
				for(int i=0; i< data.length(); i++)
		        {
					
					
		        	HashMap<String,String> storeValues = new HashMap<String,String>();
		          row= data.getJSONObject(i);
		          
		          regPrice = row.getString("reg_price");
					savedPrice = row.getString("saved_price");
					yourPrice = row.getString("price");
					n_player = row.getString("NumPlayers");
					n_querystring = row.getString("to_db");
					
					course_policy = row.getString("cancellation_policy_des");
					// Only "<br />" is removed; any other markup in the policy text is kept.
					course_policy = course_policy.replace("<br />", "");
					
					String defaultQuery = ""+n_querystring+""+"@"+i+"#";
					
					// Row 0 with to_db q0 appends "q0@0#".
					queryAtPositionDefault = queryAtPositionDefault+""+defaultQuery;
					
					
					
					
					// If reg_price, saved_price and saveforplayer1 are all "false", only the final
					// price is formatted, and the literal "false" values go into the map.
					// Otherwise all three prices must have the "part;part;amount" form. A shorter
					// value throws ArrayIndexOutOfBoundsException, which is caught below as "Can't
					// Fetch Data Successfully", and no adapter is set, although no_selected_item
					// was already assigned.
					if(regPrice.equalsIgnoreCase("false") && savedPrice.equalsIgnoreCase("false") && row.getString("saveforplayer1").equalsIgnoreCase("false"))
					{
						yourPrice = splitMe(yourPrice);
					
					}else
					{
						
						regPrice = splitMe(regPrice);
						savedPrice = splitMe(savedPrice);
						yourPrice = splitMe(yourPrice);
					}
					
		          // The handlers scan this array by index for titles equal to "empty" to build
		          // positionTodelete.
		          storePositionTitle[i]= row.getString("CourseName");
		          storePositionTime[i] = row.getString("PlayTime");
		          
		          /*Storing data to model class*/
		          storeValues.put(COURSE_TITLE, row.getString("CourseName"));
		          storeValues.put(COURSE_TIME, row.getString("PlayTime"));
		          storeValues.put(COURSE_DATE, row.getString("PlayDate"));
		          storeValues.put(COURSE_REG_PRICE, regPrice);
		          storeValues.put(COURSE_SAVE, savedPrice);
		          storeValues.put(COURSE_FINAL_PRICE, yourPrice);
		          storeValues.put(COURSE_HOLE, row.getString("holes"));
		          storeValues.put(COURSE_IMAGE, row.getString("image"));
		          storeValues.put(COURSE_PLAYERS, row.getString("NumPlayers"));
		          storeValues.put(COURSE_ENCODED_STRING, row.getString("to_db"));
		          storeValues.put(PLAYER_1, row.getString("player1"));
		          storeValues.put(PLAYER_2, row.getString("player2"));
		          storeValues.put(PLAYER_3, row.getString("player3"));
		          storeValues.put(PLAYER_4, row.getString("player4"));
		          storeValues.put(COURSE_CURRENCY, row.getString("Curr"));
		          storeValues.put(COURSE_POLICY, course_policy);
		          storeValues.put("index", String.valueOf(i));
	           
		          result.add(storeValues);
		        } 
				 /*Storing default players value attached to indexing*/
				 for(int i = 0; i < no_selected_item; i++)
				 {
					 // Each position gets its own row's NumPlayers. For rows with "3" and "2", this
					 // builds "3@0#-2@1#-".
					 String defaultPlayer  = ""+data.getJSONObject(i).getString("NumPlayers")+""+"@"+i+"#"+"-";
					 
					 playerAtPositionDefault =  playerAtPositionDefault+""+defaultPlayer;
				 }
				 
				 // split drops the trailing empty string, so the 2-row example gives
				 // {"3@0#","2@1#"}. The book button joins these back into "3@0#2@1#".
				 myArray = playerAtPositionDefault.split("-");
				 
				 dataAdapter = new GetChannelCheckOutAdapter(TeeTimesP_5Channel.this,result);
					dataAdapter.notifyDataSetChanged();
			        lv1.setAdapter(dataAdapter); 
			        // Lets focusable views inside the rows take focus.
			        lv1.setItemsCanFocus(true);
			      
		      
			 }
	 
			catch (JSONException r)
			{
					
				// A missing key stops the loop at that row. Rows added before it stay in result,
				// but no adapter is set.
				r.printStackTrace();
			}
		
	catch(NullPointerException ne)
    {
    	 Toast.makeText(getApplicationContext(), "No Data Available",Toast.LENGTH_LONG).show();
    }
	catch (IllegalArgumentException e) {
	    }
    catch(RuntimeException rn)
    {
    	Toast.makeText(getApplicationContext(), "Can't Fetch Data Successfully",Toast.LENGTH_LONG).show();
    }  
catch(Exception e) 
{
	Toast.makeText(getApplicationContext(), "Unknown Ex",Toast.LENGTH_LONG).show();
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
         }
         catch (IOException e) {
             e.printStackTrace();
         }
         return answer;
     }
	 
		}
/**
 * Posts the joined per-row state to the booking process endpoint and opens the returned location
 * in TeeTimesP_6GotoWebView.
 */
public class GetFinalUrl extends AsyncTask <String, Void, String>
{    	
		
	@Override
		protected void onPreExecute() 
		{
			
			LayoutInflater layoutInflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
			View popupView = layoutInflater.inflate(R.layout.popup_window, null);  
			popupWindow = new PopupWindow(
			  popupView, 
				  LayoutParams.FILL_PARENT, 
				         LayoutParams.FILL_PARENT);
			popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		
		}
		
	@Override
		protected String doInBackground(String... params)
		{
		// Cleared first, so a failed booking returns null and not an earlier location.
		location = null;
	    HttpClient httpclient = new DefaultHttpClient();
	    
		HttpPost httppost = new HttpPost(url+"channel_book_course_process.php");
			
			
		 try 
	  		{
				 // players is the joined myArray, str is queryAtPositionDefault, player is the
				 // last row's NumPlayers, and positionTodelete comes from the book button's scan.
				 BasicNameValuePair players = new BasicNameValuePair("players",MyArrayToString.toString());
	  		 BasicNameValuePair str = new BasicNameValuePair("str",queryAtPositionDefault);
	  		 BasicNameValuePair num_players = new BasicNameValuePair("player",n_player);
	  		 BasicNameValuePair to_delete = new BasicNameValuePair("positionTodelete",deletePositionDefault);
	  		 BasicNameValuePair partnerId = new BasicNameValuePair("partnerId","p10-001");
	  			
				 List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				 nameValuePairs.add(players);
				 nameValuePairs.add(str);
		 		
				 nameValuePairs.add(partnerId);
				 nameValuePairs.add(to_delete);
				 nameValuePairs.add(num_players);
				
			
	 httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	        HttpResponse response = httpclient.execute(httppost);
	        
	        urljsonResult = inputStreamToString(response.getEntity().getContent()).toString();
	        
	        JSONObject jsonObject = new JSONObject(urljsonResult);
	        // If anything fails, location stays null, and no web view is opened.
	        location = jsonObject.getString("location");
	        
	            	  
	          }
	          catch (ClientProtocolException e)
	          { 
	        	  e.printStackTrace();
	          } catch (IOException e)
	          {	       
	        	  e.printStackTrace();
	          }
	          catch (JSONException e)
	          {
	        	  e.printStackTrace();
	          }
	          
	      
			return location;
		
	      }
		
	@Override
	protected void onPostExecute(String Result)
	 {
 // A null Result shows a toast and leaves the screen as it is. Otherwise the web view opens with
 // course "channel". This screen is not finished, so going back from the web view returns here.
 try
	 {
 //pop up window code
	 
			System.out.println("jsonResult:"+urljsonResult);
			 
			popupWindow.dismiss();
        	
			 //pop up window code
			  
			System.out.println("url:"+Result);
			if(Result == null)
			{
				Toast.makeText(getApplicationContext(), "Can't Fetch Data Successfully",Toast.LENGTH_LONG).show();
				return;
			}
			Intent goToWebViewIntent = new Intent(TeeTimesP_5Channel.this,TeeTimesP_6GotoWebView.class);
			goToWebViewIntent.putExtra("url", Result);
			goToWebViewIntent.putExtra("course", "channel");
			
			startActivity(goToWebViewIntent);
	 }
catch (Exception e)
	 {
	
	 }
		
	 }
	
 /**
  * Line-joining reader, the same as in the other tasks.
  */
 private StringBuilder inputStreamToString(InputStream is) {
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
	
	/*Save data on Session during back Session   */
	 private class SendDataForSaveOnSession extends AsyncTask <String, Void, String>
		{
		
			
			@Override
			protected void onPreExecute()
			{
				LayoutInflater layoutInflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
		        View popupView = layoutInflater.inflate(R.layout.popup_window, null);  
		        popupWindow = new PopupWindow(
		          popupView, 
		          LayoutParams.FILL_PARENT, 
		                  LayoutParams.FILL_PARENT);
		        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
			}
					
			/**
			 * Posts the Intent's queryStr as data, with channel=true, to course_time_cart.php
			 * under the stored session cookie. It uses the same 30000 ms timeouts as the delete
			 * task.
			 */
			@Override
		    protected String doInBackground(String...params) {
		        
				DefaultHttpClient httpclient = new DefaultHttpClient();
			    HttpParams httpParams = httpclient.getParams();
			    HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
			    HttpConnectionParams.setSoTimeout(httpParams, 30000);
			    //post
			    HttpPost httppost = new HttpPost(url+"course_time_cart.php");
			    
			    httppost.addHeader("Cookie", "PHPSESSID=" +TeeTimesP_0.cookieStoreWeb.getString("COOKIEVALUEWEB","a"));
			   
			             try 
			             {
			              /*data to save data on session*/
			              BasicNameValuePair dataPair = new BasicNameValuePair("data",query_data);
			              BasicNameValuePair channelPair = new BasicNameValuePair("channel","true");
			             
			              
			              List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			                nameValuePairs.add(dataPair);
			               
			                nameValuePairs.add(channelPair);
			              
			               
			              httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			              HttpResponse response = httpclient.execute(httppost);
			              
			              jsonResult12 = inputStreamToString(response.getEntity().getContent()).toString();
			              // Parsed only so a malformed body gets logged; the result does not
			              // decide whether the checkout load follows.
			              JSONObject jsonObject12 = new JSONObject(jsonResult12);
			 
			          }
			          catch (ClientProtocolException e) 
			          {
			        	  e.printStackTrace();
			          } 
			          catch (IOException e) 
			          {
			        	  e.printStackTrace();
			          } 
			          catch (JSONException e)
			          {
			        	  e.printStackTrace();
			          } 
			              return jsonResult12;
		    }
		  
		        @Override
		        protected void onPostExecute(String Result) {
		        
		
		        	// Starts GetCourseCheckOut whether or not the save succeeded. If dismissing
		        	// throws, only a toast appears and no checkout is loaded.
		        	try{
		        		
		        		popupWindow.dismiss();
		        		new GetCourseCheckOut().execute();	
		        	}catch(NullPointerException ne)
		            {
		            	 Toast.makeText(getApplicationContext(), "No Data Available",Toast.LENGTH_LONG).show();
		            }
		        	catch (IllegalArgumentException e) {
			        	    } 
		            catch(RuntimeException rn)
		            {
		            	Toast.makeText(getApplicationContext(), "Can't Fetch Data Successfully",Toast.LENGTH_LONG).show();
		            }  
		        catch(Exception e) 
		        {
		        	Toast.makeText(getApplicationContext(), "Unknown Ex",Toast.LENGTH_LONG).show();
		        }     
		    }
		 
		     /**
		      * Line-joining reader, the same as in the other tasks.
		      */
		     private StringBuilder inputStreamToString(InputStream is) {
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
