/*
 * Shows one image and a list of comment authors and texts, both passed in by the starting Intent
 * under "imageUrl" and "jsonRESULT". onCreate wires the back and home buttons, posts a
 * DownloadFile task, then parses the JSON synchronously and adds a name view and a comment view
 * for each usable entry of its "message" array. DownloadFile covers the screen with a popup,
 * decodes a downsampled bitmap off the UI thread into preview_bitmap, then removes the popup and
 * shows the bitmap. The popupWindow and preview_bitmap fields carry state between the task's three
 * steps.
 */
package com.miradex.teetimes;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeeTimesDispComments extends Activity {
	private ImageView homeButton;
	private ImageView backButton;
	private ImageView dispImage;
	String GetimageURL;
	String GetJsonResult;
	JSONArray message;
	
	/**
	 * Only ten slots exist; the index guard in the parse loop keeps later entries out of this
	 * array, though their views are still added to the layout.
	 */
	final TextView[] myTextViews = new TextView[10];
	LinearLayout myLinearLayout;
	/**
	 * Written by doInBackground and read by onPostExecute; AsyncTask makes the background write
	 * visible to the UI thread.
	 */
	Bitmap preview_bitmap;
	
	/**
	 * Created in onPreExecute and dismissed in onPostExecute, so it is only non-null after the
	 * task has started.
	 */
	private PopupWindow popupWindow;
	
	@Override
	  public void onCreate(Bundle savedInstanceState) {	
	
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.teetimes_comment);
		
		backButton = (ImageView) findViewById(R.id.imageView1);
		backButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.enter, R.anim.out);
			}
		});
		
		homeButton = (ImageView) findViewById(R.id.imageView2);
		homeButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent goToTeeTimesP_0 = new Intent(TeeTimesDispComments.this, TeeTimesP_0.class);
				startActivity(goToTeeTimesP_0);
				overridePendingTransition(R.anim.enter, R.anim.out);
			}
		});
		
		myLinearLayout = (LinearLayout) findViewById(R.id.layout);
		dispImage = (ImageView) findViewById(R.id.imageView4);
		
		GetimageURL = getIntent().getStringExtra("imageUrl");
		
		GetJsonResult = getIntent().getStringExtra("jsonRESULT");
		
		 final View rootLayout = findViewById(R.id.rootLayout);
	     // Posting to the root view defers the task until the view is attached, so the popup shown
	     // in onPreExecute has a window to anchor to.
	     rootLayout.post(new Runnable() {
	            public void run() {
	                 new DownloadFile().execute();
	            }
	        });
		
		// getString throws JSONException for an entry missing "name" or "com", which ends the
		// loop; rows already added stay on screen.
		try {
			
			JSONObject obj = new JSONObject(GetJsonResult);
			
			message = obj.getJSONArray("message");
			for (int i = 0; i < message.length(); i++) {
							JSONObject out = message.getJSONObject(i);
							String name = out.getString("name");
							String com = out.getString("com");
							
								// Comments shorter than two characters are skipped, so "ok" is
								// shown but "k" and "" are not.
								if(com.length() >= 2)
							 	{
								  TextView tv2 = new TextView(this);
								  TextView tv3 = new TextView(this);
								  ImageView dimage = new ImageView(this);
								  dimage.setImageResource(R.drawable.dotted);
								 
								  Drawable d = getBaseContext().getResources().getDrawable(R.drawable.comment_icon);
								  d.setBounds(0, 0, 60, 60);
								  // The icon is drawn left of the name at its intrinsic size.
								  tv2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.comment_icon, 0, 0, 0);
								  
								  tv2.setTextColor(Color.RED);
								  
								  tv2.setText("  "+name);
								  tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
								  
								  // The 34 px left padding indents the comment under the name, and
								  // the 13 px bottom padding separates it from the next pair.
								  tv3.setPadding(34, 0, 0, 13);
								  tv3.setTextColor(Color.BLACK);
								  tv3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
								  tv3.setText(com);
								  
								  myLinearLayout.addView(tv2);
								  myLinearLayout.addView(tv3);
								  
								  // Applied only when at least one comment is shown, so with none
								  // the layout keeps its default background.
								  myLinearLayout.setBackgroundResource(R.drawable.admin_list_bg);
								    
								  if (i < myTextViews.length) {
								  myTextViews[i] = tv2;
								  myTextViews[i] = tv3;
								  }
								}
							
						}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Ignores its parameters and result; it reads the URL from GetimageURL and delivers the image
	 * through preview_bitmap.
	 */
	private class DownloadFile extends AsyncTask<String, Void , String> {
		 
		 @Override
		 protected void onPreExecute(){
			 super.onPreExecute();
			 
			 
			  LayoutInflater inflater = 
			  (LayoutInflater)getBaseContext().
			  getSystemService(LAYOUT_INFLATER_SERVICE);
			  View layout = inflater.inflate(R.layout.activity_blank_home,  null);
			  
			  popupWindow = new PopupWindow(
			    layout, 
			    LayoutParams.FILL_PARENT, 
			    LayoutParams.FILL_PARENT);
			 
			  // The full-screen popup hides the content until onPostExecute dismisses it.
			  popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
			
		 }
		 
		 @Override
		 protected String doInBackground(String... sUrl) {
		  try {
		    BitmapFactory.Options o = new BitmapFactory.Options();
		    // The first pass decodes only the image dimensions, not the pixels.
		    o.inJustDecodeBounds = true;
		    InputStream in = (InputStream)new URL(GetimageURL).getContent();
		    try {
		        BitmapFactory.decodeStream(in,null, o);
		    } finally {
		        in.close();
		    }

		    //The new size we want to scale to
		    final int REQUIRED_SIZE=200;

		    //Find the correct scale value. It should be the power of 2.
		    int width_tmp=o.outWidth, height_tmp=o.outHeight;
		    int scale=1;
		    // Halves while both halves stay at least 200; a 1600x1200 image gives 800x600, then
		    // 400x300, then stops because 150 < 200, so scale is 4. Unknown bounds (-1) stop it at
		    // scale 1.
		    while(true){
		        if(width_tmp/2<REQUIRED_SIZE || height_tmp/2<REQUIRED_SIZE)
		            break;
		        width_tmp/=2;
		        height_tmp/=2;
		        scale*=2;
		    }

		    //Decode with inSampleSize
		    BitmapFactory.Options o2 = new BitmapFactory.Options();
		    o2.inSampleSize=scale;
		     in = (InputStream)new URL(GetimageURL).getContent();
		     try {
		         preview_bitmap = BitmapFactory.decodeStream(in,null, o2);
		     } finally {
		         in.close();
		     }

		   return null;
		  } catch (MalformedURLException e) {
		   // On either failure, preview_bitmap is not assigned and the method still returns null.
		   e.printStackTrace();
		  } catch (IOException e) {
		   e.printStackTrace();
		  }
		  return null;
		 }
		 

		 
		 @Override
		 protected void onPostExecute(String Result) {
		  try {
		   super.onPostExecute(Result);
		   // If no bitmap was decoded, a null bitmap is set and the ImageView shows nothing.
		   popupWindow.dismiss();
		      dispImage.setImageBitmap(preview_bitmap);   
		   
		   
		  } catch (Exception e) {
		   
		  }
		 }
	}

}
