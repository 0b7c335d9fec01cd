/*
 * Draws ninety days of ad spend and revenue as two lines, from a JSON string passed in the
 * "dailyperformance" extra. onCreate first calls getSpendRevData, which fills the Spents and
 * Revenues arrays and sets maxBoundary and rangeincrement through calculateMaxBoundary. It then
 * calls dispDailyPerfPlot, which reads those fields to set up the axes and series, so the parse
 * has to run first. If parsing fails or a list is empty, an array stays null and the plot setup
 * throws, which shows a "No Data Avilable" toast instead of the chart.
 */
package com.miradex.teetimes;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.androidplot.xy.BoundaryMode;
import com.androidplot.xy.LineAndPointFormatter;
import com.androidplot.xy.PointLabelFormatter;
import com.androidplot.xy.SimpleXYSeries;
import com.androidplot.xy.XYSeries;
import com.androidplot.xy.XYStepMode;

import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeeTimesReservationDailyPerformance extends Activity {

	private ImageView backButton;
	MultitouchPlot multitouchPlot;
	CurrentDate currentdate;
	/**
	 * Each array stays null unless its JSON list is non-empty in a successful response.
	 */
	Number[] Spents,Revenues;
	/**
	 * Default y-axis step, replaced by calculateMaxBoundary after a successful parse.
	 */
	int rangeincrement=50;
	String getjsonResult,status,dateBoundary;
	JSONArray SpentsData,RevenuesData;
	/**
	 * maxBoundary keeps 500 when the status is not "success". Both running maxima start at 0, so
	 * negative values never lower the top of the axis.
	 */
	double maxBoundary=500,maxBoundarySpend=0,maxBoundaryRev=0;
	CustomToast customToast=null;
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teetimes_dailyperf);
		
		multitouchPlot=(MultitouchPlot)findViewById(R.id.mySimpleXYPlot);
	
		Intent dailyPerformanceIntent=getIntent();
		getjsonResult=dailyPerformanceIntent.getStringExtra("dailyperformance");
		
		currentdate=new CurrentDate();
		
		// The x axis has no tick text, so this range is the only date shown on the chart.
		dateBoundary=(currentdate.getPreviousNintyDays()+" - "+currentdate.getMonthName());
		
		backButton=(ImageView)findViewById(R.id.imageView1);
	
		//For getting spend and revenue daily performance
		getSpendRevData();
		
		//Plotting Data
		dispDailyPerfPlot();

		backButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.enter, R.anim.out);
			}
		});
		
	}
	
	public void getSpendRevData(){
		
		try {
			
			// Both arrays are read before the status is checked, so a response missing either key
			// ends the parse with the fields at their defaults.
			JSONObject obj = new JSONObject(getjsonResult);
			status = obj.getString("status");
			SpentsData = obj.getJSONArray("nintySpends");
			RevenuesData = obj.getJSONArray("nintyRevenue");
			
			if (status.equalsIgnoreCase("success")) {
				if(SpentsData.length()>0){
					Spents=new Number[SpentsData.length()];
					for (int i = 0; i < SpentsData.length(); i++) {

						JSONObject row = SpentsData.getJSONObject(i);

						// A row without a "date" key throws JSONException here and stops the
						// parse.
						row.getString("date");
						double spend = row.getDouble("spend");
						Spents[i]=spend;
						// The cast works because the element was autoboxed from a double on the
						// line above.
						double spenfstNum = (Double)Spents[i];
						if(maxBoundarySpend<spenfstNum){
							maxBoundarySpend=spenfstNum;
						}
					}
				}
				
				if(RevenuesData.length()>0){
					Revenues=new Number[RevenuesData.length()];
					for (int i = 0; i < RevenuesData.length(); i++) {

						JSONObject row = RevenuesData.getJSONObject(i);

						row.getString("date");
						double rev = row.getDouble("rev");
						Revenues[i]=rev;
						double revfstNum = (Double)Revenues[i];
						if(maxBoundaryRev<revfstNum){
							maxBoundaryRev=revfstNum;
						}
					}
				}
				
				// The larger maximum sets the axis. For example, a spend maximum of 320 and a
				// revenue maximum of 180 give 320, which calculateMaxBoundary raises to 350 with a
				// step of 50.
				if(maxBoundarySpend>maxBoundaryRev){
					maxBoundary=maxBoundarySpend;
				}else{
					maxBoundary=maxBoundaryRev;
				}
				//call for boundary max value
				maxBoundary=calculateMaxBoundary(maxBoundary);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	
	}
	
	/**
	 * The y axis runs from 0 to maxBoundary in steps of rangeincrement, and the x axis runs from 0
	 * to 90 in steps of 15. With Y_VALS_ONLY the i-th value is plotted at x = i.
	 */
	public void dispDailyPerfPlot(){
		try{
			multitouchPlot.setRangeStep(XYStepMode.INCREMENT_BY_VAL,rangeincrement);
			multitouchPlot.setRangeBoundaries(0, maxBoundary,BoundaryMode.FIXED );
			multitouchPlot.setDomainBoundaries(0,90, BoundaryMode.FIXED);
			multitouchPlot.setDomainStep(XYStepMode.INCREMENT_BY_VAL,15);
			multitouchPlot.setRangeLabel("Price($)");
			multitouchPlot.setRangeValueFormat(new DecimalFormat("#"));
			multitouchPlot.setDomainLabel(dateBoundary);
			// This formatter returns an empty buffer for every value, which hides the x tick
			// labels.
			multitouchPlot.setDomainValueFormat(new Format() {

				@Override
				public StringBuffer format(Object object,StringBuffer buffer, FieldPosition field) {
					return new StringBuffer();
				}
				@Override
				public Object parseObject(String string, ParsePosition position) {
					return null;
				}
			});
			multitouchPlot.getGraphWidget().getGridBackgroundPaint().setColor(Color.WHITE);
			// Arrays.asList on a null array throws, so a missing list skips both series and falls
			// to the toast below.
			XYSeries spendxy = new SimpleXYSeries(Arrays.asList(Spents),SimpleXYSeries.ArrayFormat.Y_VALS_ONLY,"Ad Spend");
			XYSeries revxy=new SimpleXYSeries(Arrays.asList(Revenues),SimpleXYSeries.ArrayFormat.Y_VALS_ONLY,"Revenue");
			LineAndPointFormatter series1Format = new LineAndPointFormatter();
			series1Format.setPointLabelFormatter(new PointLabelFormatter());
			series1Format.configure(getApplicationContext(),R.xml.line_point_formatter_with_plf1);
			multitouchPlot.addSeries(spendxy, series1Format);

			// same as above
			LineAndPointFormatter series2Format = new LineAndPointFormatter();
			series2Format.setPointLabelFormatter(new PointLabelFormatter());
			series2Format.configure(getApplicationContext(),R.xml.line_point_formatter_with_plf2);
			multitouchPlot.addSeries(revxy, series2Format);
			// Only every second tick on each axis gets a label.
			multitouchPlot.setTicksPerRangeLabel(2);
			multitouchPlot.setTicksPerDomainLabel(2);
			multitouchPlot.getGraphWidget().setDomainLabelOrientation(-45);
	}catch(Exception e) {
		// Any axis settings applied before the failure stay in place.
		customToast=new CustomToast(getApplicationContext(), "error", "No Data Avilable.");
	 }
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.enter, R.anim.out);
	
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
	}

	@Override
	public void onResume() {
		super.onResume();
	
	}

	static final int NONE = 0;
	static final int ONE_FINGER_DRAG = 1;
	static final int TWO_FINGERS_DRAG = 2;
	int mode = NONE;
	PointF firstFinger;
	float lastScrolling;
	float distBetweenFingers;
	float lastZooming;
	private PointF minXY;
	private PointF maxXY;
	
	/**
	 * Rounds the peak up to the next multiple of 50, up to 1500, and picks a step that widens as
	 * the top grows. The step is 25 up to 150, 50 up to 350, 100 up to 550, 150 up to 750, 200 up
	 * to 1000, 250 up to 1250 and 300 up to 1500. For example, 1020 becomes 1050 with a step of
	 * 250.
	 */
	public double calculateMaxBoundary(Double number){
		
		// Zero, negative values and all empty data fall here and become 150 with a step of 25.
		if(number<=150){
			number=150.00;
			rangeincrement=25;
		}
		else if((number>150) && (number<=200)){
			number=200.00;
			rangeincrement=50;
		}
		else if((number>200) && (number<=250)){
			number=250.00;
			rangeincrement=50;
		}
		else if((number>250) && (number<=300)){
			number=300.00;
			rangeincrement=50;
		}
		else if((number>300) && (number<=350)){
			number=350.00;
			rangeincrement=50;
		}
		else if((number>350) && (number<=400)){
			number=400.00;
			rangeincrement=100;
		}
		else if((number>400) && (number<=450)){
			number=450.00;
			rangeincrement=100;
		}
		else if((number>450) && (number<=500)){
			number=500.00;
			rangeincrement=100;
		}
		else if((number>500) && (number<=550)){
			number=550.00;
			rangeincrement=100;
		}
		else if((number>550) && (number<=600)){
			number=600.00;
			rangeincrement=150;
		}
		else if((number>600) && (number<=650)){
			number=650.00;
			rangeincrement=150;
		}
		else if((number>650) && (number<=700)){
			number=700.00;
			rangeincrement=150;
		}
		else if((number>700) && (number<=750)){
			number=750.00;
			rangeincrement=150;
		}
		else if((number>750) && (number<=800)){
			number=800.00;
			rangeincrement=200;
		}
		else if((number>800) && (number<=850)){
			number=850.00;
			rangeincrement=200;
		}
		else if((number>850) && (number<=900)){
			number=900.00;
			rangeincrement=200;
		}
		else if((number>900) && (number<=950)){
			number=950.00;
			rangeincrement=200;
		}
		else if((number>950) && (number<=1000)){
			number=1000.00;
			rangeincrement=200;
		}
		else if((number>1000) && (number<=1050)){
			number=1050.00;
			rangeincrement=250;
		}
		else if((number>1050) && (number<=1100)){
			number=1100.00;
			rangeincrement=250;
		}
		else if((number>1100) && (number<=1150)){
			number=1150.00;
			rangeincrement=250;
		}
		else if((number>1150) && (number<=1200)){
			number=1200.00;
			rangeincrement=250;
		}
		else if((number>1200) && (number<=1250)){
			number=1250.00;
			rangeincrement=250;
		}
		else if((number>1250) && (number<=1300)){
			number=1300.00;
			rangeincrement=300;
		}
		else if((number>1300) && (number<=1350)){
			number=1350.00;
			rangeincrement=300;
		}
		else if((number>1350) && (number<=1400)){
			number=1400.00;
			rangeincrement=300;
		}
		else if((number>1400) && (number<=1450)){
			number=1450.00;
			rangeincrement=300;
		}
		else if((number>1450) && (number<=1500)){
			number=1500.00;
			rangeincrement=300;
		}
		
		// Above 1500 no branch matches, so the peak is returned unchanged and rangeincrement keeps
		// its previous value. For example, 1800 stays 1800 with the default step of 50.
		return number;
	}
}
