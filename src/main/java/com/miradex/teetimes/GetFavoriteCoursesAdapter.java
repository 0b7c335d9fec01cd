/*
 * Binds a list of favorite courses, each a map of string fields, into rows showing title, yardage,
 * price, short description, image and a five-star rating, and wires taps on each row's controls.
 * Titles and descriptions go through one chain of literal entity and tag substitutions before
 * Html.fromHtml renders them. Each tappable control carries its row index as a view tag, which
 * click handlers read back to find the map. Removing asks for confirmation, deletes matching rows
 * from the "favorite" table, drops the map from the list and refreshes. Other taps open a
 * full-description popup or start another activity with the row's ids and names as extras.
 */
package com.miradex.teetimes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class GetFavoriteCoursesAdapter extends BaseAdapter {

	private Activity activity;
	/**
	 * Static, so every instance of this adapter shares one list and each constructor call replaces
	 * it. The list is held by reference, so removals made here also change the caller's list.
	 */
	private static ArrayList<HashMap<String, String>> itemDetailsrrayList;
	private LayoutInflater l_Inflater;
	private int imgrecource = R.drawable.list_img;
	/**
	 * Drawn on the first N star slots for a rating of N; half_star fills the remaining 5 - N
	 * slots.
	 */
	private int stat = R.drawable.green_star;
	private int half_star = R.drawable.white_star;
	/**
	 * Holds the popup most recently created by a description tap; its dismiss handlers close
	 * whichever popup this field holds when they run.
	 */
	private PopupWindow popupWindow;
	public ImageLoader imageLoader;
	private MySQLiteHelper1 events;
	GetFavoriteCoursesAdapter myadapder;
	/**
	 * Appended after the rendered short description as a blue italic hint; the whole description
	 * view takes the tap that opens the full text.
	 */
	private String more = "<font color='#2869d2'><i>  More >></i></font>";
	Context context;

	/**
	 * The context must be an Activity, because click handlers cast it, or the tapped view's
	 * context, to Activity for the slide transition. The image loader is given the application
	 * context instead.
	 */
	public GetFavoriteCoursesAdapter(Context context,
			ArrayList<HashMap<String, String>> results) {
		itemDetailsrrayList = results;
		l_Inflater = LayoutInflater.from(context);
		imageLoader = new ImageLoader(context.getApplicationContext());
		events = new MySQLiteHelper1(context);
		this.context = context;
	}

	public int getCount() {
		return itemDetailsrrayList.size();
	}

	/**
	 * Returns the index, not the map; callers that want row data must read the list.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Any exception while binding, such as a missing key leaving a String null before a contains
	 * call, is caught below, and the view is returned as far as it was filled.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		try {
			// A recycled row is reused when given, so each value set below must be set on every
			// call, or the row keeps what the previous position showed.
			if (convertView == null) {
				convertView = l_Inflater.inflate(R.layout.course_favorite_list,
						null);
			}

			// A new holder and fresh lookups are made on every call; the tag is stored but getView
			// never reads it back.
			ViewHolder holder = new ViewHolder();
			// ..Reference the TextView elements.

			holder.fbrt_course_title = (TextView) convertView
					.findViewById(R.id.textView1_1);
			holder.fbrt_course_yard = (TextView) convertView
					.findViewById(R.id.textView1_2);
			holder.fbrt_course_price = (TextView) convertView
					.findViewById(R.id.textView1_3);
			holder.fbrt_course_description = (TextView) convertView
					.findViewById(R.id.textView3);
			holder.fbrt_course_remove = (TextView) convertView
					.findViewById(R.id.textView1);
			holder.dispimage = (ImageView) convertView
					.findViewById(R.id.imageView1_3);
			holder.deleteButton = (Button) convertView
					.findViewById(R.id.imageView4);
			holder.fbrt_arrow = (ImageView) convertView
					.findViewById(R.id.imageView1_7);
			holder.fvrtbutton = (Button) convertView
					.findViewById(R.id.button1_1);
			holder.fbrt_st1 = (ImageView) convertView
					.findViewById(R.id.imageView1_2);
			holder.fbrt_st2 = (ImageView) convertView
					.findViewById(R.id.imageView1_3_2);
			holder.fbrt_st3 = (ImageView) convertView
					.findViewById(R.id.imageView1_4);
			holder.fbrt_st4 = (ImageView) convertView
					.findViewById(R.id.imageView1_5);
			holder.fbrt_st5 = (ImageView) convertView
					.findViewById(R.id.imageView1_6);
			holder.writeReview = (Button) convertView
					.findViewById(R.id.textView1);
			
			

			convertView.setTag(holder);
			String course_title = itemDetailsrrayList.get(position).get(
					"title");

			// Order matters: &amp; is decoded after &rsquo; and &quot;, so a source "&amp;quot;"
			// becomes the text "&quot;", which Html.fromHtml then shows as a quote. Newlines
			// become <br /> because fromHtml treats them as spaces. For example, "&lt;font
			// color=red&gt;Sold&lt;/font&gt;" becomes "<font color='#EE0000'>Sold</font><br />",
			// red text followed by a line break.
			if (course_title.contains("&rsquo;")) {
				course_title = replaceAll(course_title,
						"&rsquo;", "\u2019");
			}

			if (course_title.contains("&amp;")) {
				course_title = replaceAll(course_title,
						"&amp;", "&");
			}

			if (course_title.contains("&quot;")) {
				course_title = replaceAll(course_title,
						"&quot;", "\"");
			}

			if (course_title.contains("\n")) {
				course_title = replaceAll(course_title,
						"\n", "<br />");
			}

			if (course_title.contains("&lt;br&gt;")) {
				course_title = replaceAll(course_title,
						"&lt;br&gt;", "");
			}

			if (course_title.contains("&lt;font color=red&gt;")) {
				course_title = replaceAll(course_title,
						"&lt;font color=red&gt;", "<font color='#EE0000'>");
			}

			if (course_title.contains("&lt;/font&gt;")) {
				course_title = replaceAll(course_title,
						"&lt;/font&gt;", "</font><br />");
			}

			holder.fbrt_course_title.setText(Html.fromHtml(course_title));
			// Assign data to the views in the row layout.
			holder.fbrt_course_yard
					.setText(itemDetailsrrayList.get(position).get("yr"));
			String cur = itemDetailsrrayList.get(position).get("cur");
			// The currency value is a plain prefix: "cur" "$" and "price" "45" show "From: $45". A
			// missing key is concatenated as the text "null".
			holder.fbrt_course_price.setText("From: " + cur
					+ itemDetailsrrayList.get(position).get("price"));
			String positionDescription = itemDetailsrrayList.get(position).get(
					"descrip");

			// Same substitution chain as the title, applied to the short description.
			if (positionDescription.contains("&rsquo;")) {
				positionDescription = replaceAll(positionDescription,
						"&rsquo;", "\u2019");
			}

			if (positionDescription.contains("&amp;")) {
				positionDescription = replaceAll(positionDescription,
						"&amp;", "&");
			}

			if (positionDescription.contains("&quot;")) {
				positionDescription = replaceAll(positionDescription,
						"&quot;", "\"");
			}

			if (positionDescription.contains("\n")) {
				positionDescription = replaceAll(positionDescription,
						"\n", "<br />");
			}

			if (positionDescription.contains("&lt;br&gt;")) {
				positionDescription = replaceAll(positionDescription,
						"&lt;br&gt;", "");
			}

			if (positionDescription.contains("&lt;font color=red&gt;")) {
				positionDescription = replaceAll(positionDescription,
						"&lt;font color=red&gt;", "<font color='#EE0000'>");
			}

			if (positionDescription.contains("&lt;/font&gt;")) {
				positionDescription = replaceAll(positionDescription,
						"&lt;/font&gt;", "</font><br />");
			}

			holder.fbrt_course_description.setText(Html
					.fromHtml(positionDescription + more));
			imageLoader.DisplayImage(itemDetailsrrayList.get(position).get(
					"pic_url"), holder.dispimage);
			// Only the exact strings "0" to "5" set the stars; for example "3" fills slots 1 to 3
			// and blanks 4 and 5. Any other value, such as "3.5", leaves whatever star images the
			// layout or the recycled row's earlier binding had.
			if (itemDetailsrrayList.get(position).get("ratng")
					.equalsIgnoreCase("5")) {
				holder.fbrt_st1.setImageResource(stat);
				holder.fbrt_st2.setImageResource(stat);
				holder.fbrt_st3.setImageResource(stat);
				holder.fbrt_st4.setImageResource(stat);
				holder.fbrt_st5.setImageResource(stat);
			} else if (itemDetailsrrayList.get(position).get("ratng")
					.equalsIgnoreCase("4")) {
				holder.fbrt_st1.setImageResource(stat);
				holder.fbrt_st2.setImageResource(stat);
				holder.fbrt_st3.setImageResource(stat);
				holder.fbrt_st4.setImageResource(stat);
				holder.fbrt_st5.setImageResource(half_star);
			} else if (itemDetailsrrayList.get(position).get("ratng")
					.equalsIgnoreCase("3")) {
				holder.fbrt_st1.setImageResource(stat);
				holder.fbrt_st2.setImageResource(stat);
				holder.fbrt_st3.setImageResource(stat);
				holder.fbrt_st4.setImageResource(half_star);
				holder.fbrt_st5.setImageResource(half_star);
			} else if (itemDetailsrrayList.get(position).get("ratng")
					.equalsIgnoreCase("2")) {
				holder.fbrt_st1.setImageResource(stat);
				holder.fbrt_st2.setImageResource(stat);
				holder.fbrt_st3.setImageResource(half_star);
				holder.fbrt_st4.setImageResource(half_star);
				holder.fbrt_st5.setImageResource(half_star);
			} else if (itemDetailsrrayList.get(position).get("ratng")
					.equalsIgnoreCase("1")) {
				holder.fbrt_st1.setImageResource(stat);
				holder.fbrt_st2.setImageResource(half_star);
				holder.fbrt_st3.setImageResource(half_star);
				holder.fbrt_st4.setImageResource(half_star);
				holder.fbrt_st5.setImageResource(half_star);
			} else if (itemDetailsrrayList.get(position).get("ratng")
					.equalsIgnoreCase("0")) {
				holder.fbrt_st1.setImageResource(half_star);
				holder.fbrt_st2.setImageResource(half_star);
				holder.fbrt_st3.setImageResource(half_star);
				holder.fbrt_st4.setImageResource(half_star);
				holder.fbrt_st5.setImageResource(half_star);
			}

			// The index is stored on the view at bind time because recycled views are rebound to
			// other positions; the handler reads the tag when tapped.
			holder.deleteButton.setTag(position);
			holder.deleteButton.setOnClickListener(new OnClickListener() {

				public void onClick(final View v) {

					final int pos = (Integer) v.getTag();
					AlertDialog.Builder alertbox = new AlertDialog.Builder(v.getRootView().getContext());
					alertbox.setMessage("Are You Sure to Remove This Course?");
					alertbox.setTitle("Warning");
					alertbox.setIcon(R.drawable.warn);
					alertbox.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									String course_id_to_be_delete = itemDetailsrrayList
											.get(pos).get("crsid");
									SQLiteDatabase db = events
											.getWritableDatabase();
									// Deletes every favorite row whose course_id equals the map's
									// "crsid", then removes the map at pos. notifyDataSetChanged
									// rebinds the rows so later rows get their shifted index tags:
									// removing index 1 of 3 makes the old index 2 row carry tag 1.
									db.delete("favorite", "course_id = ?",
											new String[] { course_id_to_be_delete });
									db.close();
									itemDetailsrrayList.remove(pos);
									notifyDataSetChanged();
								}
							});

					alertbox.setNegativeButton("CANCEL",
							new DialogInterface.OnClickListener() {
								// Cancel does nothing beyond the dialog closing.
								public void onClick(DialogInterface arg0,
										int arg1) {

								}
							});
					alertbox.show();

				}
			});
			// Tapping the short description opens a full-screen popup showing the map's "fulldesc"
			// through the same substitution chain.
			holder.fbrt_course_description.setTag(position);
			holder.fbrt_course_description.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					
					int pos = (Integer) v.getTag();
					
					
					// Inflated anew on each tap; popupWindow is overwritten so the dismiss
					// handlers below close this popup.
					View popupView = l_Inflater.inflate(R.layout.policy, null);
					popupWindow = new PopupWindow(popupView,
							LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
					TextView policytext = (TextView) popupView
							.findViewById(R.id.textView1);
					
					ImageView close = (ImageView) popupView
							.findViewById(R.id.imageView1);
					
					String positionDescription = itemDetailsrrayList.get(pos).get("fulldesc");

					if (positionDescription.contains("&rsquo;")) {
						positionDescription = replaceAll(positionDescription,
								"&rsquo;", "\u2019");
					}

					if (positionDescription.contains("&amp;")) {
						positionDescription = replaceAll(positionDescription,
								"&amp;", "&");
					}

					if (positionDescription.contains("&quot;")) {
						positionDescription = replaceAll(positionDescription,
								"&quot;", "\"");
					}

					if (positionDescription.contains("\n")) {
						positionDescription = replaceAll(positionDescription,
								"\n", "<br />");
					}

					if (positionDescription.contains("&lt;br&gt;")) {
						positionDescription = replaceAll(positionDescription,
								"&lt;br&gt;", "");
					}

					if (positionDescription.contains("&lt;font color=red&gt;")) {
						positionDescription = replaceAll(positionDescription,
								"&lt;font color=red&gt;",
								"<font color='#EE0000'>");
					}

					if (positionDescription.contains("&lt;/font&gt;")) {
						positionDescription = replaceAll(positionDescription,
								"&lt;/font&gt;", "</font><br />");
					}
					
					policytext.setText(Html.fromHtml(positionDescription));
					// Tapping either the text or the close image dismisses the popup.
					policytext.setOnClickListener(new OnClickListener() {

						public void onClick(View v) {

							popupWindow.dismiss();

						}
					});
					
					close.setOnClickListener(new OnClickListener() {

						public void onClick(View v) {

							popupWindow.dismiss();

						}
					});
					popupWindow.showAtLocation(popupView, Gravity.CENTER, 0,
							0);
				 
			
				}
			});
			
			// A second removal path with the same confirmation, deletion and refresh as
			// deleteButton, differing only in the dialog title.
			holder.fbrt_course_remove.setTag(position);
			holder.fbrt_course_remove.setOnClickListener(new OnClickListener() {

				public void onClick(final View v) {

					final int pos = (Integer) v.getTag();
					AlertDialog.Builder alertbox = new AlertDialog.Builder(v.getRootView().getContext());
					alertbox.setMessage("Are You Sure to Remove This Course?");
					alertbox.setTitle("Confirm Delete..");
					alertbox.setIcon(R.drawable.warn);
					alertbox.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									String course_id_to_be_delete = itemDetailsrrayList
											.get(pos).get("crsid");
									SQLiteDatabase db = events
											.getWritableDatabase();
									db.delete("favorite", "course_id = ?",
											new String[] { course_id_to_be_delete });
									db.close();
									itemDetailsrrayList.remove(pos);
									notifyDataSetChanged();
								}
							});

					alertbox.setNegativeButton("CANCEL",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0,
										int arg1) {

								}
							});
					alertbox.show();

				}
			});
			holder.fbrt_arrow.setTag(position);
			holder.fbrt_arrow.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					int pos = (Integer) v.getTag();
					String course_id = itemDetailsrrayList.get(pos).get("crsid");
					String sys_course_id = itemDetailsrrayList.get(pos).get("sys_crs_id");
					String course_name = itemDetailsrrayList.get(pos).get("title");

					// Only four substitutions here: newline and font markers stay as raw text,
					// since the name is sent as a plain string extra rather than rendered.
					if (course_name.contains("&rsquo;")) {
						course_name = replaceAll(course_name,
								"&rsquo;", "\u2019");
					}
					if (course_name.contains("&amp;")) {
						course_name = replaceAll(course_name,
								"&amp;", "&");
					}

					if (course_name.contains("&quot;")) {
						course_name = replaceAll(course_name,
								"&quot;", "\"");
					}

					if (course_name.contains("&lt;br&gt;")) {
						course_name = replaceAll(course_name,
								"&lt;br&gt;", "");
					}

					// Player count and date are read from static fields of TeeTimesFavorite at tap
					// time, so they reflect whatever that screen last stored.
					String players = TeeTimesFavorite.defaultPlayer;
					String date = TeeTimesFavorite.formattedDate;

					// Ids starting "switch-" open TeeTimesP_4 and ids starting "channel-" open
					// HTMLViewActivity1, both with the same five extras; any other prefix does
					// nothing. Each branch casts the tapped view's context to Activity for the
					// slide transition.
					if (course_id.startsWith("switch-")) {

						Intent goToTeeTimesP_4 = new Intent(v.getContext(), TeeTimesP_4.class);
						goToTeeTimesP_4.putExtra("course_id", course_id);
						goToTeeTimesP_4.putExtra("sys_course_id", sys_course_id);
						goToTeeTimesP_4.putExtra("course_name", course_name);
						goToTeeTimesP_4.putExtra("players", players);
						goToTeeTimesP_4.putExtra("date", date);
						v.getContext().startActivity(goToTeeTimesP_4);
						((Activity) v.getContext()).overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
						
					} else if (course_id.startsWith("channel-")) {
						
						
						Intent gotoWebvieIntent = new Intent(v.getContext(), HTMLViewActivity1.class);
						gotoWebvieIntent.putExtra("course_id", course_id);
						gotoWebvieIntent.putExtra("sys_course_id", sys_course_id);
						gotoWebvieIntent.putExtra("course_name", course_name);
						gotoWebvieIntent.putExtra("players", players);
						gotoWebvieIntent.putExtra("date", date);
						v.getContext().startActivity(gotoWebvieIntent);
						
						((Activity) v.getContext()).overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
							
					}
				}
			});
			
			holder.writeReview.setTag(position);
			// Opens the review screen with the decoded title, both ids, yardage and image URL; the
			// transition casts the adapter's context, not the view's.
			holder.writeReview.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {

					int pos = (Integer) v.getTag();

					String rt_title = itemDetailsrrayList.get(pos).get("title");

					if (rt_title.contains("&rsquo;")) {
						rt_title = replaceAll(rt_title,
								"&rsquo;", "\u2019");
					}

					if (rt_title.contains("&amp;")) {
						rt_title = replaceAll(rt_title,
								"&amp;", "&");
					}

					if (rt_title.contains("&quot;")) {
						rt_title = replaceAll(rt_title,
								"&quot;", "\"");
					}

					if (rt_title.contains("&lt;br&gt;")) {
						rt_title = replaceAll(rt_title,
								"&lt;br&gt;", "");
					}

					String rt_course_id = itemDetailsrrayList
							.get(pos).get("crsid");
					String rt_sys_course_id = itemDetailsrrayList
							.get(pos).get("sys_crs_id");
					
					Intent goToAddReviewPage = new Intent(v.getContext(), TeeTimes_Write_Review.class);
					goToAddReviewPage.putExtra("title", rt_title);
					goToAddReviewPage.putExtra("course_id", rt_course_id);
					goToAddReviewPage.putExtra("sys_course_id", rt_sys_course_id);
					goToAddReviewPage.putExtra("course_yard", itemDetailsrrayList.get(pos).get("yr"));
					goToAddReviewPage.putExtra("course_img_url", itemDetailsrrayList.get(pos).get("pic_url"));
					v.getContext().startActivity(goToAddReviewPage);
					((Activity) context).overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
					
				}
			});
			
		} catch (Exception e) {
		}
		return convertView;
	}

	/**
	 * Literal, non-regex replacement of every non-overlapping match from left to right. For
	 * example, "a&amp;b&amp;" with "&amp;" and "&" gives "a&b&". A null source gives "". The
	 * pattern must be non-empty: with "" indexOf returns idx each time and idx never advances.
	 */
	private String replaceAll(String source, String pattern, String replacement) {
		if (source == null) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		int idx = 0;
		int patIdx = 0;

		while ((patIdx = source.indexOf(pattern, idx)) != -1) {
			sb.append(source.substring(idx, patIdx));
			sb.append(replacement);
			idx = patIdx + pattern.length();
		}
		// Copies the text after the last match, or the whole source when there was none.
		sb.append(source.substring(idx));
		return sb.toString();

	}

	static class ViewHolder {
		TextView fbrt_course_title;
		TextView fbrt_course_yard;
		TextView fbrt_course_price;
		TextView fbrt_course_description;
		TextView fbrt_course_remove;
		ImageView dispimage;
		Button deleteButton;
		ImageView fbrt_arrow;
		Button fvrtbutton;
		ImageView fbrt_st1;
		ImageView fbrt_st2;
		ImageView fbrt_st3;
		ImageView fbrt_st4;
		ImageView fbrt_st5;
		Button writeReview;
	}
}
