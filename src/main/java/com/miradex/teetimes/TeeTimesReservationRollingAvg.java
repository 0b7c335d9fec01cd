/*
 * Shows a plot of ad spend and revenue over a chosen date window, with the data parsed from a JSON
 * string. The initial payload comes from the launching intent's "rollingdata" extra and is drawn
 * in onCreate. Picking a different spinner entry updates the shared domain, label and window
 * fields, clears the running maxima and creates a TeeTimesSevenDayRollingAverageGeneral with this
 * activity as its listener. When callBack delivers a new payload, getSpendRevData refills the
 * series arrays and range limits, then updatePlot clears and redraws the plot from them.
 */
package com.miradex.teetimes;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;

import com.androidplot.xy.BoundaryMode;
import com.androidplot.xy.LineAndPointFormatter;
import com.androidplot.xy.PointLabelFormatter;
import com.androidplot.xy.SimpleXYSeries;
import com.androidplot.xy.XYSeries;
import com.androidplot.xy.XYStepMode;
import com.miradex.teetimes.general.TeeTimesSevenDayRollingAverageGeneral;

import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeeTimesReservationRollingAvg extends Activity implements CallBackListener {
    
    MultitouchPlot multitouchPlot;
    private ImageView backButton;
    List<String> Date=new ArrayList<String>();
    private Spinner dateSpinner;
    /**
     * Counts the spinner selection events to skip; it is compared with NO_OF_EVENTS, so only the
     * first event after setup is ignored.
     */
    private int m_intSpinnerInitiCount = 0;
    /**
     * putDay is the window key passed to TeeTimesSevenDayRollingAverageGeneral, dateBoundary is
     * the domain axis label, and getRollingIntent holds the JSON text that getSpendRevData parses.
     */
    String status,dateBoundary,getRollingIntent,putDay;
    JSONArray SpentsData,RevenuesData;
    /**
     * Y values for the two series, one entry per JSON array element in the payload's order; they
     * stay null until a successful payload has a non-empty array.
     */
    Number[] Spents,Revenues;
    CurrentDate currentdate;
    int ii=0;
    /**
     * increVal is the domain step chosen per spinner window; rangeincrement is the range step,
     * which calculateMaxBoundary overwrites along with the upper bound.
     */
    int increVal=3,rangeincrement=50;
    /**
     * Upper range limit; 500 is only kept if parsing never reaches calculateMaxBoundary.
     */
    double maxBoundary=500;
    int maxDomain=30;
    /**
     * Running maxima of each series; getSpendRevData only raises them, so they must be zeroed
     * before a new payload is read.
     */
    double maxBoundarySpend=0,maxBoundaryRev=0;
    private static final int NO_OF_EVENTS = 1 ; 
    CustomToast customToast = null;
    TeeTimesSevenDayRollingAverageGeneral generalRollingAverage;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teetimes_rollingavg);
        // bootstrap our plot :
        multitouchPlot = (MultitouchPlot) findViewById(R.id.mySimpleXYPlot);
        
        putDay="thisMonth";
        currentdate = new CurrentDate();
        // The default window is the previous thirty days, the same as spinner entry 2 selected
        // below, and maxDomain starts at 30 to match.
        dateBoundary=currentdate.getPreviousThirtyDays()+" - "+currentdate.getMonthName();
        backButton = (ImageView) findViewById(R.id.imageView1);
        dateSpinner = (Spinner) findViewById(R.id.spinner1);
        getRollingIntent = this.getIntent().getStringExtra("rollingdata");
        // Parsing must happen before the first draw, because dispRollingAvgPlot reads Spents,
        // Revenues, maxBoundary and rangeincrement.
        getSpendRevData();
        dispRollingAvgPlot();
        
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {             
                finish();
                overridePendingTransition(R.anim.enter, R.anim.out);
            }
        });
        
        Date.add("7 Days");
        Date.add("This Month");
        Date.add("30 Days");
        Date.add("90 Days");
        Date.add("This Year");
        Date.add("Last Year");
        ArrayAdapter<String> dateAdapter = new ArrayAdapter<String>(this, R.layout.my_spinner, Date);
        dateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dateSpinner.setAdapter(dateAdapter);
        // Position 2 is "30 Days", which matches the window already drawn, so the event this call
        // triggers is the one the counter skips.
        dateSpinner.setSelection(2);
        dateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
                String str = parent.getItemAtPosition(position).toString();
                // the first call comes from the initial setSelection and is skipped
                if (m_intSpinnerInitiCount < NO_OF_EVENTS) {
                    m_intSpinnerInitiCount++;
                }else{                 
                    // Each branch sets the domain step, the domain length in days, the window key
                    // and the axis label. Short windows use a step of 3, while 90 days uses 15 and
                    // yearly windows use 40, so the label count stays manageable.
                    if(position==0){
                        increVal=3;
                        maxDomain=7;
                        putDay="sevenDay";                        
                        dateBoundary=currentdate.getPreviousSevenDays()+" - "+currentdate.getMonthName();
                    }else if(position==1){
                        increVal=3;
                        maxDomain=currentdate.countPassedDaysOfMonth();
                        putDay="thisMonth";
                        dateBoundary=currentdate.getThisMonthDays()+" - "+currentdate.getMonthName();
                    }else if(position==2){
                        increVal=3;
                        maxDomain=30;
                        putDay="thirtyDays";                        
                        dateBoundary=currentdate.getPreviousThirtyDays()+" - "+currentdate.getMonthName();
                    }else if(position==3){
                        increVal=15;
                        maxDomain=90;
                        putDay="ninetyDays";
                        dateBoundary=currentdate.getPreviousNintyDays()+" - "+currentdate.getMonthName();
                    }else if(position==4){
                        increVal=40;
                        maxDomain=currentdate.getPassedDaysOfYear();
                        putDay="thisYear";
                        dateBoundary=currentdate.getThisYearDays()+" - "+currentdate.getMonthName();
                    }else if(position==5){
                        increVal=40;
                        if(currentdate.isLeapyear()){
                            maxDomain=366;
                        }else{
                            maxDomain=365;
                        }
                        putDay="lastYear";
                        dateBoundary="Jan "+currentdate.getLastYear()+" - Dec "+currentdate.getLastYear();
                    }
                    // Reset is needed because getSpendRevData only keeps values larger than these.
                    // Without it, a large maximum from the previous window would keep the range
                    // inflated.
                    maxBoundarySpend=0;
                    maxBoundaryRev=0;
                    // A new object is built for every user selection. This activity, a
                    // CallBackListener, is assigned as its listener; callBack below is the method
                    // that accepts a fresh JSON payload.
                    generalRollingAverage =new TeeTimesSevenDayRollingAverageGeneral(TeeTimesReservationRollingAvg.this,putDay);
                    generalRollingAverage.listener=TeeTimesReservationRollingAvg.this;
                               
                }
            }           
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });
        
        
    }
    @Override
    public void onBackPressed() {
        
        // Mirrors the back button: the activity closes with the same custom transition instead of
        // the default one.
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
    /**
     * Parses getRollingIntent into the series arrays and range limits. The arrays are read before
     * the status check, so even a failed payload must contain "spends" and "revenues". Otherwise,
     * the JSONException is caught and Spents, Revenues and maxBoundary keep their previous values.
     */
    public void getSpendRevData(){
        try {
            JSONObject obj = new JSONObject(getRollingIntent);
            status = obj.getString("status");
            SpentsData=obj.getJSONArray("spends");
            RevenuesData=obj.getJSONArray("revenues");
              // Only a "success" status (any letter case) updates the arrays and the range limits.
              if(status.equalsIgnoreCase("success")){
                  if(SpentsData.length()>0){
                      Spents = new Number[SpentsData.length()];                      
                      for(int i=0;i<SpentsData.length();i++){
                          JSONObject json_data = SpentsData.getJSONObject(i); 
                          // The result is discarded, but org.json's getString throws when "date"
                          // is missing, so every entry must carry a date or parsing stops in the
                          // catch.
                          json_data.getString("date");
                          double spend = json_data.getDouble("spend");
                          Spents[i]=spend;
                          // The cast succeeds because Spents[i] was autoboxed from a double on the
                          // previous line.
                          double spenfstNum = (Double)Spents[i];
                          if(maxBoundarySpend<spenfstNum){
                              maxBoundarySpend=spenfstNum;
                          }
                      }
                  }
                  if(RevenuesData.length()>0){                     
                      Revenues = new Number[RevenuesData.length()];                      
                      for(int j=0;j<RevenuesData.length();j++){
                          JSONObject json_data = RevenuesData.getJSONObject(j); 
                          json_data.getString("date");
                          double revenue = json_data.getDouble("rev");
                          Revenues[j]=revenue;
                          double revfstNum = (Double)Revenues[j];
                          if(maxBoundaryRev<revfstNum){
                              maxBoundaryRev=revfstNum;
                          }
                      }
                  }
                  // The range covers the larger of the two series maxima. For example, a spend
                  // maximum of 320 and a revenue maximum of 410 give 410, which
                  // calculateMaxBoundary rounds to 450.
                  if(maxBoundarySpend>maxBoundaryRev){
                      maxBoundary=maxBoundarySpend;
                  } else{
                      maxBoundary=maxBoundaryRev;
                  }
                  maxBoundary=calculateMaxBoundary(maxBoundary);
                  
              }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        
    }
    
    /**
     * Applies the current axis fields and adds both series. If Spents or Revenues is still null,
     * Arrays.asList throws, and the catch builds a "No Data Avilable." CustomToast. Axis settings
     * applied before that point remain in effect.
     */
    public void dispRollingAvgPlot(){
        try {
        // The range step and upper limit both come from calculateMaxBoundary, so labels fall on
        // multiples of rangeincrement from 0 up to maxBoundary.
        multitouchPlot.setRangeStep(XYStepMode.INCREMENT_BY_VAL, rangeincrement);
        multitouchPlot.setRangeBoundaries(0, maxBoundary, BoundaryMode.FIXED);
        
        multitouchPlot.setDomainStep(XYStepMode.INCREMENT_BY_VAL, increVal);
        // The domain runs from 0 to the window length in days. Y_VALS_ONLY series use each value's
        // array index as x, so entry i is drawn at day i.
        multitouchPlot.setDomainBoundaries(0, maxDomain, BoundaryMode.FIXED);
        multitouchPlot.setRangeLabel("Price($)");
        multitouchPlot.setRangeValueFormat(new DecimalFormat("#"));

        multitouchPlot.setDomainLabel(dateBoundary);        
        // domain values are drawn without labels
        multitouchPlot.setDomainValueFormat(new Format() {
            @Override
            public StringBuffer format(Object o, StringBuffer stringBuffer, FieldPosition fieldPosition) {
                return new StringBuffer("");
            }
            @Override
            public Object parseObject(String s, ParsePosition parsePosition) {
                return null;
                               }
            });
        multitouchPlot.getGraphWidget().getGridBackgroundPaint().setColor(Color.WHITE);        // Plot Background color
        // Each series is built from the array as it is at the time of the call, so a redraw needs
        // a fresh call after getSpendRevData.
        XYSeries spendxy = new SimpleXYSeries(Arrays.asList(Spents), 
                SimpleXYSeries.ArrayFormat.Y_VALS_ONLY, "Ad Spend");
        XYSeries revxy = new SimpleXYSeries(Arrays.asList(Revenues), 
                SimpleXYSeries.ArrayFormat.Y_VALS_ONLY, "Revenue");

        // Create a formatter to use for drawing spend series using LineAndPointRenderer:
        LineAndPointFormatter series1Format = new LineAndPointFormatter();
        series1Format.setPointLabelFormatter(new PointLabelFormatter());
        series1Format.configure(getApplicationContext(),  R.xml.line_point_formatter_with_plf1);
        multitouchPlot.addSeries(spendxy, series1Format);
    
        // Create a formatter to use for drawing Revenue series using LineAndPointRenderer:
        LineAndPointFormatter series2Format = new LineAndPointFormatter();
        series2Format.setPointLabelFormatter(new PointLabelFormatter());
        series2Format.configure(getApplicationContext(),  R.xml.line_point_formatter_with_plf2);
        multitouchPlot.addSeries(revxy, series2Format);
        // One range label per tick. Every second domain tick gets a label, but the formatter above
        // renders it empty.
        multitouchPlot.setTicksPerRangeLabel(1);
        multitouchPlot.setTicksPerDomainLabel(2);
        multitouchPlot.getGraphWidget().setDomainLabelOrientation(-45);
        } catch (Exception e) {
         customToast = new CustomToast(getApplicationContext(),"error",   
                 "No Data Avilable.");
        }
    }
    
    /**
     * Every existing series is removed before dispRollingAvgPlot adds new ones. Without this, each
     * refresh would stack another spend and revenue line on the plot.
     */
    public void updatePlot(){
        Iterator<XYSeries> iterator1 =multitouchPlot.getSeriesSet().iterator();
        while (iterator1.hasNext()) {
             XYSeries setElement = iterator1.next(); 
             multitouchPlot.removeSeries(setElement);
         } 
        dispRollingAvgPlot();
        multitouchPlot.redraw();
    }
    
    /**
     * Rounds the value up to the next multiple of 50 in the 150–1500 band and sets a matching step
     * that grows with the limit. For example, 410 falls in (400, 450], giving 450 with step 100.
     * Anything at or below 150, including 0, gives 150 with step 25. A value above 1500 matches no
     * branch and is returned unchanged, while rangeincrement keeps its previous value.
     */
    public double calculateMaxBoundary(Double maxValue){
        double max_Boundary =maxValue;
        
        if (max_Boundary <=150) {
            max_Boundary = 150;
            rangeincrement = 25;
        }else if (max_Boundary >150 && max_Boundary <=200) {
            max_Boundary = 200;
            rangeincrement = 50;
        }else if (max_Boundary >200 && max_Boundary <=250) {
            max_Boundary = 250;
            rangeincrement = 50;
        } else if (max_Boundary >250 && max_Boundary <=300) {
            max_Boundary = 300;
            rangeincrement = 50;
        } else if (max_Boundary >300 && max_Boundary <=350) {
            max_Boundary = 350;
            rangeincrement = 50;
        } else if (max_Boundary >350 && max_Boundary <=400) {
            max_Boundary = 400;
            rangeincrement = 100;
        } else if (max_Boundary >400 && max_Boundary <=450) {
            max_Boundary = 450;
            rangeincrement = 100;
        } else if (max_Boundary >450 && max_Boundary <=500) {
            max_Boundary = 500;
            rangeincrement = 100;
        }else if (max_Boundary >500 && max_Boundary <=550) {
            max_Boundary = 550;
            rangeincrement = 100;
        }else if (max_Boundary >550 && max_Boundary <=600) {
            max_Boundary = 600;
            rangeincrement = 150;
        }else if (max_Boundary >600 && max_Boundary <=650) {
            max_Boundary = 650;
            rangeincrement = 150;
        } else if (max_Boundary >650 && max_Boundary <=700) {
            max_Boundary = 700;
            rangeincrement = 150;
        } else if (max_Boundary >700 && max_Boundary <=750) {
            max_Boundary = 750;
            rangeincrement = 150;
        } else if (max_Boundary >750 && max_Boundary <=800) {
            max_Boundary = 800;
            rangeincrement = 200;
        } else if (max_Boundary >800 && max_Boundary <=850) {
            max_Boundary = 850;
            rangeincrement = 200;
        } else if (max_Boundary >850 && max_Boundary <=900) {
            max_Boundary = 900;
            rangeincrement = 200;
        } else if (max_Boundary >900 && max_Boundary <=950) {
            max_Boundary = 950;
            rangeincrement = 200;
        }else if (max_Boundary >950 && max_Boundary <=1000) {
            max_Boundary = 1000;
            rangeincrement = 200;
        } else if (max_Boundary >1000 && max_Boundary <=1050) {
            max_Boundary = 1050;
            rangeincrement = 250;
        } else if (max_Boundary >1050 && max_Boundary <=1100) {
            max_Boundary = 1100;
            rangeincrement = 250;
        } else if (max_Boundary >1100 && max_Boundary <=1150) {
            max_Boundary = 1150;
            rangeincrement = 250;
        } else if (max_Boundary >1150 && max_Boundary <=1200) {
            max_Boundary = 1200;
            rangeincrement = 250;
        }else if (max_Boundary >1200 && max_Boundary <=1250) {
            max_Boundary = 1250;
            rangeincrement = 250;
        }else if (max_Boundary >1250 && max_Boundary <=1300) {
            max_Boundary = 1300;
            rangeincrement = 300;
        } else if (max_Boundary >1300 && max_Boundary <=1350) {
            max_Boundary = 1350;
            rangeincrement = 300;
        } else if (max_Boundary >1350 && max_Boundary <=1400) {
            max_Boundary = 1400;
            rangeincrement = 300;
        } else if (max_Boundary >1400 && max_Boundary <=1450) {
            max_Boundary = 1450;
            rangeincrement = 300;
        }else if (max_Boundary >1450 && max_Boundary <=1500) {
            max_Boundary = 1500;
            rangeincrement = 300;
        }
        return max_Boundary;
    }
    
    @Override
    public void callBack(String Result1,String Result2,String Result3) {
        getRollingIntent=Result1;
        getSpendRevData();
        updatePlot();
    }
}
