/*
 * Lists the courses stored in the "favorite" table, and computes tomorrow's date as a zero-padded
 * year-month-day string. onCreate derives the date from the current Calendar, then opens
 * MySQLiteHelper1 and queries every row through getEvents. showEvents copies each row into a map
 * keyed by the SDCARD_ constants and collects the maps in storeResult. That list is bound to the
 * ListView through GetFavoriteCoursesAdapter. The helper stays open until onDestroy closes it.
 */
package com.miradex.teetimes;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;

public class TeeTimesFavorite extends Activity {

	private ImageView backButton;
	private ImageView homeButton;
	private ListView lv1;
		
	// Database
		private MySQLiteHelper1 events;

		/**
		 * The column order defines the indices that showEvents reads, from 0 for "_id" to 10 for
		 * "currency".
		 */
		private static String[] FROM = { "_id", "course_id", "title", "yard", "price", "picurl", "desc", "rating", "sys_id" , "full_desc", "currency"};

		// Variable to hold the current date
		private int mYear;
		private int mMonth;
		/**
		 * oldMonth and oldDay hold today's date, while mYear, mMonth and mDay receive tomorrow's;
		 * months are 0-based, as in Calendar.
		 */
		private int oldMonth;
		private int mDay;
		private int oldDay;
		
		/**
		 * Static, so the list belongs to the class and survives between instances; showEvents
		 * clears it before refilling.
		 */
		static ArrayList<HashMap<String, String>> storeResult = new ArrayList<HashMap<String, String>>();

		GetFavoriteCoursesAdapter dataAdapter = null;

		/**
		 * Static string that receives tomorrow's date, zero-padded, at the end of the date
		 * calculation in onCreate.
		 */
		static String formattedDate = "";
		static String defaultPlayer = "2";
		
		/**
		 * Each row map stores a row's values under these keys, which the adapter receives through
		 * storeResult.
		 */
		static final String SDCARD_COURSE_ID = "crsid";
		static final String SDCARD_TITLE = "title";
		static final String SDCARD_YARD = "yr";
		static final String SDCARD_PRICE = "price";
		static final String SDCARD_PIC_URL = "pic_url";
		static final String SDCARD_DESCRIPTION = "descrip";
		static final String SDCARD_RATING = "ratng";
		static final String SDCARD_SYS_COURSE_ID = "sys_crs_id";
		static final String SDCARD_FULL_DESCRIPTION = "fulldesc";
		static final String SDCARD_CURRENCY = "cur";
		
		
	
//-----------------------------------------------------------------------------
		 
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
				
			setContentView(R.layout.teetimes_my_favorites);
			Calendar c = Calendar.getInstance();
			mYear = c.get(Calendar.YEAR);
			oldMonth = c.get(Calendar.MONTH);
			oldDay = c.get(Calendar.DAY_OF_MONTH);
						
			// Assigning the next day for current day
			if (oldMonth == 0 || oldMonth == 2 || oldMonth == 4 || oldMonth == 6 || oldMonth == 7 || oldMonth == 9) {
				   if (oldDay == 31) {
				    mDay = 1;
				    mMonth = (oldMonth + 1);
				   } else {
				    mDay = (oldDay) + 1;
				    mMonth = oldMonth;
				   }
				  } 

				  else if (oldMonth == 1) {
				   // In a non-leap year day 28 rolls over, and day 29 can only occur in a leap
				   // year, where it is the last day; any other day just adds one.
				   if (oldDay == 28 && !new GregorianCalendar().isLeapYear(mYear)) {
				    mDay = 1;
				    mMonth = (oldMonth + 1);
				   } else if (oldDay == 29) {
				    mDay = 1;
				    mMonth = (oldMonth + 1);
				   } else {
				    mDay = (oldDay) + 1;
				    mMonth = oldMonth;
				   }
				  } 

				  else if (oldMonth == 3 || oldMonth == 5 || oldMonth == 8 || oldMonth == 10) {
				   if (oldDay == 30) {
				    mDay = 1;
				    mMonth = (oldMonth + 1);
				   } else {
				    mDay = (oldDay) + 1;
				    mMonth = oldMonth;
				   }
				  }

				  else if (oldMonth == 11) {
				   if (oldDay == 31) {
				    mDay = 1;
				    mMonth = 0;
				    mYear = (mYear + 1);
				   } else {
				    mDay = (oldDay) + 1;
				    mMonth = oldMonth;
				   }
				  }
				  

				  // Adding 1 converts the 0-based month to a calendar number; the parts are not
				  // yet padded.
				  formattedDate = mYear + "-" + (mMonth + 1) + "-" + mDay;

				  String[] myDate = formattedDate.split("-");
				  String c_year = myDate[0];
				  String c_month = myDate[1];
				  String c_date = myDate[2];

				  // Single digits get a leading zero, so month index 2 and day 5 become "03" and
				  // "05".
				  if (c_month.length() == 1) {
				   c_month = "0" + c_month;
				  }
				  if (c_date.length() == 1) {
				   c_date = "0" + c_date;
				  }
				  formattedDate = c_year + "-" + c_month + "-" + c_date;
			
			backButton = (ImageView) findViewById(R.id.imageView1);
			homeButton = (ImageView) findViewById(R.id.imageView2);
			lv1 = (ListView) findViewById(R.id.listView1);
			
			backButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					finish();
					 overridePendingTransition(R.anim.enter, R.anim.out);
				}
			});

			// Like the back button, home only finishes this activity and returns to the previous
			// screen.
			homeButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					finish();
					 overridePendingTransition(R.anim.enter, R.anim.out);
				}
			});
			
			// Open Database
			events = new MySQLiteHelper1(this);
			// The cursor is produced and consumed on the UI thread before onCreate returns.
			final Cursor cursor = getEvents();
			showEvents(cursor);

		}

		// Query Database
		private Cursor getEvents() {
			// this code is executes on the GUI thread!
			SQLiteDatabase db = events.getReadableDatabase();
			// No selection, grouping or ordering is given, so every row is returned in the table's
			// default order.
			final Cursor cursor = db.query("favorite",
					FROM, null, null, null, null, null);
			// The activity manages the cursor's lifecycle, so it is not closed here.
			startManagingCursor(cursor);
			return cursor;
		}

		// Extracts DB
		private void showEvents(Cursor cursor) {

			// Clearing first keeps rows from an earlier call or instance from piling up in the
			// static list.
			storeResult.clear();
			// The cursor starts before the first row, so an empty table simply leaves the list
			// empty.
			while (cursor.moveToNext()) {
				HashMap<String, String> storeValuesToSdCard = new HashMap<String, String>();

				cursor.getString(0);
				// Indices follow FROM; index 0, "_id", is read but not stored.
				String db_course_id = cursor.getString(1);
				String db_title = cursor.getString(2);
				String db_yard = cursor.getString(3);
				String db_price = cursor.getString(4);
				String db_pic_url = cursor.getString(5);
				String db_description = cursor.getString(6);
				String db_rating = cursor.getString(7);
				String db_sys_course_id = cursor.getString(8);
				String db_full_description = cursor.getString(9);
				String db_currency = cursor.getString(10);

								
				storeValuesToSdCard.put(SDCARD_COURSE_ID, db_course_id);
				storeValuesToSdCard.put(SDCARD_TITLE, db_title);
				storeValuesToSdCard.put(SDCARD_YARD, db_yard);
				storeValuesToSdCard.put(SDCARD_PRICE, db_price);
				storeValuesToSdCard.put(SDCARD_PIC_URL, db_pic_url);
				storeValuesToSdCard.put(SDCARD_DESCRIPTION, db_description);
				storeValuesToSdCard.put(SDCARD_RATING, db_rating);
				storeValuesToSdCard.put(SDCARD_SYS_COURSE_ID, db_sys_course_id);
				storeValuesToSdCard.put(SDCARD_FULL_DESCRIPTION, db_full_description);
				storeValuesToSdCard.put(SDCARD_CURRENCY, db_currency);
				storeResult.add(storeValuesToSdCard);
			}
			
			// The adapter is built over the shared static list, which was just refilled.
			dataAdapter = new GetFavoriteCoursesAdapter(this, storeResult);
			dataAdapter.notifyDataSetChanged();
			lv1.setAdapter(dataAdapter);
			// Lets focusable views inside a row receive focus instead of the row itself.
			lv1.setItemsCanFocus(true);

		}

		
		// //////////////////////////////Menu Option////////////////////////////
		@Override
		public void onBackPressed() {
			finish();
			overridePendingTransition(R.anim.enter, R.anim.out);
		}

		@Override
		protected void onDestroy() {
			super.onDestroy();
			// Closes the helper opened in onCreate after the superclass teardown.
			events.close();
		}
		
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			MenuInflater inflater = getMenuInflater();
			// The options menu is built from R.layout.settings.
			inflater.inflate(R.layout.settings, menu);
			return true;
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			switch (item.getItemId()) {
			// About is consumed without any action, because the switch falls through to return
			// true.
			case R.id.menu_about:
				break;
			case R.id.menu_settings:
				Intent goToTeeTimes_Settings = new Intent(TeeTimesFavorite.this, TeeTimes_Settings.class);
				startActivity(goToTeeTimes_Settings);
				overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
				break;

			default:
				// Unknown items go to the default handling, which decides the return value.
				return super.onOptionsItemSelected(item);
			}
			return true;
		}
		//////////////////////////////////////////////////////////

		
}
