/*
 * Binds a list of course maps into rows showing a decoded name, yards, a short description ending
 * in "More >>", an image, five rating stars and a price. Each row has four click targets. The
 * description opens a full-screen popup with the "fulldes" text. The arrow starts a booking screen
 * chosen by the prefix of the "swith-12345" value. The favorite button stores the row in the
 * SQLite table favorite, and the review button opens a review screen. Handlers find their row
 * through the position kept in each view's tag, and entity text is decoded with the private
 * replaceAll before Html.fromHtml.
 */
package com.miradex.teetimes;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Rows are read from the stored list both when a row is bound and when one of its handlers runs,
 * so a click sees the list as it is at click time.
 */
public class CustomAdapter extends BaseAdapter {
	
	private LayoutInflater l_Inflater;
	/**
	 * The list given to this instance's constructor.
	 */
	private ArrayList<HashMap<String, String>> itemDetailsrrayList;
	private int imgrecource = R.drawable.list_img;
	/**
	 * stat marks a star at or below the rating and half_star one above it, as set by the rating
	 * chain in getView.
	 */
	private int stat = R.drawable.green_star;
	private int half_star = R.drawable.white_star;
	/**
	 * Appended after every short description; Html.fromHtml renders it as blue italic text, the
	 * visible cue that tapping the description opens the full text.
	 */
	private String more = "<font color='#2869d2'><i>  More >></i></font>";
	/**
	 * Opens the database holding the favorite table, which isThatCourseIsFavorite reads and the
	 * favorite button writes.
	 */
	private MySQLiteHelper1 events;
	/**
	 * course_description and course_title are scratch values overwritten on every getView call;
	 * only getView reads them.
	 */
	private String course_description = "";
	private String course_title="";
	private Activity activity;
	public	ImageLoader imageLoader; 
	/**
	 * Holds the latest toast only; CustomToast shows itself from its constructor, so the reference
	 * is not needed to display it.
	 */
	CustomToast customToast = null;
	AlertDialogManager alert = new AlertDialogManager();
	/**
	 * A single shared popup: each description tap replaces it, and the dismiss handlers act on
	 * whichever popup was created last.
	 */
	private PopupWindow popupWindow;
	Context context;

    /**
     * The context is kept for the review handler, which casts it to Activity, so it should be an
     * Activity; the list is stored by reference as given.
     */
    public CustomAdapter(Context context, ArrayList<HashMap<String, String>> results) {
    	itemDetailsrrayList = results;
    	l_Inflater = LayoutInflater.from(context);
    	imageLoader=new ImageLoader(context.getApplicationContext());
    	events = new MySQLiteHelper1(context);
    	this.context=context;
    }
    @Override
    public int getCount() {
    return itemDetailsrrayList.size();
}

    @Override
    public Object getItem(int position) {
    // Returns the position itself, not the row map, so callers receive an Integer.
    return position;
    }

    @Override
    public long getItemId(int position) {
    return position;
    }
    
    /**
     * There is one view type per row. Together with getItemViewType below, this means ListView
     * only hands back a recycled view that was built for the same position. ListView needs at
     * least one type, also for an empty list.
     */
    @Override
    public int getViewTypeCount() {
        return Math.max(1, itemDetailsrrayList.size());
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }
    
    

@Override
public View getView(final int position, View convertView, ViewGroup parent) {

	// A ViewHolder keeps references to children views to avoid unneccessary calls
	// to findViewById() on each row.
	ViewHolder holder;

	// When convertView is not null, we can reuse it directly, there is no need
	// to re-inflate it. We only inflate a new View when the convertView
	// supplied by ListView is null.
	if (convertView == null) {
		// Inflating with no parent means the layout_ attributes on the row's root view are
		// ignored.
		convertView = l_Inflater.inflate(R.layout.list_row, null);

		// Creates a ViewHolder and store references to the children views
		// we want to bind data to.
		holder = new ViewHolder();
		holder.title = (TextView) convertView.findViewById(R.id.textView1_1);
		holder.yards = (TextView) convertView.findViewById(R.id.textView1_2);
		holder.description = (TextView) convertView.findViewById(R.id.textView1_3);
		holder.golf_yardImage = (ImageView) convertView.findViewById(R.id.imageView1_1);
		holder.st1 = (ImageView) convertView.findViewById(R.id.imageView1_2);
		holder.st2 = (ImageView) convertView.findViewById(R.id.imageView1_3);
		holder.st3 = (ImageView) convertView.findViewById(R.id.imageView1_4);
		holder.st4 = (ImageView) convertView.findViewById(R.id.imageView1_5);
		holder.st5 = (ImageView) convertView.findViewById(R.id.imageView1_6);
		holder.price = (TextView) convertView.findViewById(R.id.textView1_4);
		holder.arrow = (ImageView) convertView.findViewById(R.id.imageView1_7);
		holder.fvrtbutton = (Button) convertView.findViewById(R.id.button1_1);
		holder.writeReview = (Button) convertView.findViewById(R.id.textView1);

		// The else branch reads this holder back, so every reused view must have come through this
		// branch.
		convertView.setTag(holder);
	} else {
		// Get the ViewHolder back to get fast access to the TextViews.
		holder = (ViewHolder) convertView.getTag();
	}
	
	// Entities are decoded by hand before Html.fromHtml. &rsquo; is handled before &amp;, so an
	// escaped "&amp;rsquo;" comes out of this step as the literal text "&rsquo;" rather than being
	// decoded twice.
	course_title = itemDetailsrrayList.get(position).get("name");
	if (course_title.contains("&rsquo;")) {
		course_title = replaceAll(course_title, "&rsquo;", "\u2019");
	}
	if (course_title.contains("&amp;")) {
		course_title = replaceAll(course_title, "&amp;", "&");
	}
	if (course_title.contains("&quot;")) {
		course_title = replaceAll(course_title, "&quot;", "\"");
	}

	// A literal "&lt;br&gt;" is removed rather than turned into a line break.
	if (course_title.contains("&lt;br&gt;")) {
		course_title = replaceAll(course_title, "&lt;br&gt;",
				"");
	}
	// Html.fromHtml decodes any entities still left, such as &lt;, and renders real tags.
	holder.title.setText(Html.fromHtml(course_title));
	
    holder.yards.setText(itemDetailsrrayList.get(position).get("18 holes"));
    
    // Each row needs "name", "description", "fulldes" and "rating" values, since contains or
    // equalsIgnoreCase on a null string throws NullPointerException.
    course_description = itemDetailsrrayList.get(position).get("description");
	System.out.println(course_description);
	if (course_description.contains("&rsquo;")) {
		course_description = replaceAll(course_description, "&rsquo;", "\u2019");
	}
	if (course_description.contains("&amp;")) {
		course_description = replaceAll(course_description, "&amp;", "&");
	}
	if (course_description.contains("&quot;")) {
		course_description = replaceAll(course_description, "&quot;", "\"");
	}

	if (course_description.contains("&lt;br&gt;")) {
		course_description = replaceAll(course_description, "&lt;br&gt;",
				"");
	}

	// Only this exact escaped opening tag, lowercase with unquoted red, becomes a real red font
	// tag; other escaped tags end up shown as literal text.
	if (course_description.contains("&lt;font color=red&gt;")) {
		course_description = replaceAll(course_description, "&lt;font color=red&gt;",
				"<font color='#EE0000'>");
	}

	// Each escaped closing tag also ends the line: "&lt;font color=red&gt;Closed&lt;/font&gt;Open"
	// becomes "<font color='#EE0000'>Closed</font><br />Open", a red "Closed" with "Open" on the
	// next line.
	if (course_description.contains("&lt;/font&gt;")) {
		course_description = replaceAll(course_description, "&lt;/font&gt;",
				"</font><br />");
	}
	
	
    // The suffix is added after decoding, so it never passes through replaceAll.
    holder.description.setText(Html.fromHtml(course_description+more));
    
    // The listener reads this tag rather than a captured value, and each bind rewrites it, so a
    // tap opens the row shown at that moment.
    holder.description.setTag(position);
    
    
    holder.description.setOnClickListener(new View.OnClickListener(){
		public void onClick(View view) {
							int pos = (Integer)view.getTag();
							View popupView = l_Inflater.inflate(R.layout.policy, null);	 
							// FILL_PARENT on both sides makes the popup cover the whole window; a
							// new one is built on every tap.
							popupWindow = new PopupWindow(
									popupView, ViewGroup.LayoutParams.FILL_PARENT, 
									ViewGroup.LayoutParams.FILL_PARENT);
							
								TextView policytext = (TextView) popupView.findViewById(R.id.textView1);
								ImageView close = (ImageView) popupView.findViewById(R.id.imageView1);
								// The popup shows "fulldes" rather than the short "description",
								// decoded in the same order plus a newline step.
								String positionDescription = itemDetailsrrayList.get(pos).get("fulldes");
								if (positionDescription.contains("&rsquo;")) {
									positionDescription = replaceAll(positionDescription, "&rsquo;", "\u2019");
								}
								if (positionDescription.contains("&amp;")) {
									positionDescription = replaceAll(positionDescription, "&amp;", "&");
								}	
								if (positionDescription.contains("&quot;")) {
									positionDescription = replaceAll(positionDescription, "&quot;", "\"");
								}		
								// Newlines become <br /> because Html.fromHtml treats a raw
								// newline as plain whitespace.
								if (positionDescription.contains("\n")) {
									positionDescription = replaceAll(positionDescription, "\n", "<br />");
								}
								if (positionDescription.contains("&lt;br&gt;")) {
									positionDescription = replaceAll(positionDescription, "&lt;br&gt;", "");
								}

								if (positionDescription.contains("&lt;font color=red&gt;")) {
									positionDescription = replaceAll(positionDescription, "&lt;font color=red&gt;",
											"<font color='#EE0000'>");
								}

								if (positionDescription.contains("&lt;/font&gt;")) {
									positionDescription = replaceAll(positionDescription, "&lt;/font&gt;",
											"</font><br />");
								}

								
								policytext.setText(Html.fromHtml(positionDescription));
								// Tapping the text also closes the popup, as does the close icon
								// below.
								policytext.setOnClickListener(new Button.OnClickListener() { 
									@Override
									public void onClick(View v) {
										popupWindow.dismiss();				
									}	
								});
											
								close.setOnClickListener(new Button.OnClickListener() { 
							 		public void onClick(View v) {
								 	popupWindow.dismiss();				
								}
							});
							// Centered in the window of the tapped view, with no offset.
							popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	
						}
					});
    
    /**
     * 
     * this below one is for loading image from cache or url....
     * 
     * */
  
	imageLoader.DisplayImage(itemDetailsrrayList.get(position).get("image_base"), holder.golf_yardImage );  
	
	// A "rating" from "0" to "5" turns that many leading stars to stat and the rest to half_star;
	// for example, "3" gives stat, stat, stat, half_star, half_star. Any other string, such as
	// "3.5", leaves the star views with the images they already had.
	if(itemDetailsrrayList.get(position).get("rating").equalsIgnoreCase("5")) { 	
		holder.st1.setImageResource(stat);
		holder.st2.setImageResource(stat);
		holder.st3.setImageResource(stat);
		holder.st4.setImageResource(stat);
		holder.st5.setImageResource(stat);	
	}
	else if (itemDetailsrrayList.get(position).get("rating").equalsIgnoreCase("4")) {	
		holder.st1.setImageResource(stat);
		holder.st2.setImageResource(stat);
		holder.st3.setImageResource(stat);
		holder.st4.setImageResource(stat);
		holder.st5.setImageResource(half_star);			
	}	
	else if (itemDetailsrrayList.get(position).get("rating").equalsIgnoreCase("3")) {
		holder.st1.setImageResource(stat);
		holder.st2.setImageResource(stat);
		holder.st3.setImageResource(stat);
		holder.st4.setImageResource(half_star);
		holder.st5.setImageResource(half_star);			
	}	
	else if (itemDetailsrrayList.get(position).get("rating").equalsIgnoreCase("2")) {
		holder.st1.setImageResource(stat);
		holder.st2.setImageResource(stat);
		holder.st3.setImageResource(half_star);
		holder.st4.setImageResource(half_star);
		holder.st5.setImageResource(half_star);	
	}	
	else if (itemDetailsrrayList.get(position).get("rating").equalsIgnoreCase("1")) {
		holder.st1.setImageResource(stat);
		holder.st2.setImageResource(half_star);
		holder.st3.setImageResource(half_star);
		holder.st4.setImageResource(half_star);
		holder.st5.setImageResource(half_star);		
	}	
	else if (itemDetailsrrayList.get(position).get("rating").equalsIgnoreCase("0")) {
		holder.st1.setImageResource(half_star);
		holder.st2.setImageResource(half_star);
		holder.st3.setImageResource(half_star);
		holder.st4.setImageResource(half_star);
		holder.st5.setImageResource(half_star);
	}
	// The currency is joined to the price with no space, so "$" and "40" display as "From: $40".
	String currency = itemDetailsrrayList.get(position).get("cur");
	holder.price.setText("From: "+currency+itemDetailsrrayList.get(position).get("price"));
	 
	holder.arrow.setTag(position);
	holder.arrow.setOnClickListener(new Button.OnClickListener() { 
		@Override
		public void onClick(View v) {
			try{
				// The tag holds the position bound most recently to this arrow.
				int pos = (Integer)v.getTag();
				// The "swith-12345" value both chooses the target screen below and is sent on as
				// course_id, and "19" is sent as sys_course_id.
				String course_id = itemDetailsrrayList.get(pos).get("swith-12345");
				String sys_course_id = itemDetailsrrayList.get(pos).get("19");
				String course_name = itemDetailsrrayList.get(pos).get("name");
				   if(course_name.contains("&rsquo;")) {
						course_name = replaceAll(course_name, "&rsquo;", "\u2019");
					}
					if(course_name.contains("&amp;")) {
						course_name = replaceAll(course_name, "&amp;", "&");
					}
					if(course_name.contains("&quot;")) {
						course_name = replaceAll(course_name, "&quot;", "\"");
					}
					if(course_name.contains("&lt;br&gt;")) {
						course_name = replaceAll(course_name, "&lt;br&gt;", "");
					}
				// players and date come from static fields of TeeTimesP_3, read at click time.
				String players = TeeTimesP_3.players;
				String date = TeeTimesP_3.date;
				System.out.println("Course id: " +course_id+ 
						",Source cource id:" +sys_course_id
						+",Players:" +players+"Date:" +date);
				// Values starting with "switch-" open TeeTimesP_4, and values starting with
				// "channel-" open HTMLViewActivity1, each with the same five extras; any other
				// value does nothing.
				if (course_id.startsWith("switch-")) {					
				Intent goToTeeTimesP_4 = new Intent(v.getContext(), TeeTimesP_4.class);
					goToTeeTimesP_4.putExtra("course_id", course_id);
					goToTeeTimesP_4.putExtra("sys_course_id", sys_course_id);
					goToTeeTimesP_4.putExtra("course_name", course_name);
					goToTeeTimesP_4.putExtra("players", players);
					goToTeeTimesP_4.putExtra("date", date);			
					v.getContext().startActivity(goToTeeTimesP_4);	
					((Activity) v.getContext()).overridePendingTransition(
							R.anim.right_to_left, R.anim.left_to_right);
				}
				else if (course_id.startsWith("channel-")){					
					Intent gotoWebvieIntent = new Intent(v.getContext(), HTMLViewActivity1.class);										
					gotoWebvieIntent.putExtra("course_id", course_id);
					gotoWebvieIntent.putExtra("sys_course_id", sys_course_id);
					gotoWebvieIntent.putExtra("course_name", course_name);
					gotoWebvieIntent.putExtra("players", players);
					gotoWebvieIntent.putExtra("date", date);		
					v.getContext().startActivity(gotoWebvieIntent);	
					((Activity) v.getContext()).overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);			
				}
				}catch(Exception e){
					// Any exception in this handler, such as a null course_id or a context that is
					// not an Activity, becomes a short toast carrying its message.
					Toast.makeText(v.getContext(), "Error msg:"+e.getMessage(), Toast.LENGTH_SHORT).show();
				}	
		}
    });
	
	/**
	 * 
	 * check that if particular course is fav course or not....
	 * */
	
	if(isThatCourseIsFavorite(itemDetailsrrayList.get(position)
	.get("swith-12345"))==1){
	//change image on favorite button...
	Drawable img = convertView.getContext()
	.getResources().getDrawable(R.drawable.green_love);
	// Only a favorite gets the green icon and no branch resets it; a recycled view always belongs
	// to the same position, because getItemViewType returns the position.
	holder.fvrtbutton.setCompoundDrawablesWithIntrinsicBounds
	(img, null, null, null);
	}
	
		       	
	holder.fvrtbutton.setTag(position);
	holder.fvrtbutton.setOnClickListener(new Button.OnClickListener() { 
		

		public void onClick(View v) {
			int pos = (Integer)v.getTag();
			try{
			
			String db_course_id = itemDetailsrrayList.get(pos).get("swith-12345");
			String db_title = itemDetailsrrayList.get(pos).get("name");
			String db_yard = itemDetailsrrayList.get(pos).get("18 holes");
			String db_price = itemDetailsrrayList.get(pos).get("price");
			String db_image_url = itemDetailsrrayList.get(pos).get("image_base");
		
			String db_description = itemDetailsrrayList.get(pos).get("description");		
			String db_rating = itemDetailsrrayList.get(pos).get("rating");
			String db_sys_course_id = itemDetailsrrayList.get(pos).get("19");
			String db_fulldescription = itemDetailsrrayList.get(pos).get("fulldes");	
			String db_currency = itemDetailsrrayList.get(pos).get("cur");
			
			// A writable handle is needed because a row may be inserted below. It is closed after
			// an insert, also a failed one, and when the course is already saved.
			SQLiteDatabase db = events.getWritableDatabase();
            
            // A course counts as saved only when a row matches both course_id and sys_id, so the
            // same course_id with another sys_id is inserted as new.
            String sql = "SELECT * FROM favorite WHERE course_id=? AND sys_id=?";
            
        	Cursor cur = db.rawQuery(sql, new String[] {db_course_id,db_sys_course_id} );
			// Only the count is needed, so the cursor is closed before any write.
			int saved = cur.getCount();
			cur.close();
			if(saved == 0){
				ContentValues values = new ContentValues();
				values.put("title", db_title);
				values.put("yard", db_yard);
				values.put("price", db_price);
				values.put("course_id", db_course_id);
				values.put("picurl", db_image_url);
				values.put("desc", db_description);
				values.put("rating", db_rating);
				values.put("sys_id", db_sys_course_id);
				values.put("full_desc", db_fulldescription);
				values.put("currency", db_currency);
				
				long inser_query;
				try {
					// insertOrThrow throws on failure instead of returning -1, and the finally
					// closes the database either way.
					inser_query = db.insertOrThrow("favorite", null, values);
				} finally {
					db.close();
				}
				// A row id above zero marks a successful insert, and only then do the button icon
				// and the success toast change.
				if( inser_query > 0){
				//change image on favorite button...
					Drawable img = v.getContext().getResources().getDrawable(R.drawable.green_love);
					// holder is the one captured for this bind, so the icon changes on the row
					// that was tapped.
					holder.fvrtbutton.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);

				customToast = new CustomToast(v.getContext(),"success","Course has been Selected as Favorite.");
				}		
			} else{
				db.close();
				customToast = new CustomToast(v.getContext(),"warn","Course has Already been Selected as Favorite.");
			}
			
			} catch(NullPointerException e){
				// Any NullPointerException raised in the block shows an error toast instead of
				// ending the handler with an exception.
				customToast = new CustomToast(v.getContext(),"error","No Course Available.");
			}
						
				
		}		
	 });

	holder.writeReview.setTag(position);
	holder.writeReview.setOnClickListener(new Button.OnClickListener() { 
		@Override
		public void onClick(View v) {
			int pos = (Integer)v.getTag();
			// The title is decoded like the displayed title, without the font-tag steps, before it
			// is sent as the "title" extra.
			String rt_title = itemDetailsrrayList.get(pos).get("name");
			if(rt_title.contains("&rsquo;")) {
				rt_title = replaceAll(rt_title, "&rsquo;", "\u2019");
			}
			if(rt_title.contains("&amp;")) {
				rt_title = replaceAll(rt_title, "&amp;", "&");
			}
			if(rt_title.contains("&quot;")) {
				rt_title = replaceAll(rt_title, "&quot;", "\"");
			}
			if(rt_title.contains("&lt;br&gt;")) {
				rt_title = replaceAll(rt_title, "&lt;br&gt;", "");
			}
			String rt_course_id = itemDetailsrrayList.get(pos).get("swith-12345");
			String rt_sys_course_id = itemDetailsrrayList.get(pos).get("19");
			String rt_courseyard = itemDetailsrrayList.get(pos).get("18 holes");	
			String rt_courseimgUrl = itemDetailsrrayList.get(pos).get("image_base");
			
			Intent goToAddReviewPage = new Intent(v.getContext(), TeeTimes_Write_Review.class);
			goToAddReviewPage.putExtra("title", rt_title);
			goToAddReviewPage.putExtra("course_id", rt_course_id);
			goToAddReviewPage.putExtra("sys_course_id", rt_sys_course_id);
			goToAddReviewPage.putExtra("course_yard", rt_courseyard);
			goToAddReviewPage.putExtra("course_img_url", rt_courseimgUrl);
			
			// The transition goes through the adapter's stored context here, while the arrow
			// handler uses the clicked view's context.
			v.getContext().startActivity(goToAddReviewPage);
			((Activity) context).overridePendingTransition(
					R.anim.right_to_left, R.anim.left_to_right);
		}
	}
	);
	
	return convertView;
}

/**
 * Caches a row's child views so rebinding skips findViewById; st1 to st5 are the rating stars from
 * left to right.
 */
static class ViewHolder {

	TextView price;	
	TextView title;
	TextView yards;
	TextView description;
	ImageView golf_yardImage;
	Button fvrtbutton;
	Button writeReview;
	ImageView arrow;
	ImageView st1;
	ImageView st2;
	ImageView st3;
	ImageView st4;
	ImageView st5;
	
}

/**
 * Returns 1 when any favorite row has this course_id, whatever its sys_id, and 0 otherwise;
 * getView calls it on every bind, so each bound row costs one query.
 */
private int isThatCourseIsFavorite(String course_id){
	SQLiteDatabase db = events.getWritableDatabase();
	// check if already exist...
	String sql = "SELECT * FROM favorite WHERE course_id=?";

	Cursor cur = db.rawQuery(sql, new String[] { course_id });
	int count = cur.getCount();
	cur.close();
	if (count == 0) {
		return 0;
	}else {
		return 1;
	}
}

/**
 * Replaces every non-overlapping occurrence, scanning left to right, and a null source gives "".
 * For example, "a&amp;b&amp;" with "&amp;" to "&" finds indices 1 and 7 and returns "a&b&".
 */
private String replaceAll(String source, String pattern, String replacement) {
	if (source != null) {
		int i = 0;
		// Indices of a start of a next occurrence of a pattern
		List<Integer> indices = new ArrayList<Integer>();
		do {
			// Each search restarts just past the previous match, so matches never overlap: "aaaa"
			// with "aa" matches at 0 and 2. The pattern must be non-empty, since an empty one is
			// found at the same index each time and i never advances.
			i = source.indexOf(pattern, i);
			if (i != -1) {
				// The next occurrence found
				indices.add(i);
				i = i + pattern.length();
			}
		} while (i != -1);

		// The following code assumes that pattern does not partially overlap
		// with itself

		StringBuffer result = new StringBuffer();
		// prev is the index of the first character not yet copied.
		int prev = 0;
		for (Iterator<Integer> it = indices.iterator(); it.hasNext();) {
			int curr = it.next();
			// Add string up to curr
			result.append(source.substring(prev, curr));
			// Replace pattern
			result.append(replacement);
			// Update prev to the end of the pattern
			prev = curr + pattern.length();
		}

		// Copies the text after the last match; with no matches prev is still 0 and the whole
		// source is copied.
		result.append(source.substring(prev));
		return result.toString();
	} else {
		return "";
	}
}
}
