/*
 * Feeds a golfer's reservations to a list view, one row layout per HashMap in the given list, and
 * makes each row's underlined name open the course details screen. The list is held as given, so
 * the row count follows whatever the caller later puts into or takes out of it. Rows are looked up
 * by position on every bind and every click.
 */
package com.miradex.teetimes;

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

/**
 * Binds a golfer's reservation rows, one HashMap per row, read by the keys "name",
 * "image_base", "partner" and "teetimes".
 */
public class GetReservationDataGolfer extends BaseAdapter {

	/**
	 * Row data; the count and every text comes from here by position.
	 */
	private List<HashMap<String, String>> itemDetailsrrayList;
	/**
	 * Built once from the constructor's context and reused for every new row view.
	 */
	private LayoutInflater l_Inflater;
	/**
	 * Used to start the details activity and for its transition, so it must be an Activity for the
	 * cast in onClick to work.
	 */
	Context context;

	public GetReservationDataGolfer(Context context,
			List<HashMap<String, String>> result) {

		itemDetailsrrayList = result;
		l_Inflater = LayoutInflater.from(context);
		this.context = context;
	}

	public int getCount() {

		return itemDetailsrrayList.size();
	}

	public Object getItem(int position) {

		// Hands back the position itself rather than the row map, so callers that want the data
		// must index the list.
		return position;
	}

	public long getItemId(int position) {

		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		// Inflates only when the list has no recycled view to reuse; a recycled one keeps its old
		// texts until the setText calls below replace them.
		if (convertView == null) {
			convertView = l_Inflater.inflate(R.layout.tableview_list_user, null);
		}
		TextView number = (TextView) convertView.findViewById(R.id.textView4000);
		TextView title = (TextView) convertView.findViewById(R.id.textView5000);
		TextView partner = (TextView) convertView.findViewById(R.id.textView6000);
		TextView teeTime = (TextView) convertView.findViewById(R.id.textView7000);

		// The name value is wrapped in underline tags and parsed as HTML, so it shows as a
		// link-like label.
		number.setText(Html.fromHtml("<u>" + itemDetailsrrayList.get(position).get("name") + "</u>"));
		title.setText(itemDetailsrrayList.get(position).get("image_base"));
		partner.setText(itemDetailsrrayList.get(position).get("partner"));
		teeTime.setText(itemDetailsrrayList.get(position).get("teetimes"));

		// The listener is replaced on every bind, so a recycled view always opens the row it
		// currently shows, not the one it was first made for.
		number.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				// The row's "name" value is what is passed on as "courseid".
				String getConfNumber = itemDetailsrrayList.get(position).get("name");

				// The right_to_left and left_to_right animations below replace the default forward
				// transition.
				Intent gotoCourseDetailIntent = new Intent(context, TeeTimesReservationCourseDetails.class);
				gotoCourseDetailIntent.putExtra("courseid", getConfNumber);
				context.startActivity(gotoCourseDetailIntent);
				((Activity) context).overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
			}
		});

		return convertView;
	}
}
