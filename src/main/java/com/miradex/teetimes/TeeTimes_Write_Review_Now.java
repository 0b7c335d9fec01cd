/*
 * Front screen for reviews: its button opens TeeTimesP_2, the home icon opens TeeTimesP_0, and the
 * back icon and back key close this screen. It uses the same settings menu as the review form,
 * which opens TeeTimes_Settings.
 */
package com.miradex.teetimes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

public class TeeTimes_Write_Review_Now extends Activity {
    ImageView backButton,homeButton;
    Button pageButton;
   
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teetimes_write_review_front);
		backButton = (ImageView)findViewById(R.id.imageView1);
		homeButton = (ImageView)findViewById(R.id.imageView2);
		pageButton = (Button)findViewById(R.id.button1);
		// Back closes only this activity, with the enter/out animations that the review form also
		// uses.
		backButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.enter, R.anim.out);
			}
			
		});
		homeButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// Starts TeeTimesP_0 without finishing this screen, which stays on the stack
				// underneath.
				Intent goToTeeTimesP_0 = new Intent(TeeTimes_Write_Review_Now.this,TeeTimesP_0.class);
				startActivity(goToTeeTimesP_0);
				overridePendingTransition(R.anim.enter, R.anim.out);
			}
			
		});

		pageButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Opens TeeTimesP_2 with the forward slide animations, leaving this screen
				// underneath.
				Intent goToTeeTimesP_2 = new Intent(TeeTimes_Write_Review_Now.this,TeeTimesP_2.class);
				startActivity(goToTeeTimesP_2);
				overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
			}
		});
	}
	public boolean onCreateOptionsMenu(Menu menu){
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.layout.settings, menu);
        return true; 
    }
    
	public boolean onOptionsItemSelected(MenuItem mn){
        switch(mn.getItemId()){
        // About is consumed with no action.
        case R.id.menu_about: return true;
        case R.id.menu_settings:
             Intent goToTeeTimes_Settings = new Intent(TeeTimes_Write_Review_Now.this,TeeTimes_Settings.class);
		     startActivity(goToTeeTimes_Settings);
		     overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
             return  true;
        default:return super.onOptionsItemSelected(mn);
        }
    }
	
	 /**
	  * Both lifecycle overrides only call through to the superclass.
	  */
	 @Override 
	 public void onPause() {
		 super.onPause();  // Always call the superclass method first		 
	 }
	 
	 @Override 
	 public void onResume() {
		super.onResume();  // Always call the superclass method first
		
	 }
	 
	 /**
	  * Finishes with the same animation as the back icon instead of the default transition.
	  */
	 public void onBackPressed() {
		 finish();
		overridePendingTransition(R.anim.enter, R.anim.out);
	 }
}
