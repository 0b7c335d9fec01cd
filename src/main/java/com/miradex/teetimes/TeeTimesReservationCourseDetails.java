/*
 * Shows the details of one tee-time reservation and routes the user to the other reservation
 * screens. onCreate binds the views, reads the "courseid" extra and posts the creation of a
 * TeeTimesCourseDetailsGeneral helper, with this activity registered as its listener. Each button
 * creates a different helper object that also reports to this activity. callBack picks its branch
 * from the label in Result3: it either fills the labels or opens the next screen and finishes this
 * one. The cancellationPolicy field links the detail response to the policy popup and stays null
 * until a detail response has been parsed.
 */
package com.miradex.teetimes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.miradex.teetimes.general.TeeTimesBookNewCourseGeneral;
import com.miradex.teetimes.general.TeeTimesCourseDetailsGeneral;
import com.miradex.teetimes.general.TeeTimesReservationViewAllGeneral;
import com.miradex.teetimes.general.TeeTimesViewCancellationGeneral;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implementing CallBackListener lets every helper created here report its result through callBack.
 */
public class TeeTimesReservationCourseDetails extends Activity implements CallBackListener{

	private ImageView backButton,homeButton;
	private Button reservationViewAll,reservationViewCancel,bookNewGolf,cancelBooking;
	/**
	 * Only the "View CourseDetail" branch of callBack fills these labels, so they keep their
	 * layout text until that response arrives.
	 */
	private TextView golferName,golfcourseName,bookingDate,playDate,playTime,numPlayers,confirmation,
	status,partnerAgent,agentId,type,cancellation,policy,handicap,feedProviders,bookingNotes;
	CurrentDate currentdate;
	TeeTimesSessionManageMent sessionManager;
	HashMap<String, String> teeuser;
	
	/**
	 * A new popup is built on each tap of the policy label, and onBackPressed dismisses only the
	 * one built most recently.
	 */
	private PopupWindow cancellationPolicyPopup;
	
	TeeTimesCourseDetailsGeneral coursedetail;
	TeeTimesViewCancellationGeneral generalCancellation;
	TeeTimesReservationViewAllGeneral generalReservation;
	TeeTimesBookNewCourseGeneral generalbooking;
	/**
	 * getidIntent holds the "courseid" extra handed to the detail helper, and cancellationPolicy
	 * holds the "policy" text of the last parsed detail row.
	 */
	String getidIntent,cancellationPolicy;
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teetimes_reservation_details);
		
		currentdate=new CurrentDate();		
		sessionManager=new TeeTimesSessionManageMent(getApplicationContext());
		teeuser=sessionManager.getUserDetail();
		
		backButton=(ImageView)findViewById(R.id.imageView1);
		homeButton=(ImageView)findViewById(R.id.imageView2);
		reservationViewAll=(Button)findViewById(R.id.button1);
		reservationViewCancel=(Button)findViewById(R.id.button2);
		cancelBooking=(Button)findViewById(R.id.button4);
		bookNewGolf=(Button)findViewById(R.id.button3);
		golferName=(TextView)findViewById(R.id.textView18);
		golfcourseName=(TextView)findViewById(R.id.textView19);
		bookingDate=(TextView)findViewById(R.id.textView20);
		playDate=(TextView)findViewById(R.id.textView21);
		playTime=(TextView)findViewById(R.id.textView22);
		numPlayers=(TextView)findViewById(R.id.textView23);
		status=(TextView)findViewById(R.id.textView24);
		confirmation=(TextView)findViewById(R.id.textView25);
		partnerAgent=(TextView)findViewById(R.id.textView26);
		agentId=(TextView)findViewById(R.id.textView27);
		type=(TextView)findViewById(R.id.textView28);
		cancellation=(TextView)findViewById(R.id.textView29);
		policy=(TextView)findViewById(R.id.textView30);
		handicap=(TextView)findViewById(R.id.textView31);
		feedProviders=(TextView)findViewById(R.id.textView32);
		bookingNotes=(TextView)findViewById(R.id.textView33);
		
		//Get course id from the launching intent
		Intent getcourseid=getIntent();
		getidIntent=getcourseid.getStringExtra("courseid");
		
		// Posting to the root layout runs the detail request on the UI thread after onCreate
		// returns, by which time every view above is bound.
		findViewById(R.id.rootLayout).post(new Runnable() {
			
			@Override
			public void run() {

				coursedetail=new TeeTimesCourseDetailsGeneral(TeeTimesReservationCourseDetails.this,getidIntent);
				// The listener is assigned only after the constructor returns.
				coursedetail.listener=TeeTimesReservationCourseDetails.this;
				
			}
		});
		
		backButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.enter, R.anim.out);
			}
		});
		
		homeButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Clears the stored login before opening TeeTimesP_0, and this activity is not
				// finished.
				sessionManager.removeLoginUser();
				Intent goToTeeTimesP_0 = new Intent(TeeTimesReservationCourseDetails.this, TeeTimesP_0.class);
				startActivity(goToTeeTimesP_0);
				overridePendingTransition(R.anim.enter, R.anim.out);

			}
		});
		
		reservationViewAll.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Asks for seven days of reservations, and the "View Reservation" branch of
				// callBack handles the result.
				generalReservation=new TeeTimesReservationViewAllGeneral(TeeTimesReservationCourseDetails.this,currentdate.getSevenDays(),"7days","all","0","");
				generalReservation.listener=TeeTimesReservationCourseDetails.this;
			}
		});
		
		reservationViewCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				// Uses the same arguments as the view-all request, but the result goes to the
				// "View Cancellation" branch.
				generalCancellation=new TeeTimesViewCancellationGeneral(TeeTimesReservationCourseDetails.this,currentdate.getSevenDays(),"7days","all","0","");
				generalCancellation.listener=TeeTimesReservationCourseDetails.this;
				
			}
		});
		
		cancelBooking.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The cancel screen gets no extras, so the course id read above is not passed on.
				Intent goTocancelBooking=new Intent(TeeTimesReservationCourseDetails.this, TeeTimesReservationBookingCancel.class);
				startActivity(goTocancelBooking);
				overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
				finish();
			
			}
		});
		
		//Book New Golfer 
		bookNewGolf.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
	
				// Its result reaches the "Book New" branch of callBack.
				generalbooking=new TeeTimesBookNewCourseGeneral(TeeTimesReservationCourseDetails.this);
				generalbooking.listener=TeeTimesReservationCourseDetails.this;

			}
		});
		
		//Policy Information
		policy.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			    LayoutInflater layoutInflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);  
			    final View popupView = layoutInflater.inflate(R.layout.policy, null);  
			    // The popup fills the whole screen and shows cancellationPolicy, which has no
			    // value if no detail response has been parsed yet.
			    cancellationPolicyPopup = new PopupWindow(popupView,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
			    final TextView policytext=(TextView)popupView.findViewById(R.id.textView1);
			    ImageView close=(ImageView)popupView.findViewById(R.id.imageView1);
			    
			    policytext.setText(cancellationPolicy);
			    // A tap on the policy text or on the close icon dismisses the popup.
			    policytext.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						cancellationPolicyPopup.dismiss();
					}
				});
			    
			    close.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						cancellationPolicyPopup.dismiss();
					}
				});
			    
			    cancellationPolicyPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);  
			}
		});
		
	}

	@Override
	public void onBackPressed() {
		// The field is null until the policy label is tapped for the first time.
		if (cancellationPolicyPopup != null)
			cancellationPolicyPopup.dismiss();
		finish();
		overridePendingTransition(R.anim.enter, R.anim.out);
	}

	@Override
	public void callBack(String Result1, String Result2, String Result3) {
		
		// Labels are matched without regard to case, and an unknown label does nothing. A null
		// Result3 would throw NullPointerException.
		if (Result3.equalsIgnoreCase("View CourseDetail")) {

			try {
				
			// Expects an object with "status" and "data" fields. Any parse error, such as a
			// missing key, is swallowed, so the labels set before the failure stay filled.
			JSONObject obj=new JSONObject(Result1);
			
			String getstatus=obj.getString("status");
			JSONArray data=obj.getJSONArray("data");
			if (getstatus.equalsIgnoreCase("success") && data.length()>0) {
				
				// Each row overwrites every label, so with several rows the last one is what the
				// user sees.
				for (int i = 0; i < data.length(); i++) {
					
					JSONObject row=data.getJSONObject(i);
					
					cancellationPolicy=row.getString("policy");

					golferName.setText(row.getString("golfer_name"));
					golfcourseName.setText(row.getString("course_name"));
					bookingDate.setText(row.getString("booking_date"));
					playDate.setText(row.getString("play_date"));
					playTime.setText(row.getString("play_time"));
					numPlayers.setText(row.getString("no_players"));
					status.setText(row.getString("status"));
					confirmation.setText(row.getString("confirmation_no"));
					partnerAgent.setText(row.getString("agent_name"));
					agentId.setText(row.getString("agent_id"));
					type.setText(row.getString("type"));
					cancellation.setText(row.getString("cancellation"));
					handicap.setText(row.getString("handicap"));
					feedProviders.setText(row.getString("feed_provider"));
					// A JSON null, which getString returns as the text "null", and the literal
					// string "null" both appear as N/A.
					if (row.getString("booking_notes").equalsIgnoreCase("null")) {
						bookingNotes.setText("N/A");
						
					} else {
						bookingNotes.setText(row.getString("booking_notes"));
					}
				}
			}
			} catch (Exception e) {
			}

		}
		
		else if (Result3.equalsIgnoreCase("View Reservation")) {
			
			// For "Golfer" only the reservation JSON is forwarded. Otherwise Result2 is passed on
			// as the grand total.
			if(Result2.equalsIgnoreCase("Golfer")){
				Intent goToReservationViewAllIntent = new Intent(TeeTimesReservationCourseDetails.this,TeeTimesReservationViewAllGolfer.class);
				goToReservationViewAllIntent.putExtra("reservationValue", Result1);
				startActivity(goToReservationViewAllIntent);
				overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
				finish();
			}
			else{
				
				Intent goToReservationViewAllIntent=new Intent(TeeTimesReservationCourseDetails.this,TeeTimesReservationViewAll.class);
				goToReservationViewAllIntent.putExtra("reservationValue", Result1);
				goToReservationViewAllIntent.putExtra("grandTotal", Result2);
				startActivity(goToReservationViewAllIntent);
	
				overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
				finish();
			}
		}
		else if (Result3.equalsIgnoreCase("View Cancellation")) {
			
			// Uses the same split as above, with the cancellation screens and the
			// "cancellationValue" key.
			if(Result2.equalsIgnoreCase("Golfer")){
				
				Intent gotoViewCancellationIntent = new Intent(TeeTimesReservationCourseDetails.this,TeeTimesReservationCancellationGolfer.class);
				gotoViewCancellationIntent.putExtra("cancellationValue", Result1);
				startActivity(gotoViewCancellationIntent);
				overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
				finish();
			}
			else{
				Intent gotoViewCancellationIntent=new Intent(TeeTimesReservationCourseDetails.this,TeeTimesReservationCancellation.class);
				gotoViewCancellationIntent.putExtra("cancellationValue", Result1);
				gotoViewCancellationIntent.putExtra("grandTotal", Result2);
				startActivity(gotoViewCancellationIntent);
				
				overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
				finish();	
			}
		}
		else if (Result3.equalsIgnoreCase("Book New")) {
			// Opens the booking screen and ignores Result1 and Result2.
			Intent goToTeeTimesP_2 = new Intent(TeeTimesReservationCourseDetails.this,TeeTimesP_2.class);	
			startActivity(goToTeeTimesP_2);
			overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
			finish();		
		}
			
	}
}
