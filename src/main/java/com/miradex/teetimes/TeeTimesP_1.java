/*
 * Collects a radius, date and player count for a search around the device's position, then starts
 * TeeTimesP_3. The position is written to the static fields TeeTimesP_0.myLocationLatitude and
 * myLocationLongitude, first from any last known fix, then from live updates requested while the
 * screen is in front. Search is refused with a warning until some fix has arrived. Back, the back
 * key and the home icon use the enter/out transition, and the options menu opens About or
 * Settings.
 */
package com.miradex.teetimes;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Calendar;

/**
 * Courses near me: radius, date and players. The position comes from the platform's location
 * service into TeeTimesP_0.myLocationLatitude/Longitude; search starts TeeTimesP_3 with them.
 */
public class TeeTimesP_1 extends Activity {
	/**
	 * Id for showDialog and onCreateDialog.
	 */
	static final int DATE_DIALOG_ID = 0;
	/**
	 * Radius in miles sent to the search; index-aligned with RADIUS_NAMES, so both arrays must
	 * keep the same order and length.
	 */
	static final String[] RADIUS = { "5", "10", "25", "50", "100" };
	static final String[] RADIUS_NAMES = { "Within 5 Miles", "Within 10 Miles", "Within 25 Miles", "Within 50 Miles", "Within 100 Miles" };

	private Spinner radiusSpinner, playersSpinner;
	private TextView mDateDisplay;
	private ImageView mPickDate, backButton, homeButton;
	private Button searchButton;
	private int mYear, mMonth, mDay;
	private LocationManager locationManager;
	/**
	 * Set by keepLocation; search checks it before reading the shared coordinates.
	 */
	private boolean located = false;
	CustomToast customToast = null;

	/**
	 * Only location changes matter; status and provider events are ignored.
	 */
	private LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			keepLocation(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teetimes_p_1);

		radiusSpinner = (Spinner) findViewById(R.id.spinner1);
		playersSpinner = (Spinner) findViewById(R.id.spinner2);
		mDateDisplay = (TextView) findViewById(R.id.editText1);
		mPickDate = (ImageView) findViewById(R.id.imageView3);
		backButton = (ImageView) findViewById(R.id.imageView1);
		homeButton = (ImageView) findViewById(R.id.imageView2);
		searchButton = (Button) findViewById(R.id.button1);

		ArrayAdapter<String> radiusAdapter = new ArrayAdapter<String>(this, R.layout.my_spinner, RADIUS_NAMES);
		radiusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		radiusSpinner.setAdapter(radiusAdapter);
		// Index 2 makes 25 miles the default radius.
		radiusSpinner.setSelection(2);

		// Reuses TeeTimesP_2's player labels, so position 0 means one player.
		ArrayAdapter<String> playersAdapter = new ArrayAdapter<String>(this, R.layout.my_spinner, TeeTimesP_2.PLAYERS);
		playersAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		playersSpinner.setAdapter(playersAdapter);

		// The picker starts on today; Calendar months are zero-based.
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		updateDisplay();

		// Both the icon and the date text open the same picker.
		mPickDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);
			}
		});
		mDateDisplay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);
			}
		});

		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Each enabled provider with a stored fix overwrites the previous one, so the last
		// provider in the list wins.
		for (String provider : locationManager.getProviders(true)) {
			Location last = locationManager.getLastKnownLocation(provider);
			if (last != null) {
				keepLocation(last);
			}
		}

		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without any fix the coordinates could be stale or unset, so the search waits.
				if (!located) {
					customToast = new CustomToast(getApplicationContext(), "warn", "Your Location Is Not Available Yet.");
					return;
				}
				Intent goToTeeTimesP_3 = new Intent(TeeTimesP_1.this, TeeTimesP_3.class);
				// Region, area and keyword go empty here, while TeeTimesP_2 fills them and sends
				// the position and radius empty instead.
				goToTeeTimesP_3.putExtra("region_key", "");
				goToTeeTimesP_3.putExtra("region_value", "");
				goToTeeTimesP_3.putExtra("area_name", "");
				goToTeeTimesP_3.putExtra("date", mDateDisplay.getText().toString());
				// Spinner position plus one: the second entry sends "2".
				goToTeeTimesP_3.putExtra("players", Integer.toString(playersSpinner.getSelectedItemPosition() + 1));
				goToTeeTimesP_3.putExtra("keyword", "");
				goToTeeTimesP_3.putExtra("latitude", Double.toString(TeeTimesP_0.myLocationLatitude));
				goToTeeTimesP_3.putExtra("longitude", Double.toString(TeeTimesP_0.myLocationLongitude));
				// Picks the mile value at the same index as the chosen label, for example position
				// 2 sends "25".
				goToTeeTimesP_3.putExtra("radius", RADIUS[radiusSpinner.getSelectedItemPosition()]);
				startActivity(goToTeeTimesP_3);
				overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
			}
		});

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// The enter/out animation marks a step back.
				overridePendingTransition(R.anim.enter, R.anim.out);
			}
		});
		homeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent goToTeeTimesP_0 = new Intent(TeeTimesP_1.this, TeeTimesP_0.class);
				// The home screen is started on top; this activity is not finished.
				startActivity(goToTeeTimesP_0);
				overridePendingTransition(R.anim.enter, R.anim.out);
			}
		});
	}

	/**
	 * Stores the fix in TeeTimesP_0's static fields so other screens see the same position.
	 */
	private void keepLocation(Location location) {
		TeeTimesP_0.myLocationLatitude = location.getLatitude();
		TeeTimesP_0.myLocationLongitude = location.getLongitude();
		located = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		for (String provider : locationManager.getProviders(true)) {
			// Updates every 60 seconds or 100 metres from each enabled provider while the screen
			// is in front.
			locationManager.requestLocationUpdates(provider, 60000, 100, locationListener);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Removed when the screen leaves the front so no updates arrive in the background.
		locationManager.removeUpdates(locationListener);
	}

	private void updateDisplay() {
		// Unpadded year-month-day; month index 2 and day 5 show as "-3-5" after the year.
		mDateDisplay.setText(new StringBuilder().append(mYear).append("-").append(mMonth + 1).append("-").append(mDay));
	}

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// The picker gives a zero-based month, kept as is; updateDisplay adds one.
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay();
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			// Android builds this once per id and reuses it, so the picker keeps its own last
			// choice on reopening.
			return new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
		}
		return null;
	}

	@Override
	public void onBackPressed() {
		// Same exit as the back icon, with the matching animation.
		finish();
		overridePendingTransition(R.anim.enter, R.anim.out);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The options menu comes from the settings resource, which provides the about and settings
		// items.
		getMenuInflater().inflate(R.layout.settings, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_about:
			startActivity(new Intent(TeeTimesP_1.this, About.class));
			overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
			return true;
		case R.id.menu_settings:
			startActivity(new Intent(TeeTimesP_1.this, TeeTimes_Settings.class));
			overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
