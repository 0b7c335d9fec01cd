/*
 * Backs a checkout list in which each row is one booked tee time, with its course, date, time,
 * prices, an image, four player-count toggles, a policy popup and a remove button. Each row is a
 * string map, and the row's "index" value, not its list position, keys the four flag lists, the
 * row's view type and the slots in the static arrays of TeeTimesP_5Channel. getView fills a row
 * from its map and shows a price breakdown split from one of the "p1" to "p4" strings, chosen by
 * the preset "pls" count until a toggle sets a flag. A toggle writes "<count>@<index>#" into
 * TeeTimesP_5Channel.myArray, and a confirmed removal marks the row's slots "empty", drops the map
 * and lowers TeeTimesP_5Channel.no_selected_item. The constructor sizes every index-keyed
 * structure from the starting row count, and removals shrink only the list.
 */
package com.miradex.teetimes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * ListView asks this BaseAdapter for getCount, getViewTypeCount, getItemViewType and getView. A
 * row's position and its loaded index start out equal, and they differ for every row after a
 * removed one.
 */
public class GetChannelCheckOutAdapter extends BaseAdapter {

	/**
	 * Static, so one list serves every instance, and building a second adapter repoints the first
	 * one too. It is the caller's list object itself, so a removal in the delete dialog also
	 * shrinks the caller's list. Keys read from each map: "index", "ttle", "date", "time",
	 * "re_price", "sv", "fp", "hole", "img", "pls", "p1" to "p4", "cr" and "cp".
	 */
	private static ArrayList<HashMap<String, String>> itemDetailsrrayList;
	/**
	 * Built from the constructor's context, and used for both the row layout and the policy popup
	 * layout.
	 */
	private LayoutInflater l_Inflater;
	/**
	 * Built with the application context. getView hands it each row's "img" value together with
	 * that row's ImageView.
	 */
	public ImageLoader imageLoader;
	/**
	 * These are four parallel per-row flags, one for each player-count toggle, indexed by the
	 * row's index when it loaded ("index"). The listeners keep at most one of them true per row.
	 * All four false means no pick yet, and only then does getView show the preset count from
	 * "pls".
	 */
	private ArrayList<Boolean> itemClicked = new ArrayList<Boolean>();
	private ArrayList<Boolean> itemClicked2 = new ArrayList<Boolean>();
	private ArrayList<Boolean> itemClicked3 = new ArrayList<Boolean>();
	private ArrayList<Boolean> itemClicked4 = new ArrayList<Boolean>();
	private boolean isClicked = false;
	private int imgrecource = R.drawable.list_img;
	private Activity activity;
	/**
	 * The players_ fields are scratch slots shared by all rows. Every bind and every toggle
	 * overwrites them, and each value is read only by the setText calls that follow in the same
	 * block. At any moment they hold the split values of the row shown or toggled most recently.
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
	 * Each holds the last "<count>@<index>#" string built for its toggle, whichever row built it.
	 * The listeners copy it straight into TeeTimesP_5Channel.myArray.
	 */
	private String playerAtPosition_1 = "";
	private String playerAtPosition_2 = "";
	private String playerAtPosition_3 = "";
	private String playerAtPosition_4 = "";
	/**
	 * Fixed at the starting row count, while getCount drops by one with each confirmed removal.
	 * Example: three rows and one removal leave total_length at 3 and getCount at 2.
	 */
	int total_length = 0;
	/**
	 * One field for the policy popup opened last. Both dismiss listeners read this field, so they
	 * close whichever popup the newest click created.
	 */
	private PopupWindow popupWindow;
	

	/**
	 * Keeps the given list, builds the image loader and fills each of the four flag lists with
	 * false. Example: three results give each list [false, false, false], with slots 0 to 2 for
	 * indexes 0 to 2.
	 */
	public GetChannelCheckOutAdapter(Context context,
			ArrayList<HashMap<String, String>> results) {

		itemDetailsrrayList = results;

		l_Inflater = LayoutInflater.from(context);
		imageLoader = new ImageLoader(context.getApplicationContext());

		// Read once here and never updated. The removal loop bounds its scan of
		// TeeTimesP_5Channel.storePositionTitle and storePositionTime by it, so both arrays must hold at
		// least this many entries. A null results list throws here, before the try below.
		total_length = getCount();

		try {

			// add(a, false) with a equal to the current size appends, so each list ends with
			// getCount() entries. Loaded indexes outside 0 to count-1 would then fail at
			// itemClicked.get(index).
			for (int a = 0; a < getCount(); a++) {
				itemClicked.add(a, false);
			}

			for (int a = 0; a < getCount(); a++) {

				itemClicked2.add(a, false);
			}

			for (int a = 0; a < getCount(); a++) {
				itemClicked3.add(a, false);
			}

			for (int a = 0; a < getCount(); a++) {
				itemClicked4.add(a, false);
			}

		} catch (NullPointerException e) {

		} catch (Exception e) {

		}

	}

	/**
	 * The live size of the shared list. It drops after a removal, so ListView asks getView for
	 * fewer positions while total_length stays the same.
	 */
	public int getCount() {

		return itemDetailsrrayList.size();
	}

	/**
	 * Returns the position boxed as an Integer, not the row map. getItemId likewise returns the
	 * position.
	 */
	public Object getItem(int position) {

		return position;
	}

	public long getItemId(int position) {

		return position;
	}

	/**
	 * Each row is its own view type, the index it loaded with, so a recycled convertView only ever
	 * returns to the same row, also after a removal. getItemViewType must stay below this count,
	 * and the starting row count keeps that true. ListView needs at least one type, also for an
	 * empty checkout.
	 */
	public int getViewTypeCount() {

		return Math.max(1, total_length);
	}

	/**
	 * Parses the "index" value of the map now at this position. A missing or non-numeric value
	 * throws NumberFormatException. Example: with rows indexed 0, 1 and 2, removing position 0
	 * makes position 0 return 1, so that row keeps its flags and its myArray slot.
	 */
	public int getItemViewType(int position) {

		return Integer.parseInt(itemDetailsrrayList.get(position).get("index"));
	}

	/**
	 * Each call rebinds every view of the row and replaces all click and toggle listeners. The
	 * order is: find views, fill texts and image, show the preset breakdown if no toggle is
	 * chosen, then attach four toggle listeners, the policy listener and the delete listener.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A recycled convertView is reused with its old texts, backgrounds and checked states.
		// Only a null one is inflated, and that inflation passes no parent.
		if (convertView == null) {
			convertView = l_Inflater.inflate(R.layout.course_checkout_list_row,
					null);
		}

		// A new holder is built on every call. The rebinding below also replaces each toggle's
		// listener, so the listeners always capture the current position and the row's index.
		final ViewHolder holder = new ViewHolder();

		holder.name = (TextView) convertView.findViewById(R.id.textView2);
		holder.date = (TextView) convertView.findViewById(R.id.textView4);
		holder.time = (TextView) convertView.findViewById(R.id.textView6);
		holder.image = (ImageView) convertView.findViewById(R.id.imageView4);
		holder.default_reg_price = (TextView) convertView
				.findViewById(R.id.textView7);
		holder.reg_price = (TextView) convertView.findViewById(R.id.textView8);
		holder.default_save_price = (TextView) convertView
				.findViewById(R.id.textView9);
		holder.save_price = (TextView) convertView.findViewById(R.id.textView10);
		holder.final_price = (TextView) convertView
				.findViewById(R.id.textView12);
		holder.holes = (TextView) convertView.findViewById(R.id.textView14);

		holder.deleteCourse = (Button) convertView
				.findViewById(R.id.imageView1);

		holder.bt1 = (ToggleButton) convertView.findViewById(R.id.button2);
		holder.bt2 = (ToggleButton) convertView.findViewById(R.id.button3);
		holder.bt3 = (ToggleButton) convertView.findViewById(R.id.button4);
		holder.bt4 = (ToggleButton) convertView.findViewById(R.id.button5);
		holder.green_fee = (TextView) convertView.findViewById(R.id.textView17);
		holder.green_fee_detail = (TextView) convertView
				.findViewById(R.id.textView18);
		holder.grand_total = (TextView) convertView
				.findViewById(R.id.textView20);
		holder.transaction_fee = (TextView) convertView
				.findViewById(R.id.textView22);
		holder.due_online = (TextView) convertView
				.findViewById(R.id.textView24);
		holder.non_refundable = (TextView) convertView
				.findViewById(R.id.textView26);
		holder.due = (TextView) convertView.findViewById(R.id.textView28);

		holder.policies = (TextView) convertView.findViewById(R.id.textView29);
		holder.cancellation_policy = (TextView) convertView
				.findViewById(R.id.textView31);

		convertView.setTag(holder);

		// These labels are set on every bind. setTextOn in the listeners sets the same text again.
		holder.bt1.setText("1 PLAYER");
		holder.bt2.setText("2 PLAYERS");
		holder.bt3.setText("3 PLAYERS");
		holder.bt4.setText("4 PLAYERS");
		// The loaded index, read once per bind and captured by every listener below. position is
		// captured too, but it is only the map's place in the list at this bind.
		final int index = getItemViewType(position);

		// "ttle" fills both the name view and the policies heading.
		holder.name.setText(itemDetailsrrayList.get(position).get("ttle"));

		holder.date.setText(itemDetailsrrayList.get(position).get("date"));
		holder.time.setText(itemDetailsrrayList.get(position).get("time"));

		holder.policies.setText(itemDetailsrrayList.get(position).get("ttle"));

		// Without a regular price and saving, show the final price as regular price
		if ((itemDetailsrrayList.get(position).get("re_price")
				.equalsIgnoreCase("false"))
				&& (itemDetailsrrayList.get(position).get("sv")
						.equalsIgnoreCase("false"))) {

			// This branch runs only when both values equal "false", ignoring case. Example:
			// re_price "false", sv "false", fp "45" shows 45 as the regular price and 0 as the
			// saving. A null re_price throws before sv is checked.
			holder.reg_price.setText(itemDetailsrrayList.get(position).get("fp")); 
			holder.save_price.setText("0");

		} else {

			// Here each raw string is shown as it is. Example: re_price "50" with sv "false" shows
			// "50" and "false".
			holder.reg_price.setText(itemDetailsrrayList.get(position)
					.get("re_price"));
			holder.save_price.setText(itemDetailsrrayList.get(position)
					.get("sv"));

		}

		// "fp" is also the amount inside the "(N x fp)" text of the breakdown.
		holder.final_price.setText(itemDetailsrrayList.get(position).get("fp"));
		// Example: a "hole" value of 18 shows "Includes Cart, 18 Holes. Tax Not Included".
		holder.holes.setText("Includes Cart, "
				+ itemDetailsrrayList.get(position).get("hole") + " Holes. Tax Not Included");

		// Passes the row's "img" value and image view to the loader on every bind.
		imageLoader.DisplayImage(itemDetailsrrayList.get(position).get("img"),
				holder.image);

		// Until the user picks a player count, show the prices for the preset one
		if (itemDetailsrrayList.get(position).get("pls")
				.equalsIgnoreCase("1")
				&& itemClicked.get(index) == false && itemClicked2.get(index) == false && itemClicked3.get(index) == false
				&& itemClicked4.get(index) == false) {

			// "pls" picks both the price string and the toggle to highlight. When any flag is set
			// for this index, or "pls" is not 1 to 4, all four branches are skipped and the
			// breakdown views keep whatever text they already had. A null "pls" throws
			// NullPointerException.
			String pl1Values = itemDetailsrrayList.get(position).get("p1");

			// Example: a "p1" of "20#2#22#5#17#5" gives green fee 20, transaction fee 2, grand
			// total 22, due online 5, due 17 and non-refundable 5. Fewer than six pieces throw
			// ArrayIndexOutOfBoundsException at the first missing slot.
			String[] myArray = splitMe(pl1Values);

			players_green_fee = myArray[0];
			players_transaction_fee = myArray[1];
			players_grand_total = myArray[2];
			players_due_online = myArray[3];
			players_due = myArray[4];
			players_non_refundable = myArray[5];

			// Every amount is followed by a space and the row's "cr" value, so "22" with a "cr" of
			// X shows "22 X".
			holder.green_fee.setText(players_green_fee
					+ " "
					+ itemDetailsrrayList.get(position).get("cr"));
			// This text is only a label. The green fee amount comes from the first split field,
			// not from multiplying "fp" here.
			holder.green_fee_detail.setText("(1 x "
					+ itemDetailsrrayList.get(position).get("fp") + ")");
			holder.transaction_fee.setText(players_transaction_fee
					+ " "
					+ itemDetailsrrayList.get(position).get("cr"));
			holder.grand_total.setText(players_grand_total
					+ " "
					+ itemDetailsrrayList.get(position).get("cr"));
			holder.due_online.setText(players_due_online
					+ " "
					+ itemDetailsrrayList.get(position).get("cr"));
			holder.due.setText(players_due
					+ " "
					+ itemDetailsrrayList.get(position).get("cr"));
			holder.non_refundable.setText(players_non_refundable
					+ " "
					+ itemDetailsrrayList.get(position).get("cr"));

			// Only the background changes. The toggle's checked state is left as it was.
			holder.bt1.setBackgroundResource(R.drawable.player_button_bg);

		} else if (itemDetailsrrayList.get(position).get("pls")
				.equalsIgnoreCase("2")
				&& itemClicked.get(index) == false && itemClicked2.get(index) == false && itemClicked3.get(index) == false
				&& itemClicked4.get(index) == false) {

			// The same display as the 1-player branch, using "p2", the "(2 x fp)" label and the
			// bt2 highlight.
			String pl2Values = itemDetailsrrayList.get(position).get("p2");

			String[] myArray = splitMe(pl2Values);

			players_green_fee = myArray[0];
			players_transaction_fee = myArray[1];
			players_grand_total = myArray[2];
			players_due_online = myArray[3];
			players_due = myArray[4];
			players_non_refundable = myArray[5];

			holder.green_fee.setText(players_green_fee
					+ " "
					+ itemDetailsrrayList.get(position).get("cr"));
			holder.green_fee_detail.setText("(2 x "
					+ itemDetailsrrayList.get(position).get("fp") + ")");
			holder.transaction_fee.setText(players_transaction_fee
					+ " "
					+ itemDetailsrrayList.get(position).get("cr"));
			holder.grand_total.setText(players_grand_total
					+ " "
					+ itemDetailsrrayList.get(position).get("cr"));
			holder.due_online.setText(players_due_online
					+ " "
					+ itemDetailsrrayList.get(position).get("cr"));
			holder.due.setText(players_due
					+ " "
					+ itemDetailsrrayList.get(position).get("cr"));
			holder.non_refundable.setText(players_non_refundable
					+ " "
					+ itemDetailsrrayList.get(position).get("cr"));

			holder.bt2.setBackgroundResource(R.drawable.player_button_bg);

		} else if (itemDetailsrrayList.get(position).get("pls")
				.equalsIgnoreCase("3")
				&& itemClicked.get(index) == false && itemClicked2.get(index) == false && itemClicked3.get(index) == false
				&& itemClicked4.get(index) == false) {

			// The same display using "p3", the "(3 x fp)" label and the bt3 highlight.
			String pl3Values = itemDetailsrrayList.get(position).get("p3");

			String[] myArray = splitMe(pl3Values);

			players_green_fee = myArray[0];
			players_transaction_fee = myArray[1];
			players_grand_total = myArray[2];
			players_due_online = myArray[3];
			players_due = myArray[4];
			players_non_refundable = myArray[5];

			holder.green_fee.setText(players_green_fee
					+ " "
					+ itemDetailsrrayList.get(position).get("cr"));
			holder.green_fee_detail.setText("(3 x "
					+ itemDetailsrrayList.get(position).get("fp") + ")");
			holder.transaction_fee.setText(players_transaction_fee
					+ " "
					+ itemDetailsrrayList.get(position).get("cr"));
			holder.grand_total.setText(players_grand_total
					+ " "
					+ itemDetailsrrayList.get(position).get("cr"));
			holder.due_online.setText(players_due_online
					+ " "
					+ itemDetailsrrayList.get(position).get("cr"));
			holder.due.setText(players_due
					+ " "
					+ itemDetailsrrayList.get(position).get("cr"));
			holder.non_refundable.setText(players_non_refundable
					+ " "
					+ itemDetailsrrayList.get(position).get("cr"));

			holder.bt3.setBackgroundResource(R.drawable.player_button_bg);

		} else if (itemDetailsrrayList.get(position).get("pls")
				.equalsIgnoreCase("4")
				&& itemClicked.get(index) == false && itemClicked2.get(index) == false && itemClicked3.get(index) == false
				&& itemClicked4.get(index) == false) {

			// The same display using "p4", the "(4 x fp)" label and the bt4 highlight.
			String pl4Values = itemDetailsrrayList.get(position).get("p4");

			String[] myArray = splitMe(pl4Values);

			players_green_fee = myArray[0];
			players_transaction_fee = myArray[1];
			players_grand_total = myArray[2];
			players_due_online = myArray[3];
			players_due = myArray[4];
			players_non_refundable = myArray[5];

			holder.green_fee.setText(players_green_fee
					+ " "
					+ itemDetailsrrayList.get(position).get("cr"));
			holder.green_fee_detail.setText("(4 x "
					+ itemDetailsrrayList.get(position).get("fp") + ")");
			holder.transaction_fee.setText(players_transaction_fee
					+ " "
					+ itemDetailsrrayList.get(position).get("cr"));
			holder.grand_total.setText(players_grand_total
					+ " "
					+ itemDetailsrrayList.get(position).get("cr"));
			holder.due_online.setText(players_due_online
					+ " "
					+ itemDetailsrrayList.get(position).get("cr"));
			holder.due.setText(players_due
					+ " "
					+ itemDetailsrrayList.get(position).get("cr"));
			holder.non_refundable.setText(players_non_refundable
					+ " "
					+ itemDetailsrrayList.get(position).get("cr"));

			holder.bt4.setBackgroundResource(R.drawable.player_button_bg);

		}

		// Each toggle repeats the price display for its own "pN" value and records the choice in
		// TeeTimesP_5Channel.myArray at this row's index.
		holder.bt1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			// Runs on a user tap and on any setChecked call that changes this button's state.
			// Because getView attaches a new listener on each bind, the captured position and
			// index always come from the latest bind.
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				if (isChecked) {

					// Setting a flag here makes every later bind of this row skip the preset
					// branch, so the chosen breakdown stays until another toggle is picked.
					itemClicked.set(index, true);
					itemClicked2.set(index, false);
					itemClicked3.set(index, false);
					itemClicked4.set(index, false);

					String pl1Values = itemDetailsrrayList
							.get(position).get("p1");

					String[] myArray = splitMe(pl1Values);

					players_green_fee = myArray[0];
					players_transaction_fee = myArray[1];
					players_grand_total = myArray[2];
					players_due_online = myArray[3];
					players_due = myArray[4];
					players_non_refundable = myArray[5];
					

					holder.green_fee.setText(players_green_fee
							+ " "
							+ itemDetailsrrayList
									.get(position).get("cr"));
					holder.green_fee_detail
							.setText("(1 x "
									+ itemDetailsrrayList
											.get(position)
											.get("fp") + ")");
					holder.transaction_fee.setText(players_transaction_fee
							+ " "
							+ itemDetailsrrayList
									.get(position).get("cr"));
					holder.grand_total.setText(players_grand_total
							+ " "
							+ itemDetailsrrayList
									.get(position).get("cr"));
					holder.due_online.setText(players_due_online
							+ " "
							+ itemDetailsrrayList
									.get(position).get("cr"));
					holder.due.setText(players_due
							+ " "
							+ itemDetailsrrayList
									.get(position).get("cr"));
					holder.non_refundable.setText(players_non_refundable
							+ " "
							+ itemDetailsrrayList
									.get(position).get("cr"));

					// Store the chosen player count for this row as "<count>@<index>#"
					String p = Integer.toString(index);
					// Example: index 5 builds "1@5#".
					playerAtPosition_1 = "1" + "@" + p + "#";

					// This array is indexed by the row's loaded index, so it must be at least
					// total_length long. Example: choosing 2 PLAYERS on row 3 stores "2@3#".
					TeeTimesP_5Channel.myArray[index] = playerAtPosition_1;

					holder.bt1
							.setBackgroundResource(R.drawable.player_button_bg);

					holder.bt2
							.setBackgroundResource(R.drawable.golf_04_button_bg);
					holder.bt3
							.setBackgroundResource(R.drawable.golf_04_button_bg);
					holder.bt4
							.setBackgroundResource(R.drawable.golf_04_button_bg);

					holder.bt1.setTextOn("1 PLAYER");
					// The flag was just set to true and the button is already checked, so this
					// call changes nothing and does not fire the listener again.
					holder.bt1.setChecked(itemClicked.get(index));

				} else {

					// Unchecking sets the same flags, shows the same prices and stores the same
					// "1@<index>#" as checking. The row therefore keeps 1 PLAYER as its recorded
					// selection and highlight until another toggle is chosen, also when it is
					// bound again.
					itemClicked.set(index, true);
					itemClicked2.set(index, false);
					itemClicked3.set(index, false);
					itemClicked4.set(index, false);

					String pl1Values = itemDetailsrrayList
							.get(position).get("p1");

					String[] myArray = splitMe(pl1Values);

					players_green_fee = myArray[0];
					players_transaction_fee = myArray[1];
					players_grand_total = myArray[2];
					players_due_online = myArray[3];
					players_due = myArray[4];
					players_non_refundable = myArray[5];

					holder.green_fee.setText(players_green_fee
							+ " "
							+ itemDetailsrrayList
									.get(position).get("cr"));
					holder.green_fee_detail
							.setText("(1 x "
									+ itemDetailsrrayList
											.get(position)
											.get("fp") + ")");
					holder.transaction_fee.setText(players_transaction_fee
							+ " "
							+ itemDetailsrrayList
									.get(position).get("cr"));
					holder.grand_total.setText(players_grand_total
							+ " "
							+ itemDetailsrrayList
									.get(position).get("cr"));
					holder.due_online.setText(players_due_online
							+ " "
							+ itemDetailsrrayList
									.get(position).get("cr"));
					holder.due.setText(players_due
							+ " "
							+ itemDetailsrrayList
									.get(position).get("cr"));
					holder.non_refundable.setText(players_non_refundable
							+ " "
							+ itemDetailsrrayList
									.get(position).get("cr"));

					String p = Integer.toString(index);
					playerAtPosition_1 = "1" + "@" + p + "#";

					TeeTimesP_5Channel.myArray[index] = playerAtPosition_1;
					holder.bt1
							.setBackgroundResource(R.drawable.player_button_bg);

					holder.bt2
							.setBackgroundResource(R.drawable.golf_04_button_bg);
					holder.bt3
							.setBackgroundResource(R.drawable.golf_04_button_bg);
					holder.bt4
							.setBackgroundResource(R.drawable.golf_04_button_bg);
					holder.bt1.setTextOn("1 PLAYER");
					// After a user uncheck the button is off, so setChecked(true) turns it back
					// on. That fires this listener once more with isChecked true, and the checked
					// branch runs again. Its own setChecked then finds no change, so the chain
					// stops after one pass.
					holder.bt1.setChecked(itemClicked.get(index));

				}

			}
		});

		// Choosing this toggle changes the other toggles' backgrounds and flags but not their
		// checked state. A tap on a 1 PLAYER button still checked from earlier unchecks it, and
		// that runs its else branch, which selects 1 again.
		holder.bt2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				if (isChecked) {

					itemClicked2.set(index, true);
					itemClicked.set(index, false);
					itemClicked3.set(index, false);
					itemClicked4.set(index, false);

					String pl2Values = itemDetailsrrayList
							.get(position).get("p2");

					String[] myArray = splitMe(pl2Values);

					players_green_fee = myArray[0];
					players_transaction_fee = myArray[1];
					players_grand_total = myArray[2];
					players_due_online = myArray[3];
					players_due = myArray[4];
					players_non_refundable = myArray[5];

					holder.green_fee.setText(players_green_fee
							+ " "
							+ itemDetailsrrayList
									.get(position).get("cr"));
					holder.green_fee_detail
							.setText("(2 x "
									+ itemDetailsrrayList
											.get(position)
											.get("fp") + ")");
					holder.transaction_fee.setText(players_transaction_fee
							+ " "
							+ itemDetailsrrayList
									.get(position).get("cr"));
					holder.grand_total.setText(players_grand_total
							+ " "
							+ itemDetailsrrayList
									.get(position).get("cr"));
					holder.due_online.setText(players_due_online
							+ " "
							+ itemDetailsrrayList
									.get(position).get("cr"));
					holder.due.setText(players_due
							+ " "
							+ itemDetailsrrayList
									.get(position).get("cr"));
					holder.non_refundable.setText(players_non_refundable
							+ " "
							+ itemDetailsrrayList
									.get(position).get("cr"));

					String p = Integer.toString(index);
					playerAtPosition_2 = "2" + "@" + p + "#";

					TeeTimesP_5Channel.myArray[index] = playerAtPosition_2;
					holder.bt1
							.setBackgroundResource(R.drawable.golf_04_button_bg);
					holder.bt2
							.setBackgroundResource(R.drawable.player_button_bg);

					holder.bt3
							.setBackgroundResource(R.drawable.golf_04_button_bg);

					holder.bt4
							.setBackgroundResource(R.drawable.golf_04_button_bg);

					holder.bt2.setTextOn("2 PLAYERS");
					holder.bt2.setChecked(itemClicked2.get(index));

				} else {

					// The same flags as the checked branch, set in a different order: only
					// itemClicked2 ends up true.
					itemClicked.set(index, false);
					itemClicked2.set(index, true);
					itemClicked3.set(index, false);
					itemClicked4.set(index, false);

					String pl2Values = itemDetailsrrayList
							.get(position).get("p2");

					String[] myArray = splitMe(pl2Values);

					players_green_fee = myArray[0];
					players_transaction_fee = myArray[1];
					players_grand_total = myArray[2];
					players_due_online = myArray[3];
					players_due = myArray[4];
					players_non_refundable = myArray[5];

					holder.green_fee.setText(players_green_fee
							+ " "
							+ itemDetailsrrayList
									.get(position).get("cr"));
					holder.green_fee_detail
							.setText("(2 x "
									+ itemDetailsrrayList
											.get(position)
											.get("fp") + ")");
					holder.transaction_fee.setText(players_transaction_fee
							+ " "
							+ itemDetailsrrayList
									.get(position).get("cr"));
					holder.grand_total.setText(players_grand_total
							+ " "
							+ itemDetailsrrayList
									.get(position).get("cr"));
					holder.due_online.setText(players_due_online
							+ " "
							+ itemDetailsrrayList
									.get(position).get("cr"));
					holder.due.setText(players_due
							+ " "
							+ itemDetailsrrayList
									.get(position).get("cr"));
					holder.non_refundable.setText(players_non_refundable
							+ " "
							+ itemDetailsrrayList
									.get(position).get("cr"));

					String p = Integer.toString(index);
					playerAtPosition_2 = "2" + "@" + p + "#";

					TeeTimesP_5Channel.myArray[index] = playerAtPosition_2;
					holder.bt1
							.setBackgroundResource(R.drawable.golf_04_button_bg);
					holder.bt2
							.setBackgroundResource(R.drawable.player_button_bg);

					holder.bt3
							.setBackgroundResource(R.drawable.golf_04_button_bg);

					holder.bt4
							.setBackgroundResource(R.drawable.golf_04_button_bg);

					holder.bt2.setTextOn("2 PLAYERS");
					// As with bt1, this call re-checks the button after a user uncheck, and that
					// runs the checked branch once more.
					holder.bt2.setChecked(itemClicked2.get(index));

				}

			}
		});

		// The same pattern for 3 players: it reads "p3", stores "3@<index>#" and highlights bt3.
		holder.bt3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				if (isChecked) {

					itemClicked.set(index, false);
					itemClicked2.set(index, false);
					itemClicked3.set(index, true);
					itemClicked4.set(index, false);

					String pl3Values = itemDetailsrrayList
							.get(position).get("p3");

					String[] myArray = splitMe(pl3Values);

					players_green_fee = myArray[0];
					players_transaction_fee = myArray[1];
					players_grand_total = myArray[2];
					players_due_online = myArray[3];
					players_due = myArray[4];
					players_non_refundable = myArray[5];

					holder.green_fee.setText(players_green_fee
							+ " "
							+ itemDetailsrrayList
									.get(position).get("cr"));
					holder.green_fee_detail
							.setText("(3 x "
									+ itemDetailsrrayList
											.get(position)
											.get("fp") + ")");
					holder.transaction_fee.setText(players_transaction_fee
							+ " "
							+ itemDetailsrrayList
									.get(position).get("cr"));
					holder.grand_total.setText(players_grand_total
							+ " "
							+ itemDetailsrrayList
									.get(position).get("cr"));
					holder.due_online.setText(players_due_online
							+ " "
							+ itemDetailsrrayList
									.get(position).get("cr"));
					holder.due.setText(players_due
							+ " "
							+ itemDetailsrrayList
									.get(position).get("cr"));
					holder.non_refundable.setText(players_non_refundable
							+ " "
							+ itemDetailsrrayList
									.get(position).get("cr"));

					String p = Integer.toString(index);
					playerAtPosition_3 = "3" + "@" + p + "#";

					// Example: index 2 stores "3@2#" in myArray[2], replacing any earlier choice
					// for that row.
					TeeTimesP_5Channel.myArray[index] = playerAtPosition_3;
					holder.bt1
							.setBackgroundResource(R.drawable.golf_04_button_bg);

					holder.bt2
							.setBackgroundResource(R.drawable.golf_04_button_bg);
					holder.bt3
							.setBackgroundResource(R.drawable.player_button_bg);
					holder.bt4
							.setBackgroundResource(R.drawable.golf_04_button_bg);
					holder.bt3.setTextOn("3 PLAYERS");
					holder.bt3.setChecked(itemClicked3.get(index));

				} else {

					itemClicked.set(index, false);
					itemClicked2.set(index, false);
					itemClicked3.set(index, true);
					itemClicked4.set(index, false);

					String pl3Values = itemDetailsrrayList
							.get(position).get("p3");

					String[] myArray = splitMe(pl3Values);

					players_green_fee = myArray[0];
					players_transaction_fee = myArray[1];
					players_grand_total = myArray[2];
					players_due_online = myArray[3];
					players_due = myArray[4];
					players_non_refundable = myArray[5];

					holder.green_fee.setText(players_green_fee
							+ " "
							+ itemDetailsrrayList
									.get(position).get("cr"));
					holder.green_fee_detail
							.setText("(3 x "
									+ itemDetailsrrayList
											.get(position)
											.get("fp") + ")");
					holder.transaction_fee.setText(players_transaction_fee
							+ " "
							+ itemDetailsrrayList
									.get(position).get("cr"));
					holder.grand_total.setText(players_grand_total
							+ " "
							+ itemDetailsrrayList
									.get(position).get("cr"));
					holder.due_online.setText(players_due_online
							+ " "
							+ itemDetailsrrayList
									.get(position).get("cr"));
					holder.due.setText(players_due
							+ " "
							+ itemDetailsrrayList
									.get(position).get("cr"));
					holder.non_refundable.setText(players_non_refundable
							+ " "
							+ itemDetailsrrayList
									.get(position).get("cr"));

					String p = Integer.toString(index);
					playerAtPosition_3 = "3" + "@" + p + "#";

					TeeTimesP_5Channel.myArray[index] = playerAtPosition_3;
					holder.bt1
							.setBackgroundResource(R.drawable.golf_04_button_bg);

					holder.bt2
							.setBackgroundResource(R.drawable.golf_04_button_bg);
					holder.bt3
							.setBackgroundResource(R.drawable.player_button_bg);

					holder.bt4
							.setBackgroundResource(R.drawable.golf_04_button_bg);
					holder.bt3.setTextOn("3 PLAYERS");
					holder.bt3.setChecked(itemClicked3.get(index));

				}

			}
		});

		// The same pattern for 4 players: it reads "p4", stores "4@<index>#" and highlights bt4.
		holder.bt4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				if (isChecked) {

					itemClicked.set(index, false);
					itemClicked2.set(index, false);
					itemClicked3.set(index, false);
					itemClicked4.set(index, true);

					String pl4Values = itemDetailsrrayList
							.get(position).get("p4");

					String[] myArray = splitMe(pl4Values);

					players_green_fee = myArray[0];
					players_transaction_fee = myArray[1];
					players_grand_total = myArray[2];
					players_due_online = myArray[3];
					players_due = myArray[4];
					players_non_refundable = myArray[5];

					holder.green_fee.setText(players_green_fee
							+ " "
							+ itemDetailsrrayList
									.get(position).get("cr"));
					holder.green_fee_detail
							.setText("(4 x "
									+ itemDetailsrrayList
											.get(position)
											.get("fp") + ")");
					holder.transaction_fee.setText(players_transaction_fee
							+ " "
							+ itemDetailsrrayList
									.get(position).get("cr"));
					holder.grand_total.setText(players_grand_total
							+ " "
							+ itemDetailsrrayList
									.get(position).get("cr"));
					holder.due_online.setText(players_due_online
							+ " "
							+ itemDetailsrrayList
									.get(position).get("cr"));
					holder.due.setText(players_due
							+ " "
							+ itemDetailsrrayList
									.get(position).get("cr"));
					holder.non_refundable.setText(players_non_refundable
							+ " "
							+ itemDetailsrrayList
									.get(position).get("cr"));

					String p = Integer.toString(index);
					playerAtPosition_4 = "4" + "@" + p + "#";

					// Example: index 5 stores "4@5#".
					TeeTimesP_5Channel.myArray[index] = playerAtPosition_4;
					holder.bt1
							.setBackgroundResource(R.drawable.golf_04_button_bg);
					holder.bt2
							.setBackgroundResource(R.drawable.golf_04_button_bg);
					holder.bt3
							.setBackgroundResource(R.drawable.golf_04_button_bg);
					holder.bt4
							.setBackgroundResource(R.drawable.player_button_bg);

					holder.bt4.setTextOn("4 PLAYERS");
					holder.bt4.setChecked(itemClicked4.get(index));

				} else {

					itemClicked.set(index, false);
					itemClicked2.set(index, false);
					itemClicked3.set(index, false);
					itemClicked4.set(index, true);

					String pl4Values = itemDetailsrrayList
							.get(position).get("p4");

					String[] myArray = splitMe(pl4Values);

					players_green_fee = myArray[0];
					players_transaction_fee = myArray[1];
					players_grand_total = myArray[2];
					players_due_online = myArray[3];
					players_due = myArray[4];
					players_non_refundable = myArray[5];

					holder.green_fee.setText(players_green_fee
							+ " "
							+ itemDetailsrrayList
									.get(position).get("cr"));
					holder.green_fee_detail
							.setText("(4 x "
									+ itemDetailsrrayList
											.get(position)
											.get("fp") + ")");
					holder.transaction_fee.setText(players_transaction_fee
							+ " "
							+ itemDetailsrrayList
									.get(position).get("cr"));
					holder.grand_total.setText(players_grand_total
							+ " "
							+ itemDetailsrrayList
									.get(position).get("cr"));
					holder.due_online.setText(players_due_online
							+ " "
							+ itemDetailsrrayList
									.get(position).get("cr"));
					holder.due.setText(players_due
							+ " "
							+ itemDetailsrrayList
									.get(position).get("cr"));
					holder.non_refundable.setText(players_non_refundable
							+ " "
							+ itemDetailsrrayList
									.get(position).get("cr"));

					String p = Integer.toString(index);
					playerAtPosition_4 = "4" + "@" + p + "#";

					TeeTimesP_5Channel.myArray[index] = playerAtPosition_4;
					holder.bt1
							.setBackgroundResource(R.drawable.golf_04_button_bg);
					holder.bt2
							.setBackgroundResource(R.drawable.golf_04_button_bg);
					holder.bt3
							.setBackgroundResource(R.drawable.golf_04_button_bg);
					holder.bt4
							.setBackgroundResource(R.drawable.player_button_bg);

					holder.bt4.setTextOn("4 PLAYERS");
					holder.bt4.setChecked(itemClicked4.get(index));

				}

			}
		});

		// The tag is the position at this bind. Every bind resets it, so after a removal and
		// rebind it points at the row's current place.
		holder.cancellation_policy.setTag(position);
		holder.cancellation_policy.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				int pos = (Integer) v.getTag();

				
				// Each click inflates a new policy layout in a popup filling the window, and
				// replaces the field's reference to any earlier popup.
				View popupView = l_Inflater.inflate(R.layout.policy, null);
				popupWindow = new PopupWindow(popupView,
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				
				TextView policytext = (TextView) popupView
						.findViewById(R.id.textView1);
			
				ImageView close = (ImageView) popupView
						.findViewById(R.id.imageView1);

				// Shows the "cp" text of the map at the tagged position.
				policytext.setText(itemDetailsrrayList.get(pos).get("cp"));


				// A tap on the policy text or on the close image dismisses the popup.
				policytext.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						popupWindow.dismiss();

					}
				});

				close.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						popupWindow.dismiss();

					}

				});

				// The clicked view supplies the window to show in, and the popup is centered with
				// no offset.
				popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

			}
		});

		// Also tagged with the bind-time position, so the removal below targets the map currently
		// at this row's place.
		holder.deleteCourse.setTag(position);
		holder.deleteCourse.setOnClickListener(new View.OnClickListener() {

			public void onClick(final View v) {

				// The dialog uses the context of the row's root view.
				AlertDialog.Builder alertbox = new AlertDialog.Builder(v
						.getRootView().getContext());

				alertbox.setMessage("Are You Sure to Remove This Course?");
				alertbox.setTitle("Warning");
				alertbox.setIcon(R.drawable.warn);

				alertbox.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface arg0, int arg1) {
								
								try {
									
									// Read inside the OK handler, so it reflects the tag at
									// confirmation time.
									int pos = (Integer) v.getTag();
									
									// Clear the matching stored selection and update the selected count
									for(int d = 0; d< total_length; d++){
										
										// Only the slot of this row's loaded index matches.
										if(d == index){
											
											// "empty" marks the slot for positionTodelete.
											TeeTimesP_5Channel.storePositionTitle[d] = "empty";
											TeeTimesP_5Channel.storePositionTime[d]  = "empty";
											
											// Removes by position, not by index. Later maps shift
											// down one position but keep their "index", so their
											// flags and myArray slots still match them. The
											// removed row's own flags and myArray slot are left as
											// they were.
											itemDetailsrrayList.remove(pos);
											// Must come after the removal, so ListView asks for
											// the new count and rebinds rows, which refreshes
											// their tags and captured positions.
											GetChannelCheckOutAdapter.this.notifyDataSetChanged();
											
											// The shared counter goes down by one for each
											// confirmed removal.
											TeeTimesP_5Channel.no_selected_item--;
											
											// Pads single digits to two characters. Example: 10
											// becomes 9 and shows "09", and 11 becomes 10 and
											// shows "10".
											if(TeeTimesP_5Channel.no_selected_item < 10){
												
												TeeTimesP_5Channel.selection = "0"
												+ Integer
														.toString(TeeTimesP_5Channel.no_selected_item);

												TeeTimesP_5Channel.show_selected.setText(TeeTimesP_5Channel.selection);
												
												
											}
											else{
												
												TeeTimesP_5Channel.selection = Integer
														.toString(TeeTimesP_5Channel.no_selected_item);

												TeeTimesP_5Channel.show_selected.setText(TeeTimesP_5Channel.selection);
												
											}
											
										}
										else{
											// Prints every slot that does not match, so four
											// starting rows print three lines per removal.
											System.out.println("title " + TeeTimesP_5Channel.storePositionTitle[d] + ", time " + TeeTimesP_5Channel.storePositionTime[d]);
										}
									}
									
								} catch (NullPointerException e) {

									// Any step that already ran stays done. Example: if the
									// removal throws, the slots are already marked "empty" and the
									// counter is unchanged. NullPointerException is caught before
									// RuntimeException because it is a subclass of it.
									Toast.makeText(v.getContext(),
											"No Data Available",
											Toast.LENGTH_LONG).show();

								} catch (RuntimeException e) {

									// Covers for example an ArrayIndexOutOfBoundsException when a
									// storePosition array is shorter than total_length, or an
									// IndexOutOfBoundsException from the removal.
									Toast.makeText(v.getContext(),
											"Can't Fetch Data Successfully",
											Toast.LENGTH_LONG).show();

								} catch (Exception e) {

									Toast.makeText(v.getContext(),
											"Unknown Ex",
											Toast.LENGTH_LONG).show();

								}

							}
						});

				alertbox.setNegativeButton("CANCEL",
						new DialogInterface.OnClickListener() {
							// Does nothing, so CANCEL only closes the dialog.
							public void onClick(DialogInterface arg0, int arg1) {

							}
						});

				// The handlers above run only after the user answers, so this listener returns
				// right away.
				alertbox.show();
			}
		});
		
		// The same view comes back whether it was recycled or newly inflated, now bound to this
		// position.
		return convertView;
	}

	/**
	 * Holds the view references found in one row. getView builds a new one on every call and fills
	 * it by id lookups.
	 */
	static class ViewHolder {
		TextView name;
		TextView date;
		TextView time;
		ImageView image;
		TextView default_reg_price;
		TextView reg_price;
		TextView default_save_price;
		TextView save_price;
		TextView final_price;
		Button deleteCourse;
		TextView holes;
		/**
		 * Found at button2 to button5, for 1 to 4 players.
		 */
		ToggleButton bt1, bt2, bt3, bt4;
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

	// Player price data is '#'-separated: green fee, transaction fee,
	// grand total, due online, due, non-refundable
	public String[] splitMe(String strToSplit) {

		// String.split drops trailing empty strings, so "20#2#22#5#17#" gives five pieces, not
		// six. A null argument throws NullPointerException.
		return strToSplit.split("#");
	}

}
