/*
 * Shows golf courses as the groups of an expandable list, each with a title, yardage text, comment
 * count, image and five-star rating, and each course's reviews as its children. Group i's children
 * are the i-th inner list of the second list, so that list needs an inner list for every course.
 * Both lists are static, so each new adapter replaces them for all instances. Tapping a group's
 * comment area opens TeeTimesDispComments with that course's image address and comment data.
 */
package com.miradex.teetimes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

public class GetCourseReviewAdapter extends BaseExpandableListAdapter {
	private static List<HashMap<String, String>> itemDetailsrrayList;
	private static List<List<HashMap<String, String>>> itemDetailsChildrrayList;
	/**
	 * Drawable for a filled star; the white one below is used for each unfilled star.
	 */
	private int stat = R.drawable.green_star;
	private int half_star = R.drawable.white_star;
	private Activity activity;
	String course_title;
	private LayoutInflater l_Inflater;
	/**
	 * Built from the application context, not the activity; each group view passes it the course's
	 * "image_base" address and its image view.
	 */
	public ImageLoader imageLoader;
	Context context;

	public GetCourseReviewAdapter(Context context,
			List<HashMap<String, String>> result,
			List<List<HashMap<String, String>>> listOfMyLists) {
		itemDetailsrrayList = result;
		itemDetailsChildrrayList = listOfMyLists;
		l_Inflater = LayoutInflater.from(context);
		imageLoader = new ImageLoader(context.getApplicationContext());
		this.context = context;
	}

	/**
	 * Child and group lookups return the positions themselves, not the maps; the view methods read
	 * the data by index.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Any exception while filling a review row, such as a bad group or child index, is
		// swallowed, and the view is returned as far as it was filled.
		try {
			ChildViewHolder childHolder = null;
			if (convertView == null) {
				convertView = l_Inflater
						.inflate(R.layout.teetimes_comment, null);
			}
			childHolder = new ChildViewHolder();
			childHolder.img = (ImageView) convertView
					.findViewById(R.id.imageView1);
			childHolder.comment = (TextView) convertView
					.findViewById(R.id.textView1);
			childHolder.rating = (TextView) convertView
					.findViewById(R.id.textView2);
			childHolder.date = (TextView) convertView
					.findViewById(R.id.textView3);
			convertView.setTag(childHolder);

			childHolder.img.setImageResource(R.drawable.hit_it);
			// Map values go into the markup as they are, so any tags or entities in a name or
			// comment are interpreted by fromHtml as well; name "Ann" renders as a bold "Ann"
			// followed by ":".
			String userName = ("<font color='#204130'><b>" + itemDetailsChildrrayList
					.get(groupPosition).get(childPosition).get("uname") + "</b>:</font>");

			String userComment = "<font color='#000000'>" + itemDetailsChildrrayList
					.get(groupPosition).get(childPosition).get("ucmnt") + "</font>";

			childHolder.comment.setText(Html.fromHtml(userName + " " + userComment));

			// A "rat" of "4" displays "Rating: 4", with a grey label and the number in red bold.
			String user_rating = "<font color='#959595'><b>Rating: </b></font><font color='#9a0201'><b>" + itemDetailsChildrrayList
					.get(groupPosition).get(childPosition).get("rat") + "</b></font>";

			childHolder.rating.setText(Html.fromHtml(user_rating));
			String userCommntDate = "<font color='#959595'>" + itemDetailsChildrrayList
					.get(groupPosition).get(childPosition).get("dat")+ "</b></font>";

			childHolder.date.setText(Html.fromHtml(userCommntDate));
		}

		catch (Exception e) {
		}

		return convertView;

	}

	@Override
	public int getChildrenCount(int groupPosition) {

		// The log runs on every call; a group with no inner list throws here, and this method does
		// not catch it.
		System.out.println("Group position:" + groupPosition + "\n"
				+ "Children Count:"
				+ itemDetailsChildrrayList.get(groupPosition).size());
		return itemDetailsChildrrayList.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupPosition;
	}

	@Override
	public int getGroupCount() {
		return itemDetailsrrayList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int position, boolean isExpanded,
			View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = l_Inflater.inflate(R.layout.course_review, null);
		}
		holder = new ViewHolder();
		holder.title = (TextView) convertView.findViewById(R.id.textView2);
		holder.yards = (TextView) convertView.findViewById(R.id.textView3);

		holder.comments = (TextView) convertView.findViewById(R.id.textView4);
		holder.golf_yardImage = (ImageView) convertView
				.findViewById(R.id.imageView4);

		holder.st1 = (ImageView) convertView.findViewById(R.id.imageView5);
		holder.st2 = (ImageView) convertView.findViewById(R.id.imageView6);
		holder.st3 = (ImageView) convertView.findViewById(R.id.imageView7);
		holder.st4 = (ImageView) convertView.findViewById(R.id.imageView8);
		holder.st5 = (ImageView) convertView.findViewById(R.id.imageView9);

		holder.commentlayout = (RelativeLayout) convertView
				.findViewById(R.id.cmntlayout);

		convertView.setTag(holder);
		// Taken once per bind, so the listener set below opens the comments of the course this
		// view now shows.
		final HashMap<String, String> course = itemDetailsrrayList.get(position);
		holder.commentlayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				context.startActivity(new Intent(context, TeeTimesDispComments.class)
						.putExtra("imageUrl", course.get("image_base")).putExtra("jsonRESULT", course.get("comment_array")));
			}
		});

		// An instance field, overwritten on each bind. Entities are replaced in a fixed order, so
		// "&amp;quot;" first becomes "&quot;" and then a straight quote, and "&lt;br&gt;" is
		// dropped; the rest goes through Html.fromHtml. A missing "name" throws at contains.
		course_title = (itemDetailsrrayList.get(position).get("name"));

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

		holder.title.setText(Html.fromHtml(course_title));
		holder.yards.setText(itemDetailsrrayList.get(position).get("18 holes"));
		// A missing "cmnt" shows "null Comments", since concatenation turns null into text.
		holder.comments.setText((itemDetailsrrayList.get(position).get("cmnt"))
				+ " Comments");
		imageLoader.DisplayImage(
				itemDetailsrrayList.get(position).get("image_base"),
				holder.golf_yardImage);

		// Each exact value from "0" to "5" sets all five stars, the first n green and the rest
		// white, so "3" gives three green and two white. Any other value, such as "4.5" or "",
		// changes no star, leaving what the inflated or recycled view last showed; a missing
		// "rating" throws here.
		if ((itemDetailsrrayList.get(position).get("rating")).equalsIgnoreCase("5")) {
			holder.st1.setImageResource(stat);
			holder.st2.setImageResource(stat);
			holder.st3.setImageResource(stat);
			holder.st4.setImageResource(stat);
			holder.st5.setImageResource(stat);

		} else if ((itemDetailsrrayList.get(position).get("rating")).equalsIgnoreCase("4")) {
			holder.st1.setImageResource(stat);
			holder.st2.setImageResource(stat);
			holder.st3.setImageResource(stat);
			holder.st4.setImageResource(stat);
			holder.st5.setImageResource(half_star);

		} else if ((itemDetailsrrayList.get(position).get("rating")).equalsIgnoreCase("3")) {
			holder.st1.setImageResource(stat);
			holder.st2.setImageResource(stat);
			holder.st3.setImageResource(stat);
			holder.st4.setImageResource(half_star);
			holder.st5.setImageResource(half_star);
		} else if ((itemDetailsrrayList.get(position).get("rating")).equalsIgnoreCase("2")) {
			holder.st1.setImageResource(stat);
			holder.st2.setImageResource(stat);
			holder.st3.setImageResource(half_star);
			holder.st4.setImageResource(half_star);
			holder.st5.setImageResource(half_star);

		} else if ((itemDetailsrrayList.get(position).get("rating")).equalsIgnoreCase("1")) {
			holder.st1.setImageResource(stat);
			holder.st2.setImageResource(half_star);
			holder.st3.setImageResource(half_star);
			holder.st4.setImageResource(half_star);
			holder.st5.setImageResource(half_star);

		} else if ((itemDetailsrrayList.get(position).get("rating")).equalsIgnoreCase("0")) {
			holder.st1.setImageResource(half_star);
			holder.st2.setImageResource(half_star);
			holder.st3.setImageResource(half_star);
			holder.st4.setImageResource(half_star);
			holder.st5.setImageResource(half_star);
		}

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	static class ChildViewHolder {
		ImageView img;
		TextView comment;
		TextView rating;
		TextView date;

	}

	/**
	 * Literal match replacement: each found pattern is replaced and the search resumes after it,
	 * so "A&lt;br&gt;B&lt;br&gt;" with an empty replacement gives "AB". A null source yields an
	 * empty string, and the pattern must be non-empty, as an empty one is found at the same index
	 * forever.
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

	static class ViewHolder {
		TextView title;
		TextView yards;
		ImageView golf_yardImage;
		TextView comments;
		ImageView st1;
		ImageView st2;
		ImageView st3;
		ImageView st4;
		ImageView st5;
		RelativeLayout commentlayout;
	}

}
