/*
 * Shows the signed-in administrator's summary dashboard and starts the detail screens. onCreate
 * reads the seven-day chart JSON passed in the sevenDayChart extra and fills the metric fields on
 * success; on fail it clears the stored en_string and closes. The rolling-average, reservation and
 * booking buttons each build a general helper with this activity as listener, and callBack routes
 * on the Result3 label to the matching activity, passing the results on as extras. Back asks
 * before sending the task to the background, while home clears the login and returns to the start
 * screen.
 */
package com.miradex.teetimes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.miradex.teetimes.general.TeeTimesBookNewCourseGeneral;
import com.miradex.teetimes.general.TeeTimesReservationViewAllGeneral;
import com.miradex.teetimes.general.TeeTimesSevenDayRollingAverageGeneral;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeeTimesLoginAdmin extends Activity implements CallBackListener
{
private ImageView backButton;
private TextView transactions;
private TextView avgRevneue;
private TextView sevenDayRevenue;
private TextView newGolfers;
private TextView roas;
private TextView totalProfit;
private TextView username;
private ImageView homeButton;
public PopupWindow popupWindow;
String status;
private String jsonResultofReservation;
private String jsonResultofReservationTotal;
String getsevenDayChart;
private Button sevenDayCharts;
private Button rollingAverage;
private Button reservations;
private Button bookTeeTimes;
CurrentDate currentdate;
CustomToast customToast = null;
TeeTimesSessionManageMent sessionManager;
HashMap<String,String> teeuser;
//general reservation
TeeTimesReservationViewAllGeneral generalReservation;
//general rolling average
TeeTimesSevenDayRollingAverageGeneral generalRollingAverage ;
//general reservation for booking
TeeTimesBookNewCourseGeneral generalbooking;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teetimes_hello_admin);
		sessionManager= new TeeTimesSessionManageMent(getApplicationContext());
		teeuser = sessionManager.getUserDetail();
		getsevenDayChart = getIntent().getStringExtra("sevenDayChart");
		currentdate = new CurrentDate();
		backButton =(ImageView)findViewById(R.id.imageView1); 
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				try
				{
				// Cancel is the positive button and does nothing; Confirm is the negative button
				// and moves the whole task to the background instead of finishing the activity.
				AlertDialog.Builder alertbox= new AlertDialog.Builder(getWindow().getDecorView().getRootView().getContext());
				alertbox.setMessage("Are You Sure You Want to Close The Application?");
				alertbox.setTitle("Exit");
				alertbox.setIcon(R.drawable.ic_smallest);
				alertbox.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
					   public void onClick(DialogInterface arg0, int arg1) 
					   {
					   }
					  });
				alertbox.setNegativeButton("Confirm",new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface arg0,int arg1)
					{
						 moveTaskToBack(true);
					}
					});
				alertbox.show();
			} catch(Exception ex)
			{
				
			}
			}
		});
		
		homeButton= (ImageView)findViewById(R.id.imageView2);
		homeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) 
			{
				// Removes the saved login before opening the start screen; this activity itself is
				// not finished.
				sessionManager.removeLoginUser();
				Intent goToTeeTimesP_0 = new Intent(TeeTimesLoginAdmin.this,TeeTimesP_0.class);
				startActivity(goToTeeTimesP_0);
				overridePendingTransition(R.anim.enter, R.anim.out);
			}
		});
		
		sevenDayCharts  = (Button)findViewById(R.id.button1);
		rollingAverage = (Button)findViewById(R.id.button2);
		reservations  = (Button)findViewById(R.id.button4); 
		bookTeeTimes	  = (Button)findViewById(R.id.button3);
		
		transactions = (TextView)findViewById(R.id.textView3);
		avgRevneue = (TextView)findViewById(R.id.textView3_1);
		sevenDayRevenue = (TextView)findViewById(R.id.textView3_2);
		newGolfers = (TextView)findViewById(R.id.textView3_3);
		roas  = (TextView)findViewById(R.id.textView3_5);
		totalProfit = (TextView)findViewById(R.id.textView3_6);
		
		//hello admin
		username = (TextView)findViewById(R.id.textView1);
		// Greets the user with the name stored under logname in the session.
		username.setText("Hello, "+teeuser.get("logname"));
		//set chart value
		try {
			// The JSON comes from the caller's intent extra; a parse error is only printed,
			// leaving the metric fields at their layout defaults.
			JSONObject obj = new JSONObject(getsevenDayChart);
			status=obj.getString("status");
			if(status.equalsIgnoreCase("success"))
			{
				JSONArray data=obj.getJSONArray("datas");
				// Each entry overwrites the same text views, so only the last entry's values stay
				// visible.
				for (int i = 0; i < data.length(); i++) {
				  JSONObject jd = data.getJSONObject(i);
				  transactions.setText(jd.getString("totTransaction"));
				  avgRevneue.setText(jd.getString("averageRevenue"));
				  sevenDayRevenue.setText(jd.getString("projectedRevenue"));
				  newGolfers.setText(jd.getString("newGolfers"));
				  
				  // roas and profit are optional: when a key is missing, its whole row is hidden
				  // instead of being shown empty.
				  if (jd.has("roas")){
					  roas.setText(jd.getString("roas"));
				  }else{
					  findViewById(R.id.content1_5).setVisibility(View.GONE);
				  }
				  
				  if(jd.has("profit")){
					  totalProfit.setText(jd.getString("profit"));
				  }else{
					  findViewById(R.id.content1_6).setVisibility(View.GONE);
				  }
				}
			}
			else if(status.equalsIgnoreCase("fail"))
			{sessionManager.removeEnStr();
				this.finish();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sevenDayCharts.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) 
			{
				Intent gotodailyperf = new Intent(TeeTimesLoginAdmin.this,TeeTimesReservationDailyPerformance.class);
				// Passes the same chart JSON on, unchanged, to the daily performance screen.
				gotodailyperf.putExtra("dailyperformance", getsevenDayChart);
				startActivity(gotodailyperf);
				overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
			}
		});
		
		
		//Rolling average
		rollingAverage.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v) 
			{
				// The helper is kept in a field and given this activity as listener, like the
				// reservation and booking helpers below.
				generalRollingAverage = new TeeTimesSevenDayRollingAverageGeneral(TeeTimesLoginAdmin.this,"thirtyDays");
				generalRollingAverage.listener=TeeTimesLoginAdmin.this;
				
			}
			
		});
		//General reservation
		reservations.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				// Uses the current seven-day range with the same 7days, all, 0 and empty arguments
				// that the login screen uses for permission 96.
				generalReservation = new TeeTimesReservationViewAllGeneral(TeeTimesLoginAdmin.this,currentdate.getSevenDays(),"7days","all","0","");
				generalReservation.listener=TeeTimesLoginAdmin.this;
			}
		});
		
		//general booking new 
		bookTeeTimes.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				
				generalbooking = new TeeTimesBookNewCourseGeneral(TeeTimesLoginAdmin.this);
				generalbooking.listener=TeeTimesLoginAdmin.this;
			}
		});	
	}
	
	@Override
	public void onBackPressed() 
	{
		try
		{
		// Same exit confirmation as the back image; because super is not called, the back key does
		// not pop this screen back to the login screen.
		AlertDialog.Builder alertbox= new AlertDialog.Builder(this.getWindow().getDecorView().getRootView().getContext());
		alertbox.setMessage("Are You Sure You Want to Close The Application?");
		alertbox.setTitle("Exit");
		alertbox.setIcon(R.drawable.ic_smallest);
		alertbox.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
			   public void onClick(DialogInterface arg0, int arg1) 
			   {
			   }
			  });
		alertbox.setNegativeButton("Confirm",new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface arg0,int arg1)
			{
				moveTaskToBack(true);
			}
			});
		alertbox.show();
	} catch(Exception ex)
	{
		
	}
	}
	@Override
	public void callBack(String Result1, String Result2, String Result3) 
	{
		//via book new action
		if(Result3.equalsIgnoreCase("Book New"))
		{
			Intent goToTeeTimesP_2 = new Intent(TeeTimesLoginAdmin.this,TeeTimesP_2.class);
			startActivity(goToTeeTimesP_2);
			overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
		}
		else if(Result3.equalsIgnoreCase("View RollingAverage"))
		{
			Intent goToTeeTimesRollingAvg = new Intent(TeeTimesLoginAdmin.this,TeeTimesReservationRollingAvg.class);
			goToTeeTimesRollingAvg.putExtra("rollingdata", Result1);
			startActivity(goToTeeTimesRollingAvg);
			overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
		}
		else
		{
			// Result1 and Result2 are kept in fields and passed on as the reservation list and its
			// grand total.
			jsonResultofReservation = Result1;
			jsonResultofReservationTotal = Result2;

					//View All Reservation Page
			
					Intent goToReservationViewAllIntent = new Intent(TeeTimesLoginAdmin.this,TeeTimesReservationViewAll.class);
					goToReservationViewAllIntent.putExtra("reservationValue", jsonResultofReservation);
					goToReservationViewAllIntent.putExtra("grandTotal", jsonResultofReservationTotal);
					startActivity(goToReservationViewAllIntent);
					overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
		}
	}
 }
