/*
 * Builds a search from a region list, free-text area and keyword, a date and a player count, and
 * starts TeeTimesP_3 with them. Region keys and names come from splitting the regions_array
 * resource, and the spinner position picks both. Latitude, longitude and radius are sent empty,
 * which is how this search differs from TeeTimesP_1's location search. Date picking, navigation
 * and the options menu work the same way as in TeeTimesP_1.
 */
package com.miradex.teetimes;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Calendar;

/**
 * Search form: region, area, keyword, date and players. Search starts TeeTimesP_3 with them.
 * Each regions_array entry is "country-regionId:name".
 */
public class TeeTimesP_2 extends Activity {
	/**
	 * Id for showDialog and onCreateDialog.
	 */
	static final int DATE_DIALOG_ID = 0;
	/**
	 * Labels whose position plus one is the player count; also used by TeeTimesP_1.
	 */
	static final String[] PLAYERS = { "1 Player", "2 Players", "3 Players", "4 Players" };

	private Spinner regionSpinner, playersSpinner;
	private EditText areaText, keywordText;
	private TextView mDateDisplay;
	private ImageView mPickDate, backButton, homeButton;
	private Button searchButton;
	/**
	 * Index-aligned with the spinner, so a position reads the matching key and name.
	 */
	private String[] regionKeys, regionNames;
	private int mYear, mMonth, mDay;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teetimes_p_2);
		// Keeps the keyboard closed on entry even though the screen has text fields.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		regionSpinner = (Spinner) findViewById(R.id.spinner1);
		playersSpinner = (Spinner) findViewById(R.id.spinner2);
		areaText = (EditText) findViewById(R.id.editText2);
		keywordText = (EditText) findViewById(R.id.editText3);
		mDateDisplay = (TextView) findViewById(R.id.editText1);
		mPickDate = (ImageView) findViewById(R.id.imageView3);
		backButton = (ImageView) findViewById(R.id.imageView1);
		homeButton = (ImageView) findViewById(R.id.imageView2);
		searchButton = (Button) findViewById(R.id.button1);

		// Each entry is split at its first colon: "A-1:North" gives key "A-1" and name "North";
		// later colons stay in the name.
		String[] regions = getResources().getStringArray(R.array.regions_array);
		regionKeys = new String[regions.length];
		regionNames = new String[regions.length];
		for (int i = 0; i < regions.length; i++) {
			String[] split = regions[i].split(":", 2);
			regionKeys[i] = split[0];
			// An entry without a colon splits into one part, and this index would throw.
			regionNames[i] = split[1];
		}
		ArrayAdapter<String> regionAdapter = new ArrayAdapter<String>(this, R.layout.my_spinner, regionNames);
		regionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// The prompt titles the region drop-down.
		regionSpinner.setPrompt(getString(R.string.region_prompt));
		regionSpinner.setAdapter(regionAdapter);

		ArrayAdapter<String> playersAdapter = new ArrayAdapter<String>(this, R.layout.my_spinner, PLAYERS);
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

		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The spinner position indexes both parallel arrays.
				int region = regionSpinner.getSelectedItemPosition();
				Intent goToTeeTimesP_3 = new Intent(TeeTimesP_2.this, TeeTimesP_3.class);
				goToTeeTimesP_3.putExtra("region_key", regionKeys[region]);
				goToTeeTimesP_3.putExtra("region_value", regionNames[region]);
				// Area and keyword are trimmed, so only spaces sends an empty string.
				goToTeeTimesP_3.putExtra("area_name", areaText.getText().toString().trim());
				goToTeeTimesP_3.putExtra("date", mDateDisplay.getText().toString());
				// Position plus one: "3 Players" sends "3".
				goToTeeTimesP_3.putExtra("players", Integer.toString(playersSpinner.getSelectedItemPosition() + 1));
				goToTeeTimesP_3.putExtra("keyword", keywordText.getText().toString().trim());
				// Empty position and radius mark this as a region or keyword search.
				goToTeeTimesP_3.putExtra("latitude", "");
				goToTeeTimesP_3.putExtra("longitude", "");
				goToTeeTimesP_3.putExtra("radius", "");
				startActivity(goToTeeTimesP_3);
				overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
			}
		});

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The enter/out animation marks a step back.
				finish();
				overridePendingTransition(R.anim.enter, R.anim.out);
			}
		});
		homeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The home screen is started on top; this activity is not finished.
				Intent goToTeeTimesP_0 = new Intent(TeeTimesP_2.this, TeeTimesP_0.class);
				startActivity(goToTeeTimesP_0);
				overridePendingTransition(R.anim.enter, R.anim.out);
			}
		});
	}

	// Shown as Y-M-D; TeeTimesP_3 pads month and day.
	private void updateDisplay() {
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
		// About and Settings open with the forward animation; other items go to the default
		// handling.
		switch (item.getItemId()) {
		case R.id.menu_about:
			startActivity(new Intent(TeeTimesP_2.this, About.class));
			overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
			return true;
		case R.id.menu_settings:
			startActivity(new Intent(TeeTimesP_2.this, TeeTimes_Settings.class));
			overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
