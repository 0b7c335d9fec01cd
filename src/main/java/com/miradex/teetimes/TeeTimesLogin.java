/*
 * Signs a user in and sends them to the screen for their permission level. The login button only
 * checks that both fields are non-empty, then LoginUser posts the credentials on a background
 * thread and saves the returned user data through the session manager. Next it either builds a
 * general reservation helper or chains GetAdminPartnerAgentList, which fetches the partner list
 * and builds a seven-day chart helper. Both helpers get this activity as listener, and callBack
 * opens the admin or golfer screen from the label passed in. A full-screen popup covers the window
 * from the login request until one of these branches dismisses it.
 */
package com.miradex.teetimes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.miradex.teetimes.general.TeeTimesReservationViewAllGeneral;
import com.miradex.teetimes.general.TeeTimesSevenDayChartGeneral;

import java.io.BufferedReader;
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
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class TeeTimesLogin extends Activity implements CallBackListener{
	private ImageView backButton;
	private ImageView homeButton;
	private EditText userEmail;
	private EditText userPassWord;
	private Button loginButton;
	private PopupWindow popupWindow;
	TeeTimesSevenDayChartGeneral chartdata = null;
	/**
	 * Filled by LoginUser.onPostExecute from the server reply; encodedString is sent on to the
	 * partner-list request and the chart helper, so GetAdminPartnerAgentList has to run after it
	 * is set.
	 */
	String userPermission;
	String userName;
	String encodedString;
	TeeTimesSessionManageMent sessionManager;
	HashMap<String,String> teeuser;
	String status;
	/**
	 * Raw response bodies; each request resets its field to null first, so a failed request
	 * returns null rather than an earlier reply.
	 */
	String jsonResult;
	String jsonResultOfPartnerList;
	/**
	 * Endpoint names such as Login and GivePartnerName are appended to this base with no separator
	 * added.
	 */
	String loginurl = Global.golfAdminUrl;
	CustomToast customToast = null;
	CurrentDate currentdate;
	String cookie_value = "az";
	String cookie_name = "PHPSES";
	List<Cookie> cookies;
	TeeTimesReservationViewAllGeneral generalReservation = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teetimes_login);
		currentdate = new CurrentDate();
		sessionManager = new TeeTimesSessionManageMent(getApplicationContext());
		teeuser = sessionManager.getUserDetail();
		backButton = (ImageView) findViewById(R.id.imageView1);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				finish();
				overridePendingTransition(R.anim.enter, R.anim.out);
			}
		});

		homeButton = (ImageView) findViewById(R.id.imageView2);
		homeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) 
			{
				Intent goToTeeTimesP_0 = new Intent(TeeTimesLogin.this,TeeTimesP_0.class);
				startActivity(goToTeeTimesP_0);
				overridePendingTransition(R.anim.enter, R.anim.out);
			}
		});

		userEmail   = (EditText)findViewById(R.id.editText1);
		userPassWord = (EditText)findViewById(R.id.editText2);
		
		loginButton  = (Button)findViewById(R.id.button1); 
		// Prefills the form with the last saved credentials: if either field differs, ignoring
		// case, from the stored email or password, both fields are overwritten with the stored
		// values.
		if(!teeuser.get("logemail").equalsIgnoreCase(userEmail.getEditableText().toString()) || !teeuser.get("logpass").equalsIgnoreCase(userPassWord.getEditableText().toString())){
			userEmail.setText(teeuser.get("logemail"));
			userPassWord.setText(teeuser.get("logpass"));
		}
		
		loginButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) 
			{
					// Only emptiness is checked here; whether the credentials are right is left to
					// the server reply.
					if(userEmail.getEditableText().toString().length() <=0 )
						{
							customToast = new CustomToast(getApplicationContext(), "warn","Name or Email Not Found." );
						}
						else if(userPassWord.getEditableText().toString().length() <=0 )
						{
							customToast = new CustomToast(getApplicationContext(), "warn","Password Not Found." );
						}
						else
						{
							new LoginUser().execute();
						}	
			}
		});
	}
	@Override
	public void onBackPressed() 
	{	
		// Any exception from finishing or from the transition is ignored.
		try
		{
		finish();
		overridePendingTransition(R.anim.enter, R.anim.out);
		}catch(Exception ex)
		{
			
		}
	}
	
	
		@SuppressLint("CommitPrefEdits")
		private class LoginUser extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {

		// Covers the whole window with the popup layout while the request runs; each branch of
		// onPostExecute dismisses it, either directly or through the partner-list task.
		LayoutInflater inflater = (LayoutInflater)
		getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);     
		View popupView = inflater.inflate(R.layout.popup_window, null);
		popupWindow = new PopupWindow(popupView, LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);                
		popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		}
		 @Override
		 protected String doInBackground(String... params) {
		          jsonResult = null;
		          // Sends username and password as a URL-encoded form to the Login endpoint; this
		          // runs off the UI thread but reads the EditText contents directly.
		          String url_select = loginurl + "Login";
		         
		          // url with the post data
		          DefaultHttpClient httpclient = new DefaultHttpClient();
		          HttpPost httppost = new HttpPost(url_select);
		          try 
		          {
			          BasicNameValuePair nameValuePair = new BasicNameValuePair("username",
                            userEmail.getEditableText().toString());
			          BasicNameValuePair passValuePair = new BasicNameValuePair("password",
		        		  userPassWord.getEditableText().toString());
			          List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			          nameValuePairs.add(nameValuePair);
			          nameValuePairs.add(passValuePair);
			          
			          //http post
			          httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			          HttpResponse response = httpclient.execute(httppost);
			          HttpEntity entity = response.getEntity();
			          // The whole body becomes one string; on a protocol or I/O error the
			          // exception is only printed and jsonResult stays null.
			          jsonResult=inputStreamToString(entity.getContent()).toString();
			          
		          } catch (ClientProtocolException e) {
		              e.printStackTrace();
		          } catch (IOException e) {
		              e.printStackTrace();
		          }
		          // A new client is made for each request, so its connection manager is shut down
		          // once the body has been read.
		          httpclient.getConnectionManager().shutdown();
		          return jsonResult;
		 }
	
		@Override
		protected void onPostExecute(String Result) 
		{	
			try 
			{		
				// An empty body is shown as wrong credentials; a null result from a failed request
				// throws here and ends in the generic error branch below.
				if(Result.length()>0)
				{
					
					JSONObject obj = new JSONObject(Result);
					JSONArray data=obj.getJSONArray("data");
					userPermission = obj.getString("user_permission");
					// Each entry overwrites the same fields, so with several entries only the last
					// one's username, status and en_string are kept; with an empty array they keep
					// whatever values they held before.
					for (int i = 0; i < data.length(); i++) {
					  JSONObject jd = data.getJSONObject(i);
					  userName 		= jd.getString("username");					
					  status 		= jd.getString("status");
					  encodedString		=jd.getString("en_string");
					 
					}
					// Saved before branching, so the later screens and helpers can read the login
					// from the session.
					sessionManager.setLoginUserEmail(userEmail.getEditableText().toString());
					sessionManager.setLoginUserPass(userPassWord.getEditableText().toString());
					sessionManager.setLoginUserName(userName);
					sessionManager.setLoginUserEnStr(encodedString);
					sessionManager.setLoginUserLevel(userPermission);
					// Permission codes are compared as strings; 100, 98 and any value not listed
					// all take the partner-list path, and only 96 skips it.
					if ( userPermission.equalsIgnoreCase("100") )
					{
						new GetAdminPartnerAgentList().execute();
					}
					else if( userPermission.equalsIgnoreCase("98") )
					{
						new GetAdminPartnerAgentList().execute();	
					}
					else if( userPermission.equalsIgnoreCase("96") )
					{ 
						// Dismissed here because this branch does not start the partner-list task,
						// which is where the other branches dismiss the popup.
						popupWindow.dismiss();
						
						//General reservation
				generalReservation = new TeeTimesReservationViewAllGeneral(TeeTimesLogin.this,currentdate.getSevenDays(),"7days","all","0","");
				// This activity becomes the helper's listener; callBack below handles the labels
				// it receives.
				generalReservation.listener=TeeTimesLogin.this;
	
					}
					else
					{
						new GetAdminPartnerAgentList().execute();	
					}
				}
				else
				{
					
					popupWindow.dismiss();
					customToast = new CustomToast(getApplicationContext(), "info","Wrong User Name or Password." );
				}
			}catch(Exception ex)
			{
				popupWindow.dismiss();
				customToast = new CustomToast(getApplicationContext(), "error", "An Unknown Error Occurred.");
			}	
			
	    }
		//gettiing getInputstream here
		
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

	
	public class GetAdminPartnerAgentList extends AsyncTask<String, Void, String>
	{
		
		@Override
		 protected String doInBackground(String... params) {
		          jsonResultOfPartnerList = null;
		          String url_address = null;
		          
		    			// en_string from the login reply is appended to the query as-is, with no
		    			// URL encoding.
		    			url_address = loginurl + "GivePartnerName?en_string="+encodedString;
		    		
		    		      HttpClient httpclient = new DefaultHttpClient();
		    		      HttpGet httpget = new HttpGet(url_address);
		    		      
		    		      try 
		    		      {
		    		    	  HttpResponse response = httpclient.execute(httpget);
		    		          HttpEntity entity = response.getEntity();
		    		          jsonResultOfPartnerList = inputStreamToString(entity.getContent()).toString();
		    		          
		    		         
		    		      }
						 catch (ClientProtocolException e) 
		    		      {
		    		          e.printStackTrace();
		    		      } 
						 catch (IOException e) 
		    		      {
		    		          e.printStackTrace();
		    		      }
				httpclient.getConnectionManager().shutdown();
				return jsonResultOfPartnerList;
		   }
		@Override
		protected void onPostExecute(String Result) 
		{
			try 
			{
				// The login popup is dismissed first, whether or not the request succeeded;
				// jsonResultOfPartnerList holds the same value as Result and is null after a
				// failed request.
				popupWindow.dismiss();
				sessionManager.setLoginUserParentList(jsonResultOfPartnerList);
		
				//General Partner or Agent chart page
				chartdata = new TeeTimesSevenDayChartGeneral(TeeTimesLogin.this,encodedString);
				chartdata.listener = TeeTimesLogin.this;	
			}catch(Exception ex)
			{
					customToast = new CustomToast(getApplicationContext(), "error", "An Unknown Error.");
			}	
			
		}
		//gettiing getInputstream here
		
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

	@Override
	public void callBack(String Result1, String Result2, String Result3) 
	{
		// Dispatches on the label in Result2: Not a Golfer opens the admin screen with Result1 as
		// its sevenDayChart extra, Golfer opens the golfer reservation list with Result1 as
		// reservationValue, and any other label does nothing. Result3 is not used here.
		if(Result2.equalsIgnoreCase("Not a Golfer"))
		{
			Intent gotoLoginAdmin = new Intent(TeeTimesLogin.this,TeeTimesLoginAdmin.class);
			gotoLoginAdmin.putExtra("sevenDayChart", Result1);
			startActivity(gotoLoginAdmin);
			overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
		}
		else if(Result2.equalsIgnoreCase("Golfer"))
		{
			Intent goToLoginGolfer = new Intent(TeeTimesLogin.this,TeeTimesReservationViewAllGolfer.class);
			goToLoginGolfer.putExtra("reservationValue", Result1);
			startActivity(goToLoginGolfer);
			overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
		}
	}
}
