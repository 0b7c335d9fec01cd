/*
 * Settings screen with two buttons: one switches push notifications on or off, the other clears
 * cached search data on the device and on the server. The notification switch stores its state as
 * "SET" or "UNSET" in a private preferences file, keeps a copy in cookie_value and shows it as the
 * button icon. Switching on registers the device with GCM and, when needed, with the app's server
 * through a background task. The clear button deletes a cache folder on external storage, then
 * runs two background POSTs in sequence: SessionUnSet sends the reset with the session cookie from
 * the user details, and its completion starts SessionUnSetChannel, which sends the same reset with
 * a stored web cookie. Both tasks share popupWindow and jsonResult with the activity.
 */
package com.miradex.teetimes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.google.android.gcm.GCMRegistrar;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class TeeTimes_Settings extends Activity{
	
	  static String GCMCOOKIEVALUE="UNSET";
	  /**
	   * Set by the notification switch: email comes from the device account and name is the part
	   * before "@". The server registration task reads both.
	   */
	  public static String name;
	  public static String email;
	 
	  /**
	   * Static, so it stays set across instances; assigned in onCreate and holds the
	   * "GCMCOOKIEVALUE" key with the value "SET" or "UNSET".
	   */
	  static SharedPreferences GCMcookieStore;
	  
	  /**
	   * Non-null only while a server registration runs; onDestroy cancels it, and its
	   * onPostExecute sets it back to null.
	   */
	  AsyncTask<Void, Void, Void> mRegisterTask;
	 
	  TeeTimesSessionManageMent sessionManager;
	 
      /**
       * User details from the session manager; SessionUnSet sends the "cookie" entry as PHPSESSID.
       */
      HashMap<String, String> teeuser;	  
	  
	  Button button1;
	  Button button2;
	  
	  String cookie_value;
	  
	  String url=Global.baseUrl;
	  
	  /**
	   * Result slot written by both reset tasks. It keeps the raw reply even when that is not
	   * valid JSON, because it is assigned before the parse.
	   */
	  String jsonResult=null;
	 
	  /**
	   * Single slot for the progress overlay: each task's onPreExecute replaces it and its
	   * onPostExecute dismisses the current one.
	   */
	  PopupWindow popupWindow;
	  
	  AlertDialogManager alert = new AlertDialogManager();
	  
	  CustomToast customToast=null;
  
	  boolean btn_preesed=true;
	  
	  @Override
	  protected void onCreate(Bundle savedInstanceState)  {
		  super.onCreate(savedInstanceState);
		  setContentView(R.layout.setings_page);
		  sessionManager = new TeeTimesSessionManageMent(getApplicationContext());
		  teeuser = sessionManager.getUserDetail();
          // The key "GCMCOOKIEVALUE" defaults to "UNSET", so a fresh install starts with
          // notifications off.
          GCMcookieStore = getApplicationContext().getSharedPreferences(
				  "any_prefname", Context.MODE_PRIVATE);
		  
	      button1 = (Button) findViewById(R.id.button1);
	       

	      cookie_value=GCMcookieStore.getString("GCMCOOKIEVALUE", "UNSET");
	        
			  button1.setOnClickListener(new View.OnClickListener() {
				  @SuppressLint("NewApi") @Override
				  public void onClick(final View v) {
					  
					  		
					  		// A null or empty address stops the click here. The switch state, the
					  		// icon and GCM registration stay unchanged, and only the alert is
					  		// shown.
					  		email=UserEmailFetcher.getEmail(TeeTimes_Settings.this);
					  		
					  		if(email==null || email.isEmpty())
							{
					  			AlertDialog.Builder alertbox = new AlertDialog.Builder(TeeTimes_Settings.this.getWindow().getDecorView().getRootView().getContext());
								alertbox.setMessage("You have to make your phone sync with gmail, before regidtered with notification service of TeeTimes.");
								alertbox.setTitle("Notification Alert");
							    alertbox.setIcon(R.drawable.ic_smallest);

							    
								alertbox.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
								  public void onClick(DialogInterface dialog, int which) {
								    
									  // Dismissing the alert only writes "m" into
									  // GCMIntentService.GCM_MESSAGE.
									  GCMIntentService.GCM_MESSAGE="m";
									  
								  }
								});
								alertbox.show();
							}
					  		
					  	
					  		else
					  		{							
							try
							{
							// Branches on the cached state: SET turns notifications off and any
							// other value turns them on. Each branch saves with commit, which
							// writes synchronously, then reads the value back so cookie_value
							// matches what was stored.
							if(cookie_value.equalsIgnoreCase("SET"))
							{
								Drawable imgOff = getResources().getDrawable(R.drawable.off);
								button1.setCompoundDrawablesWithIntrinsicBounds(imgOff, null, null, null);						
								SharedPreferences.Editor editor = GCMcookieStore.edit();
								editor.putString("GCMCOOKIEVALUE", "UNSET");
								editor.commit();
								cookie_value = GCMcookieStore.getString("GCMCOOKIEVALUE", "UNSET");
					
								
								// Runs after the state is already saved as UNSET, so an exception
								// here is swallowed below and the switch still shows off.
								GCMRegistrar.unregister(getBaseContext());
								
								
							}
							else
							{
								Drawable imgOn = getResources().getDrawable(R.drawable.on);
								button1.setCompoundDrawablesWithIntrinsicBounds(imgOn, null, null, null);
								SharedPreferences.Editor editor = GCMcookieStore.edit();
								editor.putString("GCMCOOKIEVALUE", "SET");
								editor.commit();
								cookie_value = GCMcookieStore.getString("GCMCOOKIEVALUE", "UNSET");
								
								
								// Everything before the first "@" becomes the name; an address
								// with no "@" is used whole, because split then returns a single
								// element.
								name=email.split("\\@")[0];
								
								
								// Both checks throw if the device or manifest cannot use GCM. The
								// catch-all below absorbs that, after the preference has already
								// become SET.
								GCMRegistrar.checkDevice(TeeTimes_Settings.this);
								GCMRegistrar.checkManifest(TeeTimes_Settings.this);
								 
								

								TeeTimes_Settings.this.registerReceiver(mHandleMessageReceiver, new IntentFilter(Teetimes_GCMutilities.DISPLAY_MESSAGE_ACTION));

								final String regId = GCMRegistrar.getRegistrationId(TeeTimes_Settings.this);
								 
								// An empty id means GCM has no registration for this device yet,
								// so one is requested with SENDER_ID. A non-empty id leads either
								// to a notice or to the server registration.
								if (regId.equals("")) 
								{
									
								  GCMRegistrar.register(TeeTimes_Settings.this, Teetimes_GCMutilities.SENDER_ID);
								} 
								
								else 
								{
								  if (GCMRegistrar.isRegisteredOnServer(TeeTimes_Settings.this)) 
								  {

									 customToast = new CustomToast(v.getContext(), "info", "Already registered with GCM.");
								  } 
								  
								  else 
								  {
								      final Context context = TeeTimes_Settings.this;
								      mRegisterTask = new AsyncTask<Void, Void, Void>() {
								 
								        @Override
								        protected Void doInBackground(Void... params) 
								        {
								         
										   TeeTimes_GCM_ServerUtilities.register(context, name, email, regId);
								           
								          return null;
								        }
								 
								        @Override
								        protected void onPostExecute(Void result) 
								        {
								          // Cleared so that onDestroy does not cancel a task that
								          // has already finished.
								          mRegisterTask = null;
								        }
								 
								    };
								 
								    mRegisterTask.execute(null, null, null);
								   }
								}
							
							}
							}
							catch( NullPointerException e)
							{
								
							}
							catch(Exception e)
							{
							}
							
					  		}							
				}
			});
			  
			  // Sets the starting icon from the stored state: "SET" in any letter case shows on,
			  // and every other value shows off.
			  if(cookie_value.equalsIgnoreCase("SET"))
			  {
				  Drawable img = getResources().getDrawable(R.drawable.on);
				  button1.setCompoundDrawablesWithIntrinsicBounds (img, null, null, null);
			  }
			  else
			  {
				  Drawable imgOff = getResources().getDrawable(R.drawable.off);
				  button1.setCompoundDrawablesWithIntrinsicBounds(imgOff, null, null, null);
			  }
			  
			  button2 = (Button) findViewById(R.id.button2);
				
			  button2.setOnClickListener(new View.OnClickListener() 
		       {
	            @Override
				public void onClick(View v) 
				{
		    	  
		            // The folder is deleted before the server reset starts. A failed delete does
		            // not stop the request.
		            File dir = new File(Environment.getExternalStorageDirectory(), "TeeTimesCache");
			
		            DeleteRecursive(dir);
		            
		            new SessionUnSet().execute();
				
		       }
		    });
		
	}
	  
	  /**
	   * Deletes depth first, removing every child before its parent, because File.delete removes a
	   * directory only once it is empty. The boolean results are not checked, so failures pass
	   * silently.
	   */
	  void DeleteRecursive(File fileOrDirectory) 
	  {
			if (fileOrDirectory.isDirectory()) 
			{
				for (File child : fileOrDirectory.listFiles()) 
				{
					DeleteRecursive(child);
				}
			}

				fileOrDirectory.delete();

		}
	
	  @Override
	  protected void onDestroy() 
	  {

	    // Cancels an unfinished server registration with interruption so that it does not keep
	    // running after the activity.
	    if (mRegisterTask != null) 
	    {
	      mRegisterTask.cancel(true);
	    }
	     
	    try 
	    {
	      // unregisterReceiver throws IllegalArgumentException when the receiver was never
	      // registered, which happens if notifications were not switched on in this instance. The
	      // catch logs it, and super.onDestroy still runs.
	      unregisterReceiver(mHandleMessageReceiver);
	      GCMRegistrar.onDestroy(this);
	    }
	    catch (Exception e) 
	    {
	     Log.e("UnRegister Receiver Error", "> " + e.getMessage());
	    }
	    super.onDestroy();
	  }
	  
	  @Override
	    public void onBackPressed() 
	    {
			try
			{
				// Called straight after finish so that the enter and out animations replace the
				// default exit animation.
				finish();
				overridePendingTransition(R.anim.enter, R.anim.out);
			}
			catch(Exception e){}
	    }
	 
	  
	  private final BroadcastReceiver mHandleMessageReceiver =
	    new BroadcastReceiver() 
	  {
	    @Override
	    public void onReceive(Context context, Intent intent) 
	    {
	      // Shows the broadcast's EXTRA_MESSAGE text in a toast while holding a wake lock, and
	      // releases the lock right after.
	      String newMessage = intent.getExtras().getString(Teetimes_GCMutilities.EXTRA_MESSAGE);
		  WakeLocker.acquire(getApplicationContext());
		  
		  customToast = new CustomToast(getApplicationContext(), "info", "New Message: "+newMessage);
		  
		  WakeLocker.release();
	    }
	  };
	  
	  
	  private class SessionUnSet extends AsyncTask<String, Void, String>
	  	{
			/**
			 * Runs on the UI thread before the request and shows a full-screen overlay from
			 * popup_window, centred on the window.
			 */
			protected void onPreExecute()
			{
				LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
				
	    	    View popupView = inflater.inflate(R.layout.popup_window, null);  
	    	    popupWindow = new PopupWindow(popupView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	    	   
	    	    popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0); 
			}
			
			protected String doInBackground(final String... args)
			{
				DefaultHttpClient httpclient = new DefaultHttpClient();
				
				HttpParams httpParams = httpclient.getParams();
 		        // Connect and read timeouts are 30000 ms each, so a stalled request gives up after
 		        // 30 seconds in either phase.
 		        HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
 		        HttpConnectionParams.setSoTimeout(httpParams, 30000);
			 			 	
				final HttpPost httppost = new HttpPost(url + "course_time_cart.php");
				
				// Uses the session id from the user details; the body is the single form field
				// reset=phoneapp.
				httppost.addHeader("Cookie", "PHPSESSID=" + teeuser.get("cookie") );
	
					try
					{
						BasicNameValuePair data_reset = new BasicNameValuePair("reset", "phoneapp");
						
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
						nameValuePairs.add(data_reset);
						
						httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
						
						final HttpResponse response = httpclient.execute(httppost);
						
						HttpEntity entity5 = response.getEntity();
						
						// The whole reply is read into one string. The parse below only checks it:
						// a JSONException is printed, and jsonResult keeps the raw text.
						jsonResult = (inputStreamToString(entity5.getContent())).toString();
						
						// parsed only to check that the reply is JSON
						new JSONObject(jsonResult);
						
					}
					catch(ConnectTimeoutException e)
				    {
					  // Toasts are created on the UI thread, so the timeout notice is posted
					  // there. Other failures are only printed, and the method returns whatever
					  // jsonResult holds, which may be null or a value from an earlier run.
					  runOnUiThread(new Runnable() { public void run() { customToast = new CustomToast(getApplicationContext(), "warn", "Internet connection has been lost."); } });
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
				return jsonResult;
				}
		
				/**
				 * The reply is not inspected: any completion dismisses the overlay and starts the
				 * second reset, whose own overlay then replaces popupWindow. The catches turn
				 * failures of these two steps into error toasts, testing NullPointerException
				 * before the broader RuntimeException.
				 */
				protected void onPostExecute(String Result)
				{
					try
					{
						popupWindow.dismiss();
						new SessionUnSetChannel().execute();	
					}
					catch(NullPointerException e)
					{
						customToast = new CustomToast(getApplicationContext(), "error", "Please Check Your Internet Connection.");
					}
					catch(RuntimeException e)
					{
						customToast = new CustomToast(getApplicationContext(), "error", "Can't Fetch Data Successfully.");
					}
					catch(Exception e)
					{
						customToast = new CustomToast(getApplicationContext(), "error", "An Unknown Error Occurred.");
					}				
				}
				
				/**
				 * Joins lines without separators, so a reply with the two lines "ab" and "cd"
				 * becomes "abcd". A read error returns whatever was collected up to that point.
				 */
				private StringBuilder inputStreamToString(InputStream is)
				{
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
	

	  /**
	   * Sends the same reset request as SessionUnSet, but authenticates with the cookie held in
	   * TeeTimesP_0.cookieStoreWeb. It is started only from SessionUnSet's completion.
	   */
	  private class SessionUnSetChannel extends AsyncTask<String, Void, String>
  		{
  			protected void onPreExecute()
  			{
  				LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
  				
  	    	    View popupView = inflater.inflate(R.layout.popup_window, null);  
  	    	    popupWindow = new PopupWindow(popupView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
  	    	    popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0); 
  			}
  			
  			protected String doInBackground(final String... args)
  			{
  				DefaultHttpClient httpclient = new DefaultHttpClient();
  				
  				HttpParams httpParams = httpclient.getParams();
   		        HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
   		        HttpConnectionParams.setSoTimeout(httpParams, 30000);
 			 			 	
  				final HttpPost httppost = new HttpPost(url + "course_time_cart.php");
  				
  				// The key COOKIEVALUEWEB falls back to "a" when absent, so a Cookie header is
  				// always sent.
  				httppost.addHeader("Cookie", "PHPSESSID=" + TeeTimesP_0.cookieStoreWeb.getString("COOKIEVALUEWEB", "a"));
  				
  	
  					try
  					{
  						BasicNameValuePair data_reset = new BasicNameValuePair("reset", "phoneapp");
  						
  						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
  						nameValuePairs.add(data_reset);
  						
  						httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
  						
  						final HttpResponse response = httpclient.execute(httppost);
  						
  						HttpEntity entity5 = response.getEntity();
  						
  						jsonResult = (inputStreamToString(entity5.getContent())).toString();
  						
  						// parsed only to check that the reply is JSON
  						new JSONObject(jsonResult);
  						
  					}
  					catch(ConnectTimeoutException e)
  				    {
  					  runOnUiThread(new Runnable() { public void run() { customToast = new CustomToast(getApplicationContext(), "warn", "Internet connection has been lost."); } });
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
  				return jsonResult;
  				}
  		
  				/**
  				 * Ends the chain: once the overlay is dismissed, the success toast is shown
  				 * whatever the reply was.
  				 */
  				protected void onPostExecute(String Result)
  				{
  					try
  					{
  						popupWindow.dismiss();
  						customToast = new CustomToast(getApplicationContext(), "info", "Your Search History has been Cleared.");
  					}
  					catch(NullPointerException e)
  					{
  						customToast = new CustomToast(getApplicationContext(), "error", "Please Check Your Internet Connection.");
  					}
  					catch(RuntimeException e)
  					{
  						customToast = new CustomToast(getApplicationContext(), "error", "Can't Fetch Data Successfully.");
  					}
  					catch(Exception e)
  					{
  						customToast = new CustomToast(getApplicationContext(), "error", "An Unknown Error Occurred.");
  					}				
  				}
  				
  				/**
  				 * Joins lines the same way as in SessionUnSet: line breaks are dropped, and a read
  				 * error keeps the partial text.
  				 */
  				private StringBuilder inputStreamToString(InputStream is)
  				{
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
