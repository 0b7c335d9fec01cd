/*
 * Shows cancelled bookings, one map per row, with the confirmation number, the name, the
 * cancellation date and the refunded amount. The underlined number is the only click target, and
 * it opens the reservation details screen for that number. Views are reused through a ViewHolder
 * kept as each row's tag.
 */
package com.miradex.teetimes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

public class GetCancellationData extends BaseAdapter {

	private LayoutInflater l_Inflater;
	/**
	 * The list given to this instance's constructor.
	 */
	private List<HashMap<String, String>> itemDetailsrrayList;
	private Activity activity;
	Context context;
	
	public GetCancellationData(Context context,
				List<HashMap<String, String>> result) {

		itemDetailsrrayList = result;
		l_Inflater = LayoutInflater.from(context);
		// The context starts activities and is cast to Activity for the transition, so it must be
		// an Activity.
		this.context=context;

	}

	@Override
	public int getCount() {

			return itemDetailsrrayList.size();			
		}
	
	@Override
	public Object getItem(int position) {
	    // Returns the position itself, not the row map.
	    return position;
	    }

	@Override
	public long getItemId(int position) {
	    return position;
	    }
	
	 @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {

			// Inflated with no parent, so the layout_ attributes on the row's root view are
			// ignored.
			convertView = l_Inflater.inflate(R.layout.tableview_list_cancel, null);
			holder = new ViewHolder();			
		    holder.title = (TextView) convertView.findViewById(R.id.textView5000);
		    holder.number = (TextView) convertView.findViewById(R.id.textView4000);
		    holder.cancellDate = (TextView) convertView.findViewById(R.id.textView6000);
		    holder.amountRefund = (TextView)convertView.findViewById(R.id.textView7000);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// add details in list
		holder.number.setText(Html.fromHtml("<u>"+itemDetailsrrayList.get(position).get("num")+"</u>"));
		holder.title.setText(itemDetailsrrayList.get(position).get("name"));
		holder.cancellDate.setText(itemDetailsrrayList.get(position).get("cancelleddate"));
 		holder.amountRefund.setText(itemDetailsrrayList.get(position).get("amntrefund"));

		// Each bind attaches a new listener, replacing the one from the row's earlier position, so
		// the captured position always matches the row shown.
		holder.number.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			 String getConfNumber=itemDetailsrrayList.get(position).get("num");
			 Intent gotoCourseDetailIntent=new Intent(context, TeeTimesReservationCourseDetails.class);
			 // The "num" value goes out under the extra key "courseid".
			 gotoCourseDetailIntent.putExtra("courseid",getConfNumber);
			 context.startActivity(gotoCourseDetailIntent);
			 ((Activity) context).overridePendingTransition(R.anim.right_to_left , R.anim.left_to_right);
			}
		});

		
		return convertView;
	}

	 static class ViewHolder {
		 TextView title;
		 TextView number;
		 TextView cancellDate;
		 TextView amountRefund;
		
	    }

}
