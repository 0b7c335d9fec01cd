/*
 * Lets the user rate a course on five category bars and write a comment, then posts the review to
 * the server. Course details arrive as intent extras in onCreate. Each bar's listener stores its
 * value in storeRating and recomputes overall, which is shown on the summary bar and kept as text
 * in overallRatingToStr. Submit needs a positive overall and a non-empty comment, then runs
 * SubmitReview, which covers the screen with a popup, posts the form built from the activity's
 * fields on a background thread and finishes the activity on a "success" status. The back icon,
 * home icon and hardware back key all ask for confirmation once any rating or text has been
 * entered.
 */
package com.miradex.teetimes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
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
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeeTimes_Write_Review extends Activity{
	ImageView backButton,homeButton;
	private TextView titletext,commenttext;
	private RatingBar ratingbaroverall;
	private RatingBar ratingbar1,ratingbar2,ratingbar3,ratingbar4,ratingbar5;
	private Button submitReviewbutton;
	TextView ratingText,heading;
	RatingBar rating;
	private PopupWindow popupWindow;
	String url=Global.baseUrl;
	String jsonResult=null;
	/**
	 * Status string parsed from the server reply and returned by doInBackground; it stays null
	 * until a reply has been parsed.
	 */
	String type=null;
	JSONArray data=null;	
	JSONObject row=null;
	/**
	 * One slot per category bar, ratingbar1 to ratingbar5 in order; unrated bars stay 0 and still
	 * count in the average.
	 */
	private float[] storeRating = new float[5];
	/**
	 * Mean of the five slots; the back handlers and the submit handler also read it to tell
	 * whether any rating exists.
	 */
	private float overall = 0;	
	/**
	 * Text form of overall, sent as course_rating; it stays empty until a bar changes.
	 */
	private String overallRatingToStr = "";
	String courseTitle="", course_id="", system_course_id="", course_comment = "";
	TeeTimesSessionManageMent sessionManager;
	HashMap<String,String> teeuser;
	CustomToast customToast = null;
	String course_yard, course_imgUrl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teetimes_write_review);
		sessionManager = new TeeTimesSessionManageMent(getApplicationContext());
		teeuser = sessionManager.getUserDetail();
		backButton = (ImageView)findViewById(R.id.imageView1);
		homeButton = (ImageView)findViewById(R.id.imageView2);
		titletext = (TextView)findViewById(R.id.editText4);
		commenttext = (TextView)findViewById(R.id.editText1);
		submitReviewbutton = (Button)findViewById(R.id.button1);
		heading = (TextView)findViewById(R.id.textView1);
		ratingbar1 = (RatingBar)findViewById(R.id.ratingBar1);	
		ratingbar2 = (RatingBar)findViewById(R.id.ratingBar2);
		ratingbar3 = (RatingBar)findViewById(R.id.ratingBar3);
		ratingbar4 = (RatingBar)findViewById(R.id.ratingBar4);
		ratingbar5 = (RatingBar)findViewById(R.id.ratingBar5);
		ratingbaroverall = (RatingBar)findViewById(R.id.ratingBar6);	
		// Extras supplied by the caller; any extra that is missing is null.
		courseTitle = getIntent().getStringExtra("title");
		course_id = getIntent().getStringExtra("course_id");
		system_course_id = getIntent().getStringExtra("sys_course_id");
		course_yard = getIntent().getStringExtra("course_yard");
		course_imgUrl = getIntent().getStringExtra("course_img_url");
		
		for(int i = 0; i < 5; i++) {
			storeRating[i] = 0;
		}
		// Keeps the soft keyboard hidden when the screen opens, even though the screen has text
		// fields.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		backButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Confirmation is asked only when something was entered, meaning a positive
				// average or any comment text; otherwise the screen closes at once.
				if(overall > 0 || commenttext.getEditableText().toString().length() > 0) {
					AlertDialog.Builder alertbox = new AlertDialog.Builder(v.getRootView().getContext());
		    		alertbox.setMessage("All your data will be lost if you go back before submitting your review."+"\n"+"Are you sure about leaving this page?");
		    		alertbox.setTitle("Warning");
		    		alertbox.setIcon(R.drawable.warn);
		    		alertbox.setPositiveButton("Leave",
		                    new DialogInterface.OnClickListener() {
		                        public void onClick(DialogInterface arg0, int arg1) {
		                        	// Leave discards the review; the Stay button's empty listener
		                        	// just closes the dialog and keeps the user on this screen.
		                        	finish();
		            				overridePendingTransition(R.anim.enter, R.anim.out);
		                        	
		                        }
		                    });
		    		alertbox.setNegativeButton("Stay",
		    	                new DialogInterface.OnClickListener() {
		    	                    public void onClick(DialogInterface arg0, int arg1) {
		    	                        
		    	                    }
		    	                });
		    		alertbox.show();
				} else {
					finish();
					overridePendingTransition(R.anim.enter, R.anim.out);
				}
			}
			
		});
		
		homeButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Same confirmation as the back icon, and Leave here also only finishes this
				// activity rather than opening another screen.
				if(overall > 0 || commenttext.getEditableText().toString().length() > 0) {
					AlertDialog.Builder alertbox = new AlertDialog.Builder(v.getRootView().getContext());
		    		alertbox.setMessage("All your data will be lost if you go back before submitting your review."+"\n"+"Are you sure about leaving this page?");
		    		alertbox.setTitle("Warning");
		    		alertbox.setIcon(R.drawable.warn);
		    		alertbox.setPositiveButton("Leave",
		                    new DialogInterface.OnClickListener() {
		                        public void onClick(DialogInterface arg0, int arg1) {
		                        	finish();
		            				overridePendingTransition(R.anim.enter, R.anim.out);
		                        	
		                        }
		                    });
		    		alertbox.setNegativeButton("Stay",
		    	                new DialogInterface.OnClickListener() {
		    	                    public void onClick(DialogInterface arg0, int arg1) {
		    	                        
		    	                    }
		    	                });
		    		alertbox.show();
				} else {
					finish();
					overridePendingTransition(R.anim.enter, R.anim.out);
				}
			}
			
		});

		// The title is parsed as HTML, so markup or entities in it are rendered rather than shown
		// literally, in both the title field and the heading.
		titletext.setText(Html.fromHtml(courseTitle));
		heading.setText(Html.fromHtml(courseTitle));
		ratingbar1.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            	storeRating[0] = rating;
            	// Average over all five slots, rated or not: with bar 1 at 4, bar 2 at 3 and the
            	// rest at 0, overall is 7 / 5 = 1.4, which is set on the summary bar and becomes
            	// "1.4" through Float.toString.
            	overall = (storeRating[0] + storeRating[1] + storeRating[2] + storeRating[3] + storeRating[4]) / 5;
				ratingbaroverall.setRating(overall);
				overallRatingToStr = Float.toString(overall);
            }

		});
		
		ratingbar2.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            	// Same update as bar 1, writing slot 1.
            	storeRating[1] = rating;
            	overall = (storeRating[0] + storeRating[1] + storeRating[2] + storeRating[3] + storeRating[4]) / 5;
				ratingbaroverall.setRating(overall);
				overallRatingToStr = Float.toString(overall);
            }

		});
		
		ratingbar3.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            	// Same update as bar 1, writing slot 2.
            	storeRating[2] = rating;
            	overall = (storeRating[0] + storeRating[1] + storeRating[2] + storeRating[3] + storeRating[4]) / 5;
				ratingbaroverall.setRating(overall);
				overallRatingToStr = Float.toString(overall);
            }

		});
		
		ratingbar4.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            	// Same update as bar 1, writing slot 3.
            	storeRating[3] = rating;
            	overall = (storeRating[0] + storeRating[1] + storeRating[2] + storeRating[3] + storeRating[4]) / 5;
				ratingbaroverall.setRating(overall);
				overallRatingToStr = Float.toString(overall);
            }

		});
		
		ratingbar5.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            	// Same update as bar 1, writing slot 4.
            	storeRating[4] = rating;
            	overall = (storeRating[0] + storeRating[1] + storeRating[2] + storeRating[3] + storeRating[4]) / 5;
				ratingbaroverall.setRating(overall);
				overallRatingToStr = Float.toString(overall);
            }

		});
		submitReviewbutton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				InputMethodManager inputManager = (InputMethodManager)
		                getSystemService(Context.INPUT_METHOD_SERVICE); 
		       // getCurrentFocus can be null when no view has focus, and in that case a null token
		       // is passed.
		       inputManager.hideSoftInputFromWindow((null == getCurrentFocus()) ? null : getCurrentFocus().getWindowToken(),                      
		                                InputMethodManager.HIDE_NOT_ALWAYS);   
				// Both a rating and a comment are required; with only one of them the warning
				// toast is created and nothing is sent.
				if(overall > 0 && commenttext.getEditableText().toString().length() > 0) {
					// Copied into a field before the task starts because doInBackground reads the
					// comment from the activity, not from the view.
					course_comment = commenttext.getEditableText().toString();
					new SubmitReview().execute();
				} else {
					customToast = new CustomToast(getApplicationContext(), "warn", "No Review Found.");
				}
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		if(overall > 0 || commenttext.getEditableText().toString().length() > 0) {
			// Builds the dialog from the window's root view context and uses the same wording as
			// the icon handlers' dialogs.
			AlertDialog.Builder alertbox = new AlertDialog.Builder(this.getWindow().getDecorView().getRootView().getContext());
    		alertbox.setMessage("All your data will be lost if you go back before submitting your review."+"\n"+"Are you sure about leaving this page?");
    		alertbox.setTitle("Warning");
    		alertbox.setIcon(R.drawable.warn);
    		alertbox.setPositiveButton("Leave",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                        	finish();
            				overridePendingTransition(R.anim.enter, R.anim.out);
                        	
                        }
                    });
    		alertbox.setNegativeButton("Stay",
    	                new DialogInterface.OnClickListener() {
    	                    public void onClick(DialogInterface arg0, int arg1) {
    	                        
    	                    }
    	                });
    		alertbox.show();
		} else {
			finish();
			overridePendingTransition(R.anim.enter, R.anim.out);
		}
    }
	/**
	 * Replaces every non-overlapping match of pattern, scanning left to right: for "a.b.c" with
	 * "." and "-", the text before each match is copied, then the replacement, giving "a-b-c". A
	 * null source yields an empty string.
	 */
	private String replaceAll(String source, String pattern, String replacement)
	{
		if (source == null)
		{
			return "";
		}
		StringBuffer sb = new StringBuffer();
		int idx = -1;
		int patIdx = 0;
		while ((idx = source.indexOf(pattern, patIdx)) != -1)
		{
			sb.append(source.substring(patIdx, idx));
			sb.append(replacement);
			patIdx = idx + pattern.length();
		}
		// Appends the tail after the last match, or the whole source when there was no match.
		sb.append(source.substring(patIdx));
		return sb.toString();
	} 
	
	public boolean onCreateOptionsMenu(Menu menu){
        MenuInflater inflater = getMenuInflater();
        // Inflates the same settings menu resource that the review front screen uses.
        inflater.inflate(R.layout.settings, menu);
        return true; 
    }
     
	public boolean onOptionsItemSelected(MenuItem mn){
        switch(mn.getItemId()){
        // About is consumed without any action, while settings opens TeeTimes_Settings with the
        // forward slide animation.
        case R.id.menu_about: return true;
        case R.id.menu_settings:
             Intent goToTeeTimes_Settings = new Intent(TeeTimes_Write_Review.this,TeeTimes_Settings.class);
		     startActivity(goToTeeTimes_Settings);
		     overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
             return  true;
        default:return super.onOptionsItemSelected(mn);
        }
    }
	
	/*---------- Submit Review ------------*/
	private class SubmitReview extends AsyncTask<String,Void, String> {
		
		/**
		 * Covers the window with the popup_window layout while the request runs; onPostExecute
		 * dismisses it.
		 */
		@Override
		protected void onPreExecute() {
			LayoutInflater inflater=(LayoutInflater)TeeTimes_Write_Review.this.getBaseContext().getSystemService(
					TeeTimes_Write_Review.this.LAYOUT_INFLATER_SERVICE);
			View popupView=inflater.inflate(R.layout.popup_window, null);
			
			// FILL_PARENT on both axes makes the popup span the whole decor view.
			popupWindow=new PopupWindow(popupView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			popupWindow.showAtLocation(getWindow().getDecorView(),Gravity.CENTER,0,0);
			
		}

		@Override
		protected String doInBackground(String... arg0) {
			// A new client is created for each submission, with 30000 ms limits both for
			// connecting and for waiting on data.
			HttpClient httpclient = new DefaultHttpClient();
			HttpParams httpParams=httpclient.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
			HttpConnectionParams.setSoTimeout(httpParams, 30000);
			HttpPost httppost = new HttpPost(url+"submitReview.php");

			try {
				// Form fields come from the activity's fields set in onCreate and in the submit
				// handler, plus the dev_id, email and name entries of the session map.
				NameValuePair nameValuecourseTitle = new BasicNameValuePair("course_title",courseTitle);
				NameValuePair nameValuecourseID = new BasicNameValuePair("course_id",course_id);
				NameValuePair nameValuesysCourseID = new BasicNameValuePair("sys_course_id",system_course_id);
				NameValuePair nameValuecourseComment = new BasicNameValuePair("course_comment",course_comment);
				NameValuePair nameValuecourseRating = new BasicNameValuePair("course_rating",overallRatingToStr);
				NameValuePair nameValuecourseYard = new BasicNameValuePair("course_yar",course_yard);
				NameValuePair nameValuecourseIMGURL = new BasicNameValuePair("course_img_url",course_imgUrl);
				NameValuePair nameValuedevId = new BasicNameValuePair("devId", teeuser.get("dev_id"));
				NameValuePair nameValuedevEmail = new BasicNameValuePair("devEmail", teeuser.get("email"));
				NameValuePair nameValuedevName = new BasicNameValuePair("devName", teeuser.get("name"));
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(nameValuecourseTitle);
				nameValuePairs.add(nameValuecourseID);
				nameValuePairs.add(nameValuesysCourseID);
				nameValuePairs.add(nameValuecourseComment);
				nameValuePairs.add(nameValuecourseRating);
				nameValuePairs.add(nameValuecourseYard);
				nameValuePairs.add(nameValuecourseIMGURL);
				nameValuePairs.add(nameValuedevId);
				nameValuePairs.add(nameValuedevEmail);
				nameValuePairs.add(nameValuedevName);
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				// Runs synchronously on this background thread; the reply body is read in full and
				// parsed as a JSON object whose status field becomes the result.
				HttpResponse response = httpclient.execute(httppost);
				jsonResult = inputStreamToString(response.getEntity().getContent())
						.toString();
				JSONObject object=new JSONObject(jsonResult);
				System.out.println("Result:"+jsonResult);
				// getString throws JSONException when status is absent, and type then keeps its
				// earlier value.
				type=object.getString("status");
				
			} catch (ClientProtocolException e) {
			    e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Releases the client's connections after the request has finished or one of the three
			// caught exceptions has occurred.
			httpclient.getConnectionManager().shutdown();
			return type;
		}
		
		@Override
		protected void onPostExecute(String Result) {
			// Removes the blocking popup before the outcome is reported.
			popupWindow.dismiss();
			// The comparison ignores case, and a null result goes to the error branch.
			if("success".equalsIgnoreCase(Result)){
				customToast = new CustomToast(getApplicationContext(), "success", "Thanks For Submitting Review.");
				// On success the screen closes, so the entered data is not kept.
				finish();
				overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
			}
			else {
				customToast = new CustomToast(getApplicationContext(), "error", "Review isn't added.");
			}
		  
					
		}
		
		/**
		 * Reads the reply line by line and joins the lines without separators; an IOException
		 * part-way returns whatever was read before it.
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
