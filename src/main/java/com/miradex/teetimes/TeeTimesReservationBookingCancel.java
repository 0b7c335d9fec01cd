/*
 * A screen where a logged-in user cancels a tee-time booking by confirmation number, or moves on
 * to the reservation, cancellation or new-booking screens. Tapping the cancel button with a
 * non-empty field starts CancelBooking. That task covers the screen with a popup, posts the number
 * to the cancel endpoint under Global.golfAdminUrl, then dismisses the popup and shows the
 * server's message. The other buttons each build a helper from the general package and register
 * this activity as its listener. The helpers report back through callBack, which picks the next
 * activity from the action and second arguments and finishes this one.
 */
package com.miradex.teetimes;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.miradex.teetimes.general.TeeTimesBookNewCourseGeneral;
import com.miradex.teetimes.general.TeeTimesReservationViewAllGeneral;
import com.miradex.teetimes.general.TeeTimesViewCancellationGeneral;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Implements CallBackListener so the helper objects created by the buttons can hand their results
 * back through callBack.
 */
public class TeeTimesReservationBookingCancel extends Activity
  implements CallBackListener
{
  private ImageView backButton;
  private ImageView homeButton;
  private Button reservationViewAll;
  private Button reservationViewCancel;
  private Button cancelBooking;
  private Button bookNewGolf;
  private EditText cancelText;
  private Button cancelButton;
  /**
   * Helper objects created on each button tap; their listener field is set to this activity right
   * after construction.
   */
  TeeTimesReservationViewAllGeneral generalReservation;
  TeeTimesViewCancellationGeneral generalCancellation;
  TeeTimesBookNewCourseGeneral generalbooking;
  /**
   * Raw response body of the last cancel request; it is reset to null at the start of each
   * request, so it stays null when the request fails.
   */
  String jsonResult;
  CurrentDate currentdate;
  TeeTimesSessionManageMent sessionManager;
  HashMap<String, String> teeuser;
  /**
   * Created in onPreExecute and dismissed in onPostExecute, so each dismissal depends on the
   * matching onPreExecute having run first.
   */
  private PopupWindow popupWindow;
  String loginurl = Global.golfAdminUrl;
  /**
   * Holds the most recent custom toast; each new message replaces the reference.
   */
  CustomToast customToast = null;
  /**
   * Copies of the values received in callBack, kept only long enough to be put into the outgoing
   * intent.
   */
  String getreservationIntent;
  String getGrandTotalIntent;

  /**
   * Loads the session user details once, finds every view and wires its click listener; nothing is
   * sent to the server until the cancel button is tapped.
   */
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.teetimes_cancel_booking);
    // The keyboard stays closed when the screen opens, even with the confirmation field present.
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    this.currentdate = new CurrentDate();

    this.sessionManager = new TeeTimesSessionManageMent(
      getApplicationContext());

    // User detail map from the session, read later to build the cancel request URL.
    this.teeuser = this.sessionManager.getUserDetail();

    this.backButton = ((ImageView)findViewById(R.id.imageView1));

    this.homeButton = ((ImageView)findViewById(R.id.imageView2));

    this.cancelText = ((EditText)findViewById(R.id.editText1));

    this.cancelButton = ((Button)findViewById(R.id.button5));

    this.reservationViewAll = ((Button)findViewById(R.id.button1));

    this.reservationViewCancel = ((Button)findViewById(R.id.button2));

    this.cancelBooking = ((Button)findViewById(R.id.button4));

    this.bookNewGolf = ((Button)findViewById(R.id.button3));

    // Back behaves like onBackPressed: it finishes with the enter/out animation.
    this.backButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        TeeTimesReservationBookingCancel.this.finish();
        TeeTimesReservationBookingCancel.this.overridePendingTransition(R.anim.enter, R.anim.out);
      }

    });
    this.homeButton.setOnClickListener(new View.OnClickListener() {

      public void onClick(View arg0) {
        // Clears the stored login before opening TeeTimesP_0, so that screen starts with no
        // logged-in user.
        TeeTimesReservationBookingCancel.this.sessionManager.removeLoginUser();
        Intent goToTeeTimesP_0 = new Intent(TeeTimesReservationBookingCancel.this, TeeTimesP_0.class);
        TeeTimesReservationBookingCancel.this.startActivity(goToTeeTimesP_0);
        TeeTimesReservationBookingCancel.this.overridePendingTransition(R.anim.enter, R.anim.out);
      }

    });
    this.cancelButton.setOnClickListener(new View.OnClickListener() {

      public void onClick(View arg0) {
        // Only the length is checked, so a field holding just a space counts as filled and is sent
        // as is.
        if (TeeTimesReservationBookingCancel.this.cancelText.getEditableText().toString().length() > 0) {
          // The keyboard is hidden before the task shows its full-screen popup.
          KeyBoardHide.hideKeyboard(TeeTimesReservationBookingCancel.this);

          // Executed with no arguments; doInBackground never reads its urls parameter.
          new CancelBooking().execute(); } else {
          TeeTimesReservationBookingCancel.this.customToast = new CustomToast(
            TeeTimesReservationBookingCancel.this.getApplicationContext(), 
            "warn", "Confirmation Number Not Found.");
        }
      }

    });
    this.reservationViewAll.setOnClickListener(new View.OnClickListener() {

      public void onClick(View arg0) {
        // Requests all reservations over the seven-day range from CurrentDate; the listener is
        // assigned afterwards so the result arrives in callBack.
        TeeTimesReservationBookingCancel.this.generalReservation = new TeeTimesReservationViewAllGeneral(
          TeeTimesReservationBookingCancel.this, 
          TeeTimesReservationBookingCancel.this.currentdate.getSevenDays(), 
          "7days", 
          "all", 
          "0", "");
        TeeTimesReservationBookingCancel.this.generalReservation.listener = TeeTimesReservationBookingCancel.this;
      }

    });
    this.reservationViewCancel.setOnClickListener(new View.OnClickListener() {

      public void onClick(View v) {
        // Same seven-day, "all" query as the reservation view, but through the cancellation
        // helper.
        TeeTimesReservationBookingCancel.this.generalCancellation = new TeeTimesViewCancellationGeneral(
          TeeTimesReservationBookingCancel.this, 
          TeeTimesReservationBookingCancel.this.currentdate.getSevenDays(), 
          "7days", 
          "all", 
          "0", "");
        TeeTimesReservationBookingCancel.this.generalCancellation.listener = TeeTimesReservationBookingCancel.this;
      }

    });
    this.cancelBooking.setOnClickListener(new View.OnClickListener() {

      public void onClick(View v) {
      }

    });
    this.bookNewGolf.setOnClickListener(new View.OnClickListener() {

      public void onClick(View v) {
        // The booking helper only needs this activity; its result comes back to callBack with the
        // "Book New" action.
        TeeTimesReservationBookingCancel.this.generalbooking = new TeeTimesBookNewCourseGeneral(
          TeeTimesReservationBookingCancel.this);
        TeeTimesReservationBookingCancel.this.generalbooking.listener = TeeTimesReservationBookingCancel.this;
      }
    });
  }

  public void onBackPressed()
  {
    finish();
    overridePendingTransition(R.anim.enter, R.anim.out);
  }

  /**
   * Dispatches on action, ignoring case. When second equals "Golfer", the golfer variant opens;
   * any other value of second is passed on as the grand total. For example, ("r", "Golfer", "view
   * reservation") opens TeeTimesReservationViewAllGolfer with reservationValue "r". An action
   * matching none of the three strings does nothing and leaves this screen open.
   */
  public void callBack(String value, String second, String action)
  {
    Intent goToReservationViewAllIntent;
    if (action.equalsIgnoreCase("View Reservation")) {
      if (second.equalsIgnoreCase("Golfer")) {
        this.getreservationIntent = value;
        goToReservationViewAllIntent = new Intent(
          this, 
          TeeTimesReservationViewAllGolfer.class);
        goToReservationViewAllIntent.putExtra("reservationValue", this.getreservationIntent);
        startActivity(goToReservationViewAllIntent);
        overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
        // Finishing after the new activity starts removes this screen from the back stack.
        finish();
      } else {
        this.getreservationIntent = value;
        this.getGrandTotalIntent = second;
        goToReservationViewAllIntent = new Intent(this, 
          TeeTimesReservationViewAll.class);
        goToReservationViewAllIntent.putExtra("reservationValue", this.getreservationIntent);
        goToReservationViewAllIntent.putExtra("grandTotal", this.getGrandTotalIntent);
        startActivity(goToReservationViewAllIntent);
        overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
        finish();
      }
    }
    else if (action.equalsIgnoreCase("View Cancellation")) {
      if (second.equalsIgnoreCase("Golfer")) {
        Intent gotoViewCancellationIntent = new Intent(
          this, TeeTimesReservationCancellationGolfer.class);
        gotoViewCancellationIntent.putExtra("cancellationValue", value);
        startActivity(gotoViewCancellationIntent);
        overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
        finish();
      }
      else {
        Intent gotoViewCancellationIntent = new Intent(
          this, TeeTimesReservationCancellation.class);
        gotoViewCancellationIntent.putExtra("cancellationValue", value);
        gotoViewCancellationIntent.putExtra("grandTotal", second);
        startActivity(gotoViewCancellationIntent);
        overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
        finish();
      }

    }
    else if (action.equalsIgnoreCase("Book New")) {
      // No extras are passed; TeeTimesP_2 starts the booking flow on its own.
      Intent goToTeeTimesP_2 = new Intent(this, TeeTimesP_2.class);
      startActivity(goToTeeTimesP_2);
      overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
      finish();
    }
  }

  /**
   * AsyncTask runs onPreExecute and onPostExecute on the UI thread and doInBackground on a worker
   * thread, so the popup is shown and dismissed on the UI thread.
   */
  public class CancelBooking extends AsyncTask<String, Void, String>
  {
    protected void onPreExecute()
    {
      // The popup layout is inflated through the base context's layout inflater service.
      LayoutInflater mInflater = (LayoutInflater)TeeTimesReservationBookingCancel.this.getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);

      View customView = mInflater.inflate(R.layout.popup_window, null);

      // The popup covers the whole screen while the request runs.
      TeeTimesReservationBookingCancel.this.popupWindow = new PopupWindow(
        customView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

      TeeTimesReservationBookingCancel.this.popupWindow.showAtLocation(TeeTimesReservationBookingCancel.this.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    protected String doInBackground(String[] urls) {
      TeeTimesReservationBookingCancel.this.jsonResult = null;
      DefaultHttpClient httpclient = new DefaultHttpClient();
      // The endpoint name is appended to the base URL, and the session value travels as the
      // en_string query parameter.
      HttpPost httppost = new HttpPost(
        TeeTimesReservationBookingCancel.this.loginurl + "MobileCancelReservation?en_string=" + 
        TeeTimesReservationBookingCancel.this.teeuser.get(""));
      try
      {
        // The confirmation number is read from the field when the task runs and sent as the
        // confirmationNo form field.
        BasicNameValuePair confirmationNo = new BasicNameValuePair(
          "confirmationNo", 
          TeeTimesReservationBookingCancel.this.cancelText.getEditableText().toString());

        List<NameValuePair> namevalue = new ArrayList<NameValuePair>();
        namevalue.add(confirmationNo);

        // UrlEncodedFormEntity sends the pair as an application/x-www-form-urlencoded body.
        httppost.setEntity(new UrlEncodedFormEntity(namevalue));

        HttpResponse response = httpclient.execute(httppost);

        // The whole response body becomes the task's result, which the framework passes to
        // onPostExecute.
        TeeTimesReservationBookingCancel.this.jsonResult = inputStreamToString(
          response.getEntity().getContent()).toString();
        httpclient.getConnectionManager().shutdown(); }
      catch (ClientProtocolException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      }return TeeTimesReservationBookingCancel.this.jsonResult;
    }

    /**
     * Dismisses the popup before parsing, so the popup also closes when the JSON turns out to be
     * invalid.
     */
    protected void onPostExecute(String result) {
      System.out.println("JSON RESULT" + result);
      try
      {
        TeeTimesReservationBookingCancel.this.popupWindow.dismiss();
        // Expects an object with string fields status and message, for example
        // {"status":"success","message":"Cancelled"}.
        JSONObject rslt = new JSONObject(result);
        String status = rslt.getString("status");
        String message = rslt.getString("message");

        // Whatever the status, the server's message is shown with the "Info" toast type.
        if (status.equalsIgnoreCase("success")) {
          TeeTimesReservationBookingCancel.this.customToast = new CustomToast(
            TeeTimesReservationBookingCancel.this.getApplicationContext(), 
            "Info", message);
        }
        else
          TeeTimesReservationBookingCancel.this.customToast = new CustomToast(
            TeeTimesReservationBookingCancel.this.getApplicationContext(), 
            "Info", message);
      }
      catch (Exception e)
      {
        // Any parse failure or missing "status" or "message" key ends here, including a null
        // result from a failed request.
        Toast.makeText(TeeTimesReservationBookingCancel.this.getApplicationContext(), "Err:" + 
          e.getMessage(), Toast.LENGTH_LONG).show();
      }
    }

    /**
     * Reads the stream line by line and joins the lines with no separators, so a two-line body "a"
     * and "b" becomes "ab". If an IOException occurs, the text read so far is returned.
     */
    private StringBuilder inputStreamToString(InputStream is)
    {
      String rLine = "";
      StringBuilder answer = new StringBuilder();
      BufferedReader rd = new BufferedReader(new InputStreamReader(is));
      try {
        while ((rLine = rd.readLine()) != null) {
          answer.append(rLine);
        }
      }
      catch (IOException e) {
        e.printStackTrace();
      }
      return answer;
    }
  }
}
