/*
 * Front screen of the favorites section, with three buttons and an options menu. Back closes the
 * screen, home opens TeeTimesP_0, and the page button opens TeeTimesP_2. The menu opens
 * TeeTimes_Settings, and About does nothing.
 */
package com.miradex.teetimes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;

public class TeeTimesFavoriteDefault extends Activity { 

	ImageView backButton;
	ImageView homeButton;
	Button pageButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		setContentView(R.layout.teetimes_fav_front);
		
		backButton = (ImageView) findViewById(R.id.imageView1);
		homeButton = (ImageView) findViewById(R.id.imageView2);
		// The only button on this screen that leads further into the section.
		pageButton = (Button) findViewById(R.id.button1);
		
		backButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
				 overridePendingTransition(R.anim.enter, R.anim.out);
			}
		});

		// Unlike back, home starts TeeTimesP_0 and leaves this activity on the stack.
		homeButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent goToTeeTimesP_0 = new Intent(TeeTimesFavoriteDefault.this, TeeTimesP_0.class);
				startActivity(goToTeeTimesP_0);
				overridePendingTransition(R.anim.enter, R.anim.out);
			}
		});

		pageButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent goToTeeTimesP_2 = new Intent(TeeTimesFavoriteDefault.this, TeeTimesP_2.class);
				// The forward transition uses the right-to-left animation pair, the reverse of the
				// back transition.
				startActivity(goToTeeTimesP_2);
				overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
			}
		});
	}
//-----------------------------------------------------------------------------
	@Override
	public void onPause() {
		// onPause and onResume only delegate to the superclass and add no behaviour.
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	// //////////////////////////////Menu Option////////////////////////////
	@Override
	public void onBackPressed() {
		// The hardware back key behaves like the back button, including the same exit animation.
		finish();
		overridePendingTransition(R.anim.enter, R.anim.out);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.layout.settings, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_about:
			// About is consumed with no action, since breaking out of the switch reaches return
			// true.
			break;
		case R.id.menu_settings:
			Intent goToTeeTimes_Settings = new Intent(TeeTimesFavoriteDefault.this, TeeTimes_Settings.class);
			startActivity(goToTeeTimes_Settings);
			overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
			break;

		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	// //////////////////////////////////////////////////////////////////////
}
