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

/**
 * Same row layout as the channel list, but the joined strings live in TeeTimesP_4.
 */
public class GetCourseAdapter extends BaseAdapter {
	private static ArrayList<HashMap<String, String>> itemDetailsrrayList;
	static int length = 0;

	private Activity activity;
	Context mContext;
	private LayoutInflater l_Inflater;

	private ArrayList<Boolean> itemChecked = new ArrayList<Boolean>();

	static String[] checkedItemList;
	static String COOKIEVALUE = "a";
	static String finalString;
	static String course_id;
	boolean hidden[];
	int cnt = 0;

	public GetCourseAdapter(Context context,
			ArrayList<HashMap<String, String>> results) {
		itemDetailsrrayList = results;
		mContext = context;
		l_Inflater = LayoutInflater.from(context);
		length = getCount();
		finalString = "";
		course_id = "";
		checkedItemList = new String[this.getCount()];
		hidden = new boolean[this.getCount()];
		for (int h = 0; h < this.getCount(); h++) {
			hidden[h] = false;
		}
		for (int i = 0; i < this.getCount(); i++) {
			itemChecked.add(i, false); // initializes all items value with false
		}
		for (int k = 0; k < this.getCount(); k++) {
			checkedItemList[k] = "empty"; // initializes all items value with
											// "empty"
			// Rows the data marks checked start checked; later binds keep the user's choice.
			if ((itemDetailsrrayList.get(k).get("checked"))
					.equalsIgnoreCase("true")) {

				itemChecked.set(k, true);
				checkedItemList[k] = (itemDetailsrrayList
						.get(k).get("check_box_value"));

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

	/**
	 * One type per position means a recycled view is only ever handed back to the same position.
	 * ListView needs at least one type, also for an empty list.
	 */
	@Override
	public int getViewTypeCount() {
		return Math.max(1, itemDetailsrrayList.size());
	}

	@Override
	public int getItemViewType(int position) {
		return (position);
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
		holder.date = (TextView) convertView.findViewById(R.id.textView1_9);
		holder.block = (Button) convertView.findViewById(R.id.button1_1);
		holder.chkbx = (CheckBox) convertView.findViewById(R.id.checkBox1);
		convertView.setTag(holder);

		/******** Set Item Data ********/

		holder.time.setText((itemDetailsrrayList.get(position)
				.get("formatted_time")));
		holder.date.setText((itemDetailsrrayList.get(position).get("date")));
		holder.players.setText("2 to 4 players");

		// Entities are decoded in this order. "&amp;quot;" becomes "&quot;" and then '"', but
		// "&amp;rsquo;" stays "&rsquo;" because the &rsquo; pass has already run. A missing "name"
		// throws at contains.
		String course_title = (itemDetailsrrayList.get(position).get("name"));

		if (course_title.contains("&rsquo;")) {
			course_title = replaceAll(course_title, "&rsquo;", "\u2019");
		}

		if (course_title.contains("&amp;")) {
			course_title = replaceAll(course_title, "&amp;", "&");
		}

		if (course_title.contains("&quot;")) {
			course_title = replaceAll(course_title, "&quot;", "\"");
		}

		if (course_title.contains("&lt;br&gt;")) {
			course_title = replaceAll(course_title, "&lt;br&gt;", "");
		}

		holder.name.setText(course_title);

		holder.address.setText(itemDetailsrrayList.get(position).get("address"));

		// String concatenation turns a missing currency or price into the text "null".
		String currency = itemDetailsrrayList.get(position).get("curr");
		holder.price.setText(currency
				+ itemDetailsrrayList.get(position).get("ppPrice"));

		holder.chkbx
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							itemChecked.set(position, true);
							checkedItemList[position] = (itemDetailsrrayList
									.get(position).get("check_box_value"));

							int po = position + TeeTimesP_4.numberofchecked;
							System.out.println("position:" + po);
							// Counted up on every check and never lowered here.
							TeeTimesP_4.checkpreviousId++;

						} else {
							itemChecked.set(position, false);

							checkedItemList[position] = "empty";
							int po = java.util.Arrays.asList(TeeTimesP_4.finalString.split("#")).indexOf(
									itemDetailsrrayList.get(position).get("check_box_value"));

							System.out.println("Uncheckedposition:" + po);

							// rebuild the joined id and value strings without the unchecked entry
							try {
								final String[] finalcourse_id_split = TeeTimesP_4.final_course_id
										.split("#");
								final String[] finalstring_split = TeeTimesP_4.finalString
										.split("#");
								// po is the unchecked value's entry. With "10#20#30#" and the
								// value 20, the strings become "10#30#". A value not in the
								// strings (-1) throws here, and both strings stay as they were.
								finalcourse_id_split[po] = "";
								finalstring_split[po] = "";

								TeeTimesP_4.final_course_id = "";
								TeeTimesP_4.finalString = "";

								for (int i = 0; i < finalcourse_id_split.length; i++) {
									System.out.println(finalcourse_id_split[i]);
									if (finalcourse_id_split[i] != "") {

										String chk_box_value = finalstring_split[i];
										String chk_cource_id = finalcourse_id_split[i];

										TeeTimesP_4.final_course_id = TeeTimesP_4.final_course_id
												+ (chk_cource_id) + "#";
										TeeTimesP_4.finalString = TeeTimesP_4.finalString
												+ (chk_box_value) + "#";

									}
								}
								System.out
										.println("TeeTimesP_4.final_course_id"
												+ TeeTimesP_4.final_course_id);

							} catch (Exception e) {
							}
						}
					}
				});

		holder.chkbx.setChecked(itemChecked.get(position));

		holder.block.setTag(position);
		holder.block.setOnClickListener(new View.OnClickListener() {

			public void onClick(final View v) {

				try {
					final int pos = (Integer) v.getTag();
					checkedItemList[pos] = (itemDetailsrrayList
							.get(pos).get("check_box_value"));
					int po = position + TeeTimesP_4.numberofchecked;
					System.out.println("position:" + po);

					// TeeTimesP_4 strings are not cleared first, so checked rows are appended
					// after whatever they already hold: "10#" plus row id "30" gives "10#30#".
					for (int j = 0; j < length; j++) {

						if (!(checkedItemList[j]).equalsIgnoreCase("empty")) {

							String chk_box_value = checkedItemList[j];
							String chk_cource_id = (itemDetailsrrayList.get(j)
									.get("id"));

							TeeTimesP_4.final_course_id = TeeTimesP_4.final_course_id
									+ (chk_cource_id) + "#";
							TeeTimesP_4.finalString = TeeTimesP_4.finalString
									+ (chk_box_value) + "#";

						}

					}

					final Intent goToTeeTimesP_5 = new Intent(v.getContext(),
							TeeTimesP_5.class);
					goToTeeTimesP_5
							.putExtra("queryStr", TeeTimesP_4.finalString);
					goToTeeTimesP_5.putExtra("course_id",
							TeeTimesP_4.final_course_id);
					goToTeeTimesP_5.putExtra("players", TeeTimesP_4.players);
					goToTeeTimesP_5.putExtra("play_date", TeeTimesP_4.mydate);
					goToTeeTimesP_5.putExtra("course_selected_name",
							TeeTimesP_4.selected_course_name);
					// The transition override must come straight after startActivity or finish for
					// the animation to apply.
					v.getContext().startActivity(goToTeeTimesP_5);
					((Activity) mContext).finish();
					((Activity) v.getContext()).overridePendingTransition(
							R.anim.right_to_left, R.anim.left_to_right);
				} catch (Exception e) {
					Toast.makeText(v.getContext(),
							"Error msg:" + e.getMessage(), Toast.LENGTH_SHORT)
							.show();
				}

			}
		});

		return convertView;

	}

	static class ViewHolder {
		TextView time;
		TextView date;
		TextView players;
		TextView name;
		TextView address;
		TextView price;
		Button block;
		CheckBox chkbx;

	}

	/**
	 * Literal, non-regex replacement. Scanning resumes after each match, so the replacement is
	 * never rescanned: ("A&amp;B&amp;C", "&amp;", "&") gives "A&B&C". A null source gives "". The
	 * pattern must not be empty, or indexOf keeps matching at the same index and the loop never
	 * ends.
	 */
	private String replaceAll(String source, String pattern, String replacement) {
		if (source != null) {
			final StringBuffer sb = new StringBuffer();
			int patIndex = 0;
			int newStartIndex = 0;

			while ((patIndex = source.indexOf(pattern, patIndex)) != -1) {
				sb.append(source.substring(newStartIndex, patIndex));
				sb.append(replacement);
				patIndex += pattern.length();
				newStartIndex = patIndex;
			}

			sb.append(source.substring(newStartIndex));

			return sb.toString();
		} else {
			return "";
		}
	}

}
