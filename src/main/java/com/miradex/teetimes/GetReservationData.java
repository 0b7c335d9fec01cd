/*
 * Binds a list of string maps into rows of four text cells and opens a reservation-detail screen
 * when a row's underlined name is tapped. getView fills the cells from each map's "name",
 * "image_base", "projecrev" and "actualrev" values, and the list is held by reference rather than
 * copied.
 */
package com.miradex.teetimes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

@SuppressLint("NewApi")
public class GetReservationData extends BaseAdapter {

	private Activity activity;
	/**
	 * The list given to this instance's constructor.
	 */
	private List<HashMap<String, String>> itemDetailsrrayList;
	private LayoutInflater l_Inflater;
	Context context;

	/**
	 * The context must be an Activity, since the click handler casts it for the slide transition.
	 */
	public GetReservationData(Context context,
			List<HashMap<String, String>> result) {

		itemDetailsrrayList = result;
		l_Inflater = LayoutInflater.from(context);
		this.context = context;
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

		if (convertView == null) {
			convertView = l_Inflater.inflate(R.layout.tableview_list, null);
		}
		ViewHolder holder = new ViewHolder();
		// ..Reference the TextView elements.
		holder.title = (TextView) convertView.findViewById(R.id.textView5000);

		holder.number = (TextView) convertView.findViewById(R.id.textView4000);

		holder.projectRev = (TextView) convertView.findViewById(R.id.textView6000);
		
		holder.actualRev = (TextView) convertView.findViewById(R.id.textView7000);

		convertView.setTag(holder);
		// Assign data to the views in the row layout.
		holder.number.setText(Html.fromHtml("<u>" + itemDetailsrrayList.get(position).get("name") + "</u>"));

		holder.title.setText(itemDetailsrrayList.get(position).get("image_base"));
		holder.projectRev.setText(itemDetailsrrayList.get(position).get("projecrev"));
		holder.actualRev.setText(itemDetailsrrayList.get(position).get("actualrev"));
		
		// A new listener is set on each bind, so the captured position matches the row currently
		// shown; the "name" value is sent as the "courseid" extra.
		holder.number.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				
				String getConfNumber = itemDetailsrrayList.get(position).get("name");
		
				Intent gotoCourseDetailIntent = new Intent(context, TeeTimesReservationCourseDetails.class);
				gotoCourseDetailIntent.putExtra("courseid", getConfNumber);
				context.startActivity(gotoCourseDetailIntent);
				((Activity) context).overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
			}
		});
	
		return convertView;
	}

	static class ViewHolder {
		TextView title;
		TextView number;
		TextView projectRev;
		TextView actualRev;
	}
}
