/*
 * Backs a checkout list where each row shows one booked tee time with its title, date, time,
 * image, prices and a fee breakdown for one to four players. getView binds a row from the shared
 * map list and picks the breakdown by the row's "pls" value until a player toggle is tapped, and
 * after that by the tapped toggle, whose choice is kept in four flag lists keyed by the row's
 * loaded "index". Each tap also writes a token such as "2@3#" into TeeTimesP_5.myArray at that
 * index. The cancellation link opens a full-screen policy popup. The delete button, after
 * confirmation, removes the row and updates TeeTimesP_5's stored slots and selected-item count.
 */
package com.miradex.teetimes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * ShowToast silences the lint warning about a Toast created without a show() call.
 */
@SuppressLint("ShowToast")
public class GetCheckOutAdapter extends BaseAdapter
{
	/**
	 * Static, so every instance of this adapter shares one list, and constructing another adapter
	 * replaces the rows seen by earlier ones. It is the caller's own list object, so a removal
	 * here also removes the row from the list that was passed in.
	 */
	private static ArrayList<HashMap<String,String>> itemDetailsrrayList;
	private LayoutInflater l_Inflater;
	/**
	 * Built from the application context in the constructor and used in getView to fill each row's
	 * image from its "img" value.
	 */
	public ImageLoader imageLoader;
	private Activity activity;
	/**
	 * Holds the popup opened last; both dismiss handlers read this field, so they close whichever
	 * popup was shown most recently.
	 */
	private PopupWindow popupWindow;
	/**
	 * Player-count flags, one list per count from 1 to 4, indexed by a row's loaded "index". Each
	 * tap sets its own list true and the other three false for that index. All four false means no
	 * tap yet, so getView falls back to the row's "pls" count.
	 */
	private ArrayList<Boolean> itemClicked = new ArrayList<Boolean>();
	private ArrayList<Boolean> itemClicked2 = new ArrayList<Boolean>();
	private ArrayList<Boolean> itemClicked3 = new ArrayList<Boolean>();
	private ArrayList<Boolean> itemClicked4 = new ArrayList<Boolean>();
	private boolean isClicked = false;
	private int imgrecource = R.drawable.list_img;
	/**
	 * Scratch values for the six parts of a fee breakdown, shared by all rows and overwritten on
	 * every bind and tap, so they only carry values from a split to the texts set right after it.
	 */
	private String players_green_fee = "";
	private String players_green_fee_detail = "";
	private String players_grand_total = "";
	private String players_transaction_fee = "";
	private String players_due_online = "";
	private String players_non_refundable = "";
	private String players_due = "";
	private String buttonPosWithNum = "";
	/**
	 * Last token built for each player count, for example "3@5#" for three players on index 5; the
	 * same text is written into TeeTimesP_5.myArray.
	 */
	private String playerAtPosition_1 = "";
	private String playerAtPosition_2 = "";
	private String playerAtPosition_3 = "";
	private String playerAtPosition_4 = "";
	/**
	 * Row count taken at construction; it does not drop when a row is removed, so it keeps
	 * bounding the view type count and the delete loop over the loaded indices.
	 */
	int total_length = 0;
	CustomToast customToast = null;

	/**
	 * Keeps the given list in the static field, sizes the four flag lists to its starting count
	 * with every flag false, and builds the image loader. total_length is set here because
	 * getViewTypeCount relies on it.
	 */
	public GetCheckOutAdapter(Context activity, ArrayList<HashMap<String,String>> results)
	{
		GetCheckOutAdapter.itemDetailsrrayList = results;
		l_Inflater = LayoutInflater.from(activity);
		imageLoader = new ImageLoader(activity.getApplicationContext());
		total_length = getCount();
		try
		{
		// Each flag list is sized to the starting row count and indexed by the row's index when it
		// loaded ("index"), so removing a row does not shift or shrink these lists.
		for (int i = 0; i < getCount(); i++)
			itemClicked.add(i, false); // initializes all items value with false
		for (int j = 0; j < getCount(); j++)
			itemClicked2.add(j, false);
		for (int k = 0; k < getCount(); k++)
			itemClicked3.add(k, false); 
		for (int l = 0; l < getCount(); l++)
			itemClicked4.add(l, false);
		}
		catch(Exception ex)
		{}
	}

	/**
	 * Reads the static list, so it reflects removals made by the delete handler right away.
	 */
	public int getCount()
	{
		return itemDetailsrrayList.size();
	}

	/**
	 * Returns the position itself, boxed as an Integer, not the row's map; code that needs row
	 * data reads the list directly.
	 */
	public Object getItem(int position){ return position; }

	public long getItemId(int position){ return position; }
	
	/**
	 * One view type per row, the index it loaded with, so a convertView handed back to getView
	 * was always built for that same row, also after a removal. Its texts and backgrounds from
	 * earlier button taps are still in place on the next bind. ListView needs at least one type,
	 * also for an empty checkout.
	 */
	public int getViewTypeCount() {

	    return Math.max(1, total_length);

	}
	
	/**
	 * Parses the row's "index" value; with rows loaded as "0", "1", "2", removing position 1 makes
	 * position 1 return 2. The value is the view type and also the index into the flag lists and
	 * TeeTimesP_5 arrays, so it must be a number from 0 to total_length - 1; a non-numeric value
	 * throws NumberFormatException.
	 */
	public int getItemViewType(int position) {

	    return Integer.parseInt(itemDetailsrrayList.get(position).get("index"));

	}
	
	/**
	 * Reuses convertView when given, binds all texts and reattaches every listener with the
	 * current position and loaded index captured as final values. Everything runs in one try whose
	 * catch ignores the exception, so a missing map key or a breakdown with fewer than six parts
	 * stops binding at that point, and the view is returned as bound so far, possibly without
	 * listeners.
	 */
	public View getView(final int position, View convertView, ViewGroup parent)
	{

		try
		{
			if (convertView == null)
			{
				convertView = l_Inflater.inflate(R.layout.course_checkout_list_row, null);
			}
		
		// A fresh holder is built on every bind instead of reading the tag back, and every
		// listener is reattached to the current position and the row's loaded index.
		final ViewHolder holder = new ViewHolder();
		holder.name = (TextView) convertView.findViewById(R.id.textView2);
		holder.date = (TextView) convertView.findViewById(R.id.textView4);
		holder.time = (TextView) convertView.findViewById(R.id.textView6);
		holder.image = (ImageView) convertView.findViewById(R.id.imageView4);
		holder.default_reg_price = (TextView) convertView.findViewById(R.id.textView7);
		holder.reg_price = (TextView) convertView.findViewById(R.id.textView8);
		holder.default_save_price = (TextView) convertView.findViewById(R.id.textView9);
		holder.save_price = (TextView) convertView.findViewById(R.id.textView10);
		holder.final_price = (TextView) convertView.findViewById(R.id.textView12);
		holder.holes = (TextView) convertView.findViewById(R.id.textView14);
		holder.deleteCourse = (Button) convertView.findViewById(R.id.imageView1);
		holder.bt1 = (ToggleButton) convertView.findViewById(R.id.button2);
		holder.bt2 = (ToggleButton) convertView.findViewById(R.id.button3);
		holder.bt3 = (ToggleButton) convertView.findViewById(R.id.button4);
		holder.bt4 = (ToggleButton) convertView.findViewById(R.id.button5);
		holder.green_fee = (TextView) convertView.findViewById(R.id.textView17);
		holder.green_fee_detail = (TextView) convertView.findViewById(R.id.textView18);
		holder.grand_total = (TextView) convertView.findViewById(R.id.textView20);
		holder.transaction_fee = (TextView) convertView.findViewById(R.id.textView22);
		holder.due_online = (TextView) convertView.findViewById(R.id.textView24);
		holder.non_refundable = (TextView) convertView.findViewById(R.id.textView26);
		holder.due = (TextView) convertView.findViewById(R.id.textView28);
		holder.policies = (TextView) convertView.findViewById(R.id.textView29);
		holder.cancellation_policy = (TextView) convertView.findViewById(R.id.textView31);		
		// The tag is set here but not read back in this class.
		convertView.setTag(holder);
		
		String course_title = "";
		// position addresses the current list and changes after removals, while index stays with
		// the row; data lookups use position, and the flags and TeeTimesP_5 slots use index.
		final int index = getItemViewType(position);
		
		holder.bt1.setText("1 PLAYER");
		holder.bt2.setText("2 PLAYERS");
		holder.bt3.setText("3 PLAYERS");
		holder.bt4.setText("4 PLAYERS");
		
			// Only the displayed title is unescaped; the policies text below gets the raw "ttle"
			// value.
			course_title = itemDetailsrrayList.get(position).get("ttle");
			// Entities are unescaped in this order so double-encoded text resolves fully. For
			// example, "&amp;quot;" becomes "&quot;" at the &amp; step and then '"' at the &quot;
			// step.
			if (course_title.contains("&rsquo;"))
			{
				course_title = replaceAll(course_title, "&rsquo;", "’");
			}
			if (course_title.contains("&amp;"))
			{
				course_title = replaceAll(course_title, "&amp;", "&");
			}
			if (course_title.contains("&quot;"))
			{
				course_title = replaceAll(course_title, "&quot;", "\"");
			}
			// Runs after the &amp; step, so "&amp;lt;br&amp;gt;" is first reduced to "&lt;br&gt;"
			// and then removed.
			if (course_title.contains("&lt;br&gt;"))
			{
				course_title = replaceAll(course_title, "&lt;br&gt;", "");
			}
			
			
		// Html.fromHtml then parses any tags or entities left after the manual replacements.
		holder.name.setText(Html.fromHtml(course_title));
		holder.date.setText(itemDetailsrrayList.get(position).get("date"));
		holder.time.setText(itemDetailsrrayList.get(position).get("time"));
		holder.policies.setText(itemDetailsrrayList.get(position).get("ttle"));
		
		// When both "re_price" and "sv" equal "false", ignoring case, the final price "fp" is
		// shown as the regular price with "0" saved. If only one of them is "false", both are
		// shown exactly as given.
		if(itemDetailsrrayList.get(position).get("re_price").equalsIgnoreCase("false") && itemDetailsrrayList.get(position).get("sv").equalsIgnoreCase("false"))
		{
			holder.reg_price.setText(itemDetailsrrayList.get(position).get("fp"));
			holder.save_price.setText("0");
		}
		else
		{
			holder.reg_price.setText(itemDetailsrrayList.get(position).get("re_price"));
			holder.save_price.setText(itemDetailsrrayList.get(position).get("sv"));
		}

		holder.final_price.setText(itemDetailsrrayList.get(position).get("fp"));
		// For a "hole" of "18" this reads "Includes Cart, 18 Holes.".
		holder.holes.setText("Includes Cart, "+itemDetailsrrayList.get(position).get("hole")+" Holes.");
		imageLoader.DisplayImage(
				itemDetailsrrayList.get(position).get("img"),
				holder.image);
		
		/* Set Player's Value on default */
			if (itemDetailsrrayList.get(position).get("pls").equalsIgnoreCase("1") && (itemClicked.get(index) == false) && (itemClicked2.get(index) == false) && (itemClicked3.get(index) == false) && (itemClicked4.get(index) == false))
			{
				String pl1Values = itemDetailsrrayList.get(position).get("p1");
				String[] myArray = splitMe(pl1Values);
				players_green_fee = myArray[0];
				players_transaction_fee = myArray[1];
				players_grand_total = myArray[2];
				players_due_online = myArray[3];
				players_due = myArray[4];
				players_non_refundable = myArray[5];
				
				
				holder.green_fee.setText(players_green_fee+" "+itemDetailsrrayList.get(position).get("cr"));
				// The detail line does no arithmetic; it only shows the count and "fp", for
				// example "(1 x 45)" for an "fp" of "45".
				holder.green_fee_detail.setText("(1 x "+itemDetailsrrayList.get(position).get("fp")+")");
				holder.transaction_fee.setText(players_transaction_fee+" "+itemDetailsrrayList.get(position).get("cr"));
				holder.grand_total.setText(players_grand_total+" "+itemDetailsrrayList.get(position).get("cr"));
				holder.due_online.setText(players_due_online+" "+itemDetailsrrayList.get(position).get("cr"));
				holder.due.setText(players_due+" "+itemDetailsrrayList.get(position).get("cr"));
				holder.non_refundable.setText(players_non_refundable+" "+itemDetailsrrayList.get(position).get("cr"));
				
				// Only the default count's background is set here; the other three keep what the
				// layout or an earlier bind of this reused view gave them.
				holder.bt1.setBackgroundResource(R.drawable.player_button_bg);
			}
			else if (itemDetailsrrayList.get(position).get("pls").equalsIgnoreCase("2") && (itemClicked.get(index) == false) && (itemClicked2.get(index) == false) && (itemClicked3.get(index) == false) && (itemClicked4.get(index) == false)){
				String pl2Values = itemDetailsrrayList.get(position).get("p2");
				String[] myArray = splitMe(pl2Values);
				players_green_fee = myArray[0];
				players_transaction_fee = myArray[1];
				players_grand_total = myArray[2];
				players_due_online = myArray[3];
				players_due = myArray[4];
				players_non_refundable = myArray[5];
				
				holder.green_fee.setText(players_green_fee+" "+itemDetailsrrayList.get(position).get("cr") );
				holder.green_fee_detail.setText("(2 x "+itemDetailsrrayList.get(position).get("fp")+")");
				holder.transaction_fee.setText(players_transaction_fee+" "+itemDetailsrrayList.get(position).get("cr") );
				holder.grand_total.setText(players_grand_total+" "+itemDetailsrrayList.get(position).get("cr"));
				holder.due_online.setText(players_due_online+" "+itemDetailsrrayList.get(position).get("cr"));
				holder.due.setText(players_due+" "+itemDetailsrrayList.get(position).get("cr"));
				holder.non_refundable.setText(players_non_refundable+" "+itemDetailsrrayList.get(position).get("cr") );
				
				holder.bt2.setBackgroundResource(R.drawable.player_button_bg);
			}
			
			else if (itemDetailsrrayList.get(position).get("pls").equalsIgnoreCase("3") && (itemClicked.get(index) == false) && (itemClicked2.get(index) == false) && (itemClicked3.get(index) == false) && (itemClicked4.get(index) == false)){
				String pl3Values = itemDetailsrrayList.get(position).get("p3");
				String[] myArray = splitMe(pl3Values);
				players_green_fee = myArray[0];
				players_transaction_fee = myArray[1];
				players_grand_total = myArray[2];
				players_due_online = myArray[3];
				players_due = myArray[4];
				players_non_refundable = myArray[5];
				
				holder.green_fee.setText(players_green_fee+" "+itemDetailsrrayList.get(position).get("cr"));
				holder.green_fee_detail.setText("(3 x "+itemDetailsrrayList.get(position).get("fp")+")");
				holder.transaction_fee.setText(players_transaction_fee+" "+itemDetailsrrayList.get(position).get("cr"));
				holder.grand_total.setText(players_grand_total+" "+itemDetailsrrayList.get(position).get("cr"));
				holder.due_online.setText(players_due_online+" "+itemDetailsrrayList.get(position).get("cr"));
				holder.due.setText(players_due+" "+itemDetailsrrayList.get(position).get("cr"));
				holder.non_refundable.setText(players_non_refundable+" "+itemDetailsrrayList.get(position).get("cr"));
				
				holder.bt3.setBackgroundResource(R.drawable.player_button_bg);
				
			}
			else if (itemDetailsrrayList.get(position).get("pls").equalsIgnoreCase("4") && (itemClicked.get(index) == false) && (itemClicked2.get(index) == false) && (itemClicked3.get(index) == false) && (itemClicked4.get(index) == false)){
				String pl4Values = itemDetailsrrayList.get(position).get("p4");
				String[] myArray = splitMe(pl4Values);
				players_green_fee = myArray[0];
				players_transaction_fee = myArray[1];
				players_grand_total = myArray[2];
				players_due_online = myArray[3];
				players_due = myArray[4];
				players_non_refundable = myArray[5];
				
				holder.green_fee.setText(players_green_fee+" "+itemDetailsrrayList.get(position).get("cr"));
				holder.green_fee_detail.setText("(4 x "+itemDetailsrrayList.get(position).get("fp")+")");
				holder.transaction_fee.setText(players_transaction_fee+" "+itemDetailsrrayList.get(position).get("cr"));
				holder.grand_total.setText(players_grand_total+" "+itemDetailsrrayList.get(position).get("cr"));
				holder.due_online.setText(players_due_online+" "+itemDetailsrrayList.get(position).get("cr"));
				holder.due.setText(players_due+" "+itemDetailsrrayList.get(position).get("cr"));
				holder.non_refundable.setText(players_non_refundable+" "+itemDetailsrrayList.get(position).get("cr"));
				
				holder.bt4.setBackgroundResource(R.drawable.player_button_bg);
				
			}
			
			
			/* Player toggle buttons' listeners */
			holder.bt1.setOnCheckedChangeListener(new OnCheckedChangeListener()
			{
				// Fires for taps and also for setChecked calls that change the state. It does not
				// uncheck the other toggles and only resets their backgrounds, so several toggles
				// can stay checked while the flags name one count.
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked)
				{
					if (isChecked)
					{
						// Setting any flag makes later binds of this row skip every default
						// branch, so the figures written by this tap stay in place on the reused
						// view.
						itemClicked.set(index, true);
						itemClicked2.set(index, false);
						itemClicked3.set(index, false);
						itemClicked4.set(index, false);
						String pl1Values = itemDetailsrrayList.get(position).get("p1");
						String[] myArray = splitMe(pl1Values);
						players_green_fee = myArray[0];
						players_transaction_fee = myArray[1];
						players_grand_total = myArray[2];
						players_due_online = myArray[3];
						players_due = myArray[4];
						players_non_refundable = myArray[5];
						
						holder.green_fee.setText(players_green_fee+" "+itemDetailsrrayList.get(position).get("cr"));
						holder.green_fee_detail.setText("(1 x "+itemDetailsrrayList.get(position).get("fp")+")");
						holder.transaction_fee.setText(players_transaction_fee+" "+itemDetailsrrayList.get(position).get("cr"));
						holder.grand_total.setText(players_grand_total+" "+itemDetailsrrayList.get(position).get("cr"));
						holder.due_online.setText(players_due_online+" "+itemDetailsrrayList.get(position).get("cr"));
						holder.due.setText(players_due+" "+itemDetailsrrayList.get(position).get("cr"));
						holder.non_refundable.setText(players_non_refundable+" "+itemDetailsrrayList.get(position).get("cr"));
						
						String p = Integer.toString(index);
						// For index 3 the token is "1@3#": the player count, '@', the loaded
						// index, then '#'.
						playerAtPosition_1 = "1"+"@"+p+"#";
						// The slot is keyed by the loaded index, so it still belongs to this row
						// after rows above it are removed; index must lie within
						// TeeTimesP_5.myArray.
						TeeTimesP_5.myArray[index] = playerAtPosition_1;
						holder.bt1.setBackgroundResource(R.drawable.player_button_bg);
						holder.bt2.setBackgroundResource(R.drawable.golf_04_button_bg);
						holder.bt3.setBackgroundResource(R.drawable.golf_04_button_bg);
						holder.bt4.setBackgroundResource(R.drawable.golf_04_button_bg);
						holder.bt1.setTextOn("1 PLAYER");
						// The flag was just set true and the button is already checked, so this
						// call changes nothing and does not fire the listener again.
						holder.bt1.setChecked(itemClicked.get(index));
						
					}
					else
					{
						// Unchecking keeps one player chosen: the flags are set as on checking and the
						// one-player figures, highlight and selection token are written again, so
						// the row keeps showing one player, also when it is bound again.
						itemClicked.set(index, true);
						itemClicked2.set(index, false);
						itemClicked3.set(index, false);
						itemClicked4.set(index, false);

						String pl1Values = itemDetailsrrayList.get(position).get("p1");
						String[] myArray = splitMe(pl1Values);
						players_green_fee = myArray[0];
						players_transaction_fee = myArray[1];
						players_grand_total = myArray[2];
						players_due_online = myArray[3];
						players_due = myArray[4];
						players_non_refundable = myArray[5];
						
						holder.green_fee.setText(players_green_fee+" "+itemDetailsrrayList.get(position).get("cr"));
						holder.green_fee_detail.setText("(1 x "+itemDetailsrrayList.get(position).get("fp")+")");
						holder.transaction_fee.setText(players_transaction_fee+" "+itemDetailsrrayList.get(position).get("cr"));
						holder.grand_total.setText(players_grand_total+" "+itemDetailsrrayList.get(position).get("cr"));
						holder.due_online.setText(players_due_online+" "+itemDetailsrrayList.get(position).get("cr"));
						holder.due.setText(players_due+" "+itemDetailsrrayList.get(position).get("cr"));
						holder.non_refundable.setText(players_non_refundable+" "+itemDetailsrrayList.get(position).get("cr"));
						
						String p = Integer.toString(index);
						playerAtPosition_1 = "1"+"@"+p+"#";
						TeeTimesP_5.myArray[index] = playerAtPosition_1;
						
						holder.bt1.setBackgroundResource(R.drawable.player_button_bg);
						holder.bt2.setBackgroundResource(R.drawable.golf_04_button_bg);
						holder.bt3.setBackgroundResource(R.drawable.golf_04_button_bg);
						holder.bt4.setBackgroundResource(R.drawable.golf_04_button_bg);
						holder.bt1.setTextOn("1 PLAYER");
						// This re-checks the button the user just unchecked. The listener then
						// fires again with isChecked true and runs the checked branch, where the
						// same call is a no-op, which ends the chain.
						holder.bt1.setChecked(itemClicked.get(index));

					}

				}

			});

			// Same steps as the one-player listener, using "p2", the count 2 and a token such as
			// "2@4#" for index 4.
			holder.bt2.setOnCheckedChangeListener(new OnCheckedChangeListener()
			{
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked)
				{
					if (isChecked)
					{
						itemClicked2.set(index, true);
						itemClicked.set(index, false);
						itemClicked3.set(index, false);
						itemClicked4.set(index, false);
						String pl2Values = itemDetailsrrayList.get(position).get("p2");
						String[] myArray = splitMe(pl2Values);
						players_green_fee = myArray[0];
						players_transaction_fee = myArray[1];
						players_grand_total = myArray[2];
						players_due_online = myArray[3];
						players_due = myArray[4];
						players_non_refundable = myArray[5];
						
						holder.green_fee.setText(players_green_fee+" "+itemDetailsrrayList.get(position).get("cr"));
						holder.green_fee_detail.setText("(2 x "+itemDetailsrrayList.get(position).get("fp")+")");
						holder.transaction_fee.setText(players_transaction_fee+" "+itemDetailsrrayList.get(position).get("cr"));
						holder.grand_total.setText(players_grand_total+" "+itemDetailsrrayList.get(position).get("cr"));
						holder.due_online.setText(players_due_online+" "+itemDetailsrrayList.get(position).get("cr"));
						holder.due.setText(players_due+" "+itemDetailsrrayList.get(position).get("cr"));
						holder.non_refundable.setText(players_non_refundable+" "+itemDetailsrrayList.get(position).get("cr"));
						
						String p = Integer.toString(index);
						playerAtPosition_2 = "2"+"@"+p+"#";
						TeeTimesP_5.myArray[index] = playerAtPosition_2;
						
						holder.bt1.setBackgroundResource(R.drawable.golf_04_button_bg);
						holder.bt2.setBackgroundResource(R.drawable.player_button_bg);
						holder.bt3.setBackgroundResource(R.drawable.golf_04_button_bg);
						holder.bt4.setBackgroundResource(R.drawable.golf_04_button_bg);
						holder.bt2.setTextOn("2 PLAYERS");
						holder.bt2.setChecked(itemClicked2.get(index));
					}
					else
					{
						// As with one player, unchecking sets this count again, and setChecked
						// below re-checks the button, so the checked branch runs once more.
						itemClicked.set(index, false);
						itemClicked2.set(index, true);
						itemClicked3.set(index, false);
						itemClicked4.set(index, false);
						String pl2Values = itemDetailsrrayList.get(position).get("p2");
						String[] myArray = splitMe(pl2Values);
						players_green_fee = myArray[0];
						players_transaction_fee = myArray[1];
						players_grand_total = myArray[2];
						players_due_online = myArray[3];
						players_due = myArray[4];
						players_non_refundable = myArray[5];
						
						holder.green_fee.setText(players_green_fee+" "+itemDetailsrrayList.get(position).get("cr"));
						holder.green_fee_detail.setText("(2 x "+itemDetailsrrayList.get(position).get("fp")+")");
						holder.transaction_fee.setText(players_transaction_fee+" "+itemDetailsrrayList.get(position).get("cr"));
						holder.grand_total.setText(players_grand_total+" "+itemDetailsrrayList.get(position).get("cr"));
						holder.due_online.setText(players_due_online+" "+itemDetailsrrayList.get(position).get("cr"));
						holder.due.setText(players_due+" "+itemDetailsrrayList.get(position).get("cr"));
						holder.non_refundable.setText(players_non_refundable+" "+itemDetailsrrayList.get(position).get("cr"));
						
						String p = Integer.toString(index);
						playerAtPosition_2 = "2"+"@"+p+"#";
						TeeTimesP_5.myArray[index] = playerAtPosition_2;
						holder.bt1.setBackgroundResource(R.drawable.golf_04_button_bg);
						holder.bt2.setBackgroundResource(R.drawable.player_button_bg);
						holder.bt3.setBackgroundResource(R.drawable.golf_04_button_bg);
						holder.bt4.setBackgroundResource(R.drawable.golf_04_button_bg);
						holder.bt2.setTextOn("2 PLAYERS");
						holder.bt2.setChecked(itemClicked2.get(index));
					}

				}

			});
			
			// Same steps for three players with "p3"; the flags end with only itemClicked3 true
			// for this index.
			holder.bt3.setOnCheckedChangeListener(new OnCheckedChangeListener()
			{
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked)
				{
					if (isChecked)
					{
						itemClicked.set(index, false);
						itemClicked2.set(index, false);
						itemClicked3.set(index, true);
						itemClicked4.set(index, false);

						String pl3Values = itemDetailsrrayList.get(position).get("p3");
						String[] myArray = splitMe(pl3Values);
						players_green_fee = myArray[0];
						players_transaction_fee = myArray[1];
						players_grand_total = myArray[2];
						players_due_online = myArray[3];
						players_due = myArray[4];
						players_non_refundable = myArray[5];
						
						holder.green_fee.setText(players_green_fee+" "+itemDetailsrrayList.get(position).get("cr"));
						holder.green_fee_detail.setText("(3 x "+itemDetailsrrayList.get(position).get("fp")+")");
						holder.transaction_fee.setText(players_transaction_fee+" "+itemDetailsrrayList.get(position).get("cr"));
						holder.grand_total.setText(players_grand_total+" "+itemDetailsrrayList.get(position).get("cr"));
						holder.due_online.setText(players_due_online+" "+itemDetailsrrayList.get(position).get("cr"));
						holder.due.setText(players_due+" "+itemDetailsrrayList.get(position).get("cr"));
						holder.non_refundable.setText(players_non_refundable+" "+itemDetailsrrayList.get(position).get("cr"));
						
						String p = Integer.toString(index);
						playerAtPosition_3 = "3"+"@"+p+"#";
						TeeTimesP_5.myArray[index] = playerAtPosition_3;
						holder.bt1.setBackgroundResource(R.drawable.golf_04_button_bg);
						holder.bt2.setBackgroundResource(R.drawable.golf_04_button_bg);
						holder.bt3.setBackgroundResource(R.drawable.player_button_bg);
						holder.bt4.setBackgroundResource(R.drawable.golf_04_button_bg);
						holder.bt3.setTextOn("3 PLAYERS");
						holder.bt3.setChecked(itemClicked3.get(index));
					}
					else
					{
						// Unchecking keeps three players chosen, and the setChecked call below
						// re-enters the listener through its checked branch.
						itemClicked.set(index, false);
						itemClicked2.set(index, false);
						itemClicked3.set(index, true);
						itemClicked4.set(index, false);
						String pl3Values = itemDetailsrrayList.get(position).get("p3");
						String[] myArray = splitMe(pl3Values);
						players_green_fee = myArray[0];
						players_transaction_fee = myArray[1];
						players_grand_total = myArray[2];
						players_due_online = myArray[3];
						players_due = myArray[4];
						players_non_refundable = myArray[5];
						
						holder.green_fee.setText(players_green_fee+" "+itemDetailsrrayList.get(position).get("cr"));
						holder.green_fee_detail.setText("(3 x "+itemDetailsrrayList.get(position).get("fp")+")");
						holder.transaction_fee.setText(players_transaction_fee+" "+itemDetailsrrayList.get(position).get("cr"));
						holder.grand_total.setText(players_grand_total+" "+itemDetailsrrayList.get(position).get("cr"));
						holder.due_online.setText(players_due_online+" "+itemDetailsrrayList.get(position).get("cr"));
						holder.due.setText(players_due+" "+itemDetailsrrayList.get(position).get("cr"));
						holder.non_refundable.setText(players_non_refundable+" "+itemDetailsrrayList.get(position).get("cr"));
						
						String p = Integer.toString(index);
						playerAtPosition_3 = "3"+"@"+p+"#";
						TeeTimesP_5.myArray[index] = playerAtPosition_3;
						holder.bt1.setBackgroundResource(R.drawable.golf_04_button_bg);
						holder.bt2.setBackgroundResource(R.drawable.golf_04_button_bg);
						holder.bt3.setBackgroundResource(R.drawable.player_button_bg);
						holder.bt4.setBackgroundResource(R.drawable.golf_04_button_bg);
						holder.bt3.setTextOn("3 PLAYERS");
						holder.bt3.setChecked(itemClicked3.get(index));
					}
				}
			});
			// Same steps for four players with "p4"; the flags end with only itemClicked4 true for
			// this index.
			holder.bt4.setOnCheckedChangeListener(new OnCheckedChangeListener()
			{
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked)
				{
					if (isChecked)
					{
						itemClicked.set(index, false);
						itemClicked2.set(index, false);
						itemClicked3.set(index, false);
						itemClicked4.set(index, true);
						String pl4Values = itemDetailsrrayList.get(position).get("p4");
						String[] myArray = splitMe(pl4Values);
						players_green_fee = myArray[0];
						players_transaction_fee = myArray[1];
						players_grand_total = myArray[2];
						players_due_online = myArray[3];
						players_due = myArray[4];
						players_non_refundable = myArray[5];
						
						holder.green_fee.setText(players_green_fee+" "+itemDetailsrrayList.get(position).get("cr"));
						holder.green_fee_detail.setText("(4 x "+itemDetailsrrayList.get(position).get("fp")+")");
						holder.transaction_fee.setText(players_transaction_fee+" "+itemDetailsrrayList.get(position).get("cr"));
						holder.grand_total.setText(players_grand_total+" "+itemDetailsrrayList.get(position).get("cr"));
						holder.due_online.setText(players_due_online+" "+itemDetailsrrayList.get(position).get("cr"));
						holder.due.setText(players_due+" "+itemDetailsrrayList.get(position).get("cr"));
						holder.non_refundable.setText(players_non_refundable+" "+itemDetailsrrayList.get(position).get("cr"));
						
						String p = Integer.toString(index);
						playerAtPosition_4 = "4"+"@"+p+"#";
						TeeTimesP_5.myArray[index] = playerAtPosition_4;

						holder.bt1.setBackgroundResource(R.drawable.golf_04_button_bg);
						holder.bt2.setBackgroundResource(R.drawable.golf_04_button_bg);
						holder.bt3.setBackgroundResource(R.drawable.golf_04_button_bg);
						holder.bt4.setBackgroundResource(R.drawable.player_button_bg);
						holder.bt4.setTextOn("4 PLAYERS");
						holder.bt4.setChecked(itemClicked4.get(index));
					}
					else
					{
						// Unchecking keeps four players chosen, and the setChecked call below
						// re-enters the listener through its checked branch.
						itemClicked.set(index, false);
						itemClicked2.set(index, false);
						itemClicked3.set(index, false);
						itemClicked4.set(index, true);
						
						String pl4Values = itemDetailsrrayList.get(position).get("p4");
						String[] myArray = splitMe(pl4Values);
						players_green_fee = myArray[0];
						players_transaction_fee = myArray[1];
						players_grand_total = myArray[2];
						players_due_online = myArray[3];
						players_due = myArray[4];
						players_non_refundable = myArray[5];
						
						holder.green_fee.setText(players_green_fee+" "+itemDetailsrrayList.get(position).get("cr"));
						holder.green_fee_detail.setText("(4 x "+itemDetailsrrayList.get(position).get("fp")+")");
						holder.transaction_fee.setText(players_transaction_fee+" "+itemDetailsrrayList.get(position).get("cr"));
						holder.grand_total.setText(players_grand_total+" "+itemDetailsrrayList.get(position).get("cr"));
						holder.due_online.setText(players_due_online+" "+itemDetailsrrayList.get(position).get("cr"));
						holder.due.setText(players_due+" "+itemDetailsrrayList.get(position).get("cr"));
						holder.non_refundable.setText(players_non_refundable+" "+itemDetailsrrayList.get(position).get("cr"));
						
						String p = Integer.toString(index);
						playerAtPosition_4 = "4"+"@"+p+"#";
						TeeTimesP_5.myArray[index] = playerAtPosition_4;
						holder.bt1.setBackgroundResource(R.drawable.golf_04_button_bg);
						holder.bt2.setBackgroundResource(R.drawable.golf_04_button_bg);
						holder.bt3.setBackgroundResource(R.drawable.golf_04_button_bg);
						holder.bt4.setBackgroundResource(R.drawable.player_button_bg);
						holder.bt4.setTextOn("4 PLAYERS");
						holder.bt4.setChecked(itemClicked4.get(index));
					}
				}

			});
			
			/* Cancellation onClick Listener */
			holder.cancellation_policy.setTag(position);	
			holder.cancellation_policy.setOnClickListener(new OnClickListener() 
			{
			public void onClick(View v) { 
				// Reads the tag rather than the captured position; both come from the same bind,
				// so they hold the same value.
				int pos = (Integer) v.getTag();
				View popupView = l_Inflater.inflate(R.layout.policy, null);
				// Each tap creates a new popup that covers the whole screen and replaces the one
				// kept in popupWindow.
				popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
				TextView policytext = (TextView)popupView.findViewById(R.id.textView1);
				ImageView close = (ImageView)popupView.findViewById(R.id.imageView1);
				// The "cp" value is shown as plain text, with no entity replacement.
				policytext.setText(itemDetailsrrayList.get(pos).get("cp"));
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
				// Centered on the window of the tapped view, with zero offsets.
				popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
				
			}});
	
			// Same bind-time position tag as the cancellation link; the delete handler reads it to
			// choose the list entry to remove.
			holder.deleteCourse.setTag(position);	
			holder.deleteCourse.setOnClickListener(new OnClickListener() 
			{
			public void onClick(final View v) 
			{ 
				final AlertDialog.Builder alertbox = new AlertDialog.Builder(v.getRootView().getContext());
				// set the message to display
				alertbox.setMessage("Are You Sure to Remove This Course?");
				alertbox.setTitle("Warning");
				alertbox.setIcon(R.drawable.warn);
				alertbox.setPositiveButton("OK", new DialogInterface.OnClickListener() 
				{ 
					// remove the course from the selection when confirmed
					public void onClick(DialogInterface arg0, int arg1)
					{ 
						try
						{
							// pos picks the map to remove from the current list, while the
							// captured index picks the TeeTimesP_5 slots to clear.
							int pos = (Integer) v.getTag();
							
							// The loop runs over every loaded index but acts only where i equals
							// index, so at most one slot is cleared and one row removed; every
							// other index is only printed to standard output.
							for(int i = 0; i < total_length; i++)
							{
								// Only the slot of this row's loaded index matches.
								if(i == index)
								{
									// Both TeeTimesP_5 arrays get "empty" at this index; the flag
									// lists for the index are left unchanged.
									TeeTimesP_5.storePositionTitle[i] = "empty";
									TeeTimesP_5.storePositionTime[i] = "empty";
									itemDetailsrrayList.remove(pos);
									// Rebinding refreshes every visible row's position tags and
									// listeners after the rows shift up.
									notifyDataSetChanged();
									TeeTimesP_5.no_selected_item--;
									// The count is shown with at least two digits: 7 gives "07"
									// and 12 gives "12".
									if(TeeTimesP_5.no_selected_item <10)
									{
										TeeTimesP_5.selection = "0"+Integer.toString(TeeTimesP_5.no_selected_item);
										TeeTimesP_5.show_selected.setText(TeeTimesP_5.selection);
									}
									else
									{
										TeeTimesP_5.selection = Integer.toString(TeeTimesP_5.no_selected_item);
										TeeTimesP_5.show_selected.setText(TeeTimesP_5.selection);
									}
								}
								else
								{
									System.out.println("title "+TeeTimesP_5.storePositionTitle[i]+", time "+TeeTimesP_5.storePositionTime[i]);
								}
							}
							
						}
						catch(NullPointerException npe)
						{
							// Each catch builds a CustomToast with the message for its case.
							// NullPointerException is caught before RuntimeException, and
							// RuntimeException before Exception, as Java requires subclasses
							// first.
							customToast = new CustomToast(v.getContext(), "error", "No Course Available.");
						}
						catch(RuntimeException rex)
						{
							customToast = new CustomToast(v.getContext(), "error", "Can't Fetch Data Successfully.");
						}
						catch(Exception ex)
						{
							customToast = new CustomToast(v.getContext(), "error", "An Unknown Error Occurred.");
						}
					} 
				}); 
				// Cancel has no action of its own; AlertDialog closes itself when one of its
				// buttons is pressed.
				alertbox.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() 
				{ 
					public void onClick(DialogInterface arg0, int arg1) 
					{ 
			        	
					} 
				});
				alertbox.show();
			}});
		}
		catch(Exception ex)
		{}
		
		return convertView;
	}

	
	/**
	 * String.split treats "#" as a pattern that matches only that character and drops trailing
	 * empty parts, so "50#2#52#10#42#10#" gives six parts, while "50##52" gives "50", "", "52". A
	 * null argument throws NullPointerException, which getView's catch absorbs but a listener's
	 * does not.
	 */
	public String[] splitMe(String strToSplit)
	{
		return strToSplit.split("#");
	}
	
	/**
	 * Literal, non-overlapping, left-to-right replacement with no regex; null input gives "". For
	 * example, ("a&amp;b&amp;", "&amp;", "&") returns "a&b&". The pattern must be non-empty, or
	 * patIdx never advances and the loop does not end.
	 */
	private String replaceAll(String source, String pattern, String replacement)
	{
		if (source == null)
		{ return ""; }
		final StringBuffer sb = new StringBuffer();
		int idx = 0;
		int patIdx = 0;
		while ((idx = source.indexOf(pattern, patIdx)) != -1)
		{
			// Copies the text between the previous match end and this match, then the replacement;
			// patIdx moves past the match, so matches never overlap.
			sb.append(source.substring(patIdx, idx));
			sb.append(replacement);
			patIdx = idx + pattern.length();
		}
		// Appends the tail after the last match, or the whole source when nothing matched.
		sb.append(source.substring(patIdx));
		return sb.toString();
	}

	/**
	 * Holds one row's views looked up by id; getView builds and fills a new holder on every bind
	 * before any listener uses it.
	 */
	static class ViewHolder
	{
		TextView name;
		TextView date;
		TextView time;
		ImageView image;
		Button deleteCourse;
		TextView default_reg_price;
		TextView reg_price;
		TextView default_save_price;
		TextView save_price;
		TextView final_price;
		TextView holes;
		ToggleButton bt1;
		ToggleButton bt2;
		ToggleButton bt3;
		ToggleButton bt4;
		TextView green_fee;
		TextView green_fee_detail;
		TextView grand_total;
		TextView transaction_fee;
		TextView due_online;
		TextView non_refundable;
		TextView due;
		TextView policies;
		TextView cancellation_policy;
	}
}
