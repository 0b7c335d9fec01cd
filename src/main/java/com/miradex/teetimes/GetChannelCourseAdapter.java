/*
 * Binds tee-time rows, each a string map, to list rows with a checkbox and a button, and turns the
 * user's choice into the next screen's query. The constructor seeds a per-row checked flag and a
 * parallel array of selected values from each row's "checked" and "check_box_value" keys, and
 * checkbox changes keep both in step. A button click adds its own row, joins the selected values
 * and their row "id"s into two "#"-terminated strings, and starts TeeTimesP_5Channel with them and
 * with players, date and course name from TeeTimesP_4Channel's static fields.
 */
package com.miradex.teetimes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

public class GetChannelCourseAdapter extends BaseAdapter {
	/**
	 * Static, so the list from the last constructed adapter is the one every instance's getCount
	 * and getView read.
	 */
	private static ArrayList<HashMap<String, String>> itemDetailsrrayList;
	static int length = 0;
	private Activity activity;
	Context mContext;
	private LayoutInflater l_Inflater;

	/**
	 * Checkbox state per position, so a row rebound after scrolling shows its own state rather
	 * than whatever the recycled view last held.
	 */
	private ArrayList<Boolean> itemChecked = new ArrayList<Boolean>();
	/**
	 * Selected value per position, or the sentinel "empty"; the join skips any entry equal to
	 * "empty" ignoring case.
	 */
	static String[] checkedItemList;
	static String COOKIEVALUE = "a";
	static String finalString;
	static String course_id;

	public GetChannelCourseAdapter(Context context,
			ArrayList<HashMap<String, String>> results) {
		itemDetailsrrayList = results;
		mContext = context;
		l_Inflater = LayoutInflater.from(context);
		length = getCount();
		finalString = "";
		course_id = "";
		// Sized to the row count once, so the passed-in list must keep its size while this adapter
		// is in use.
		checkedItemList = new String[this.getCount()];
		for (int i = 0; i < this.getCount(); i++) {
			itemChecked.add(i, false); // initializes all items value with false
		}
		for (int k = 0; k < this.getCount(); k++) {
			checkedItemList[k] = "empty"; // initializes all items value with
											// "empty"
			// Rows the data marks checked start checked, also those never scrolled into view.
			// Every row needs a "checked" key, or equalsIgnoreCase is called on null and throws.
			if ((itemDetailsrrayList.get(k).get("checked"))
					.equalsIgnoreCase("true")) {

				itemChecked.set(k, true);
				checkedItemList[k] = (itemDetailsrrayList.get(k)
						.get("check_box_value"));
			}
		}
	}

	public int getCount() {
		return itemDetailsrrayList.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = l_Inflater.inflate(R.layout.course_time_list_row,
					null);
		}
		holder = new ViewHolder();
		holder.time = (TextView) convertView.findViewById(R.id.textView1_2);
		holder.players = (TextView) convertView.findViewById(R.id.textView1_4);
		holder.name = (TextView) convertView.findViewById(R.id.textView1_3);
		holder.address = (TextView) convertView.findViewById(R.id.textView1_5);
		holder.price = (TextView) convertView.findViewById(R.id.textView1_6);
		holder.block = (Button) convertView.findViewById(R.id.button1_1);
		holder.chkbx = (CheckBox) convertView.findViewById(R.id.checkBox1);
		convertView.setTag(holder);

		/******** Set Item Data ********/
		holder.time.setText((itemDetailsrrayList.get(position).get("time")));
		holder.players.setText("2 to 4 players");
		holder.name.setText((itemDetailsrrayList.get(position).get("name")));
		holder.address.setText(itemDetailsrrayList.get(position).get("add"));
		holder.price.setText("$"
				+ itemDetailsrrayList.get(position).get("prc"));

		// The listener is replaced before setChecked below, so restoring a recycled box fires this
		// row's listener, which writes back the state already stored, not the listener of the row
		// the view showed before.
		holder.chkbx
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							itemChecked.set(position, true);
							checkedItemList[position] = (itemDetailsrrayList
									.get(position).get("check_box_value"));

						} else {
							itemChecked.set(position, false);
							checkedItemList[position] = "empty";
						}
					}
				});

		holder.chkbx.setChecked(itemChecked.get(position));
		holder.block.setTag(position);
		holder.block.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				try {

					final int pos = (Integer) v.getTag();

					// store the current value and text in the array.
					checkedItemList[pos] = (itemDetailsrrayList.get(pos)
							.get("check_box_value"));
					// Both strings are rebuilt from scratch on each click, so repeated clicks do
					// not pile up entries.
					finalString = "";
					course_id = "";
					// Example: rows 0 and 2 selected with values "a" and "c" and ids "7" and "9"
					// give finalString "a#c#" and course_id "7#9#"; the clicked row counts even if
					// its box is unticked.
					for (int j = 0; j < length; j++) {

						if (!(checkedItemList[j]).equalsIgnoreCase("empty")) {
							String chk_box_value = checkedItemList[j];
							String chk_cource_id = (itemDetailsrrayList.get(j)
									.get("id"));
							course_id = course_id + (chk_cource_id) + "#";
							finalString = finalString + (chk_box_value) + "#";
							System.out.println("final_String:" + finalString);

						}
					}
					final Intent goToTeeTimesP_5 = new Intent(v.getContext(),
							TeeTimesP_5Channel.class);

					goToTeeTimesP_5.putExtra("queryStr", finalString);
					goToTeeTimesP_5.putExtra("course_id", course_id);
					goToTeeTimesP_5.putExtra("players", TeeTimesP_4Channel.players);
					goToTeeTimesP_5.putExtra("play_date", TeeTimesP_4Channel.mydate);
					goToTeeTimesP_5.putExtra("course_selected_name", TeeTimesP_4Channel.selected_course_name);
					// mContext must be an Activity; the next screen is started first, so if the
					// cast below throws, that screen still opens and the catch shows the message.
					v.getContext().startActivity(goToTeeTimesP_5);
					((Activity) mContext).finish();
				} catch (Exception e) {
					// A row without "check_box_value" leaves null in the array, and the join's
					// equalsIgnoreCase throws into this toast before any screen is started.
					Toast.makeText(v.getContext(), "Error msg:" + e.getMessage(), Toast.LENGTH_SHORT).show();
				}

			}
		});

		return convertView;
	}

	static class ViewHolder {
		TextView time;
		TextView players;
		TextView name;
		TextView address;
		TextView price;
		Button block;
		CheckBox chkbx;

	}
}
