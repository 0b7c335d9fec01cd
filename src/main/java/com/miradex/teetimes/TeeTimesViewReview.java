/*
 * Shows golf course reviews in an expandable list, loaded page by page from a server search.
 * onCreate wires the buttons and starts the first load once the root layout is laid out. A keyword
 * search clears the lists and reloads from offset zero. GetGolfCourseNameAsyncTask posts the api
 * tag, the pagination offset and the key as a form, and then appends each course to result and its
 * comments to listOfMyLists, the two parallel lists behind the adapter. Scrolling to the bottom
 * advances pagination by 10 and fetches the next page. Leaving the screen resets pagination to "0"
 * because the field is static and would otherwise carry into the next instance.
 */
package com.miradex.teetimes;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupWindow;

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
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeeTimesViewReview extends Activity {

    /**
     * Base address; doInBackground appends the endpoint name to it.
     */
    String url = Global.baseUrl;

    private ImageView backButton;
    private ImageView homeButton;


    List<HashMap<String, String>> childResult;
    HashMap<String, String> storeChildValues;

    String jsonResult, type, totalRecords;
    /**
     * Static, so it is shared by every instance. It holds the page offset as text, which the
     * scroll listener parses, adds 10 to and writes back.
     */
    static String pagination = "0";
    JSONObject row = null;

    /**
     * Sent as the search key until the user submits a keyword, which replaces it.
     */
    String key = "l#?$@l";
    private EditText keywordTxt;
    private Button searchButton;

    /**
     * Total record count from the last response; the scroll listener only requests another page
     * when it is at least 10.
     */
    int t_records = 0;

    JSONArray data = null;
    JSONArray data1 = null;

    int count_records_on_each_search = 0;
    CustomToast customToast = null;


    String name = null;

    ExpandableListView lv1;

    private PopupWindow popupWindow;

    /**
     * The list must grow beyond this size before another page is requested. It starts at 5 and a
     * new search resets it to 5.
     */
    int lastItem = 5;

    CustomToast customtoast = null;
    GetCourseReviewAdapter dataAdapter = null;



    /**
     * Map keys for each course's fields. USERNAME, USERCOMMENT, COMMENTDATE and USERRATING key the
     * per-comment maps built in onPostExecute.
     */
    static final String COURSE_NAME = "name";
    static final String HOLE_YARD_PAR = "18 holes";
    static final String IMAGE_URL = "image_base";
    static final String RATING = "rating";
    static final String COMMENT = "cmnt";
    static final String SYSTEM_COURSE_ID = "19";
    static final String USERNAME = "uname";
    static final String USERCOMMENT = "ucmnt";
    static final String COMMENTDATE = "dat";
    static final String COURSEPOSITION = "pos";
    static final String USERRATING = "rat";


    /**
     * Parallel lists: entry i of result is a course and entry i of listOfMyLists holds that
     * course's comments. Both grow across pages until a new search clears them.
     */
    ArrayList<HashMap<String, String>> result=new ArrayList<HashMap<String, String>>();;
    List<List<HashMap<String, String>>> listOfMyLists = new ArrayList<List<HashMap<String, String>>>();

    String hole_yard_par;
    String image_base;
    String rating, comments;

    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.teetimes_course_review);

        // Keeps the soft keyboard hidden when the screen opens, even though the page has a search
        // field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        keywordTxt=(EditText) findViewById(R.id.editText4);
        searchButton=(Button) findViewById(R.id.button2);
        lv1=(ExpandableListView) findViewById(R.id.listView1);
        backButton=(ImageView) findViewById(R.id.imageView1);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TeeTimesViewReview.this.finish();
                // The offset is reset so the next instance starts from the first page.
                pagination="0";
                TeeTimesViewReview.this.overridePendingTransition(R.anim.enter, R.anim.out);
            }
        });

        homeButton=(ImageView) findViewById(R.id.imageView2);
        homeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // This activity is not finished here, but the shared offset is still reset before
                // the home screen opens.
                pagination="0";
                Intent goToTeeTimesP_0=new Intent(TeeTimesViewReview.this, TeeTimesP_0.class);
                TeeTimesViewReview.this.startActivity(goToTeeTimesP_0);
                TeeTimesViewReview.this.overridePendingTransition(R.anim.enter, R.anim.out);

            }
        });


        pagination="0";
        // Deferring the task matters because onPreExecute anchors a PopupWindow to the decor view,
        // which needs a window to be attached.
        findViewById(R.id.rootLayout).post(new Runnable() {             //start loading once the layout is attached


            @Override
            public void run() {
                new GetGolfCourseNameAsyncTask().execute();

            }
        });



        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // An empty keyword sends no request and shows only a warning.
                if(keywordTxt.getEditableText().toString().length()>0)
                {
                    key=keywordTxt.getEditableText().toString();
                    pagination="0";
                    lastItem=5;
                    // Clearing the lists makes the page at offset 0 replace the old results
                    // instead of being appended to them. childResult is null until a response has
                    // been parsed.
                    result.clear();
                    listOfMyLists.clear();
                    if(childResult!=null)childResult.clear();
                    new GetGolfCourseNameAsyncTask().execute();
                }
                else
                {
                    customToast = new CustomToast(getApplicationContext(), "warn", "Please Enter Course Name.");
                }

            }
        });

        lv1.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // Fires when the last row is visible and the list has grown past lastItem. For
                // example, first 6 plus 4 visible equals 10 total, and 10 is greater than 5.
                // Setting lastItem to 10 stops the same bottom position from firing again.
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > lastItem) {
                    lastItem = totalItemCount;

                    // For example, "0" becomes "10" and "10" becomes "20".
                    int nextOffset = Integer.parseInt(pagination) + 10;           //Offset of the next page.
                    pagination = Integer.toString(nextOffset);

                    // The offset has already advanced even when this check blocks the request.
                    if (t_records >= 10) {
                        new GetGolfCourseNameAsyncTask().execute();
                    }
                }
            }
        });



    }

    /**
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
        // Resets the static offset before closing, as the back button does.
        pagination="0";
        TeeTimesViewReview.this.finish();
        TeeTimesViewReview.this.overridePendingTransition(R.anim.enter, R.anim.out);
    }




    /**
     * Runs one page request. onPreExecute covers the screen with a popup. doInBackground posts the
     * form and reads status and totalsize. onPostExecute parses the page into the shared lists and
     * rebinds the adapter.
     */
    public class GetGolfCourseNameAsyncTask extends AsyncTask<String, Void, String> {


        @Override
        protected void onPreExecute() {

            LayoutInflater layoutInflater
                    = (LayoutInflater)getBaseContext()
                    .getSystemService(LAYOUT_INFLATER_SERVICE);
            // The full-size popup covers the screen while the request runs.
            View popupView = layoutInflater.inflate(R.layout.popup_window, null);
            popupWindow = new PopupWindow(
                    popupView,
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);


        }


        @Override
        protected String doInBackground(String... urls) {

            // Cleared first so a failed request leaves nulls behind. A null status then makes
            // Result.equalsIgnoreCase throw NullPointerException in onPostExecute, which is caught
            // there and shown as "No Courses Found."
            jsonResult = null;
            type = null;
            totalRecords = null;
            HttpClient httpclient = new DefaultHttpClient();
            HttpParams httpParams = httpclient.getParams();
            // Both connecting and waiting for data time out after 30 seconds.
            HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
            HttpConnectionParams.setSoTimeout(httpParams, 30000);

            HttpPost httppost = new HttpPost(url + "demoReviewSender.php");

            try {
                BasicNameValuePair value_api = new BasicNameValuePair("api", "phoneapp");
                BasicNameValuePair value_page = new BasicNameValuePair("pagination", pagination);
                BasicNameValuePair value_key = new BasicNameValuePair("key", key);


                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(value_api);
                nameValuePairs.add(value_page);
                nameValuePairs.add(value_key);
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                HttpResponse response = httpclient.execute(httppost);
                // Response lines are joined without separators, which leaves JSON text parseable.
                jsonResult = inputStreamToString(response.getEntity().getContent()).toString();
                JSONObject jobj = new JSONObject(jsonResult);
                // A missing key throws JSONException, which leaves type or totalRecords null.
                type = jobj.getString("status");
                totalRecords = jobj.getString("totalsize");


            }
            catch(ClientProtocolException e){
                e.printStackTrace();
            }
            catch(IOException e){
                e.printStackTrace();
            }
            catch(JSONException e){
                e.printStackTrace();
            }
            catch (Exception e){

            }
            // Runs after every catch as well, because none of them returns early.
            httpclient.getConnectionManager().shutdown();

            return type;
        }

        @Override
        protected void onPostExecute(String Result) {
            try {
                // The popup is dismissed before parsing so the overlay goes away even if parsing
                // fails. Some catch blocks dismiss it again.
                popupWindow.dismiss();

                System.out.println("JSON:" + jsonResult);
                // Reset so that a missing totalsize counts as zero records.
                t_records = 0;


                // Text that is not a number throws NumberFormatException. It is caught by the
                // empty IllegalArgumentException handler, so no message appears and the list is
                // not rebound.
                if(totalRecords!=null)t_records = Integer.parseInt(totalRecords);

                if (Result.equalsIgnoreCase("success") && (t_records > 0)) {

                    // The whole response is parsed again here; the object built in doInBackground
                    // is not kept.
                    row = new JSONObject(jsonResult);
                    data = row.getJSONArray("message");

                    // Keeps a running total of rows received over every page.
                    count_records_on_each_search = count_records_on_each_search + data.length();

                    for (int i = 0; i < data.length(); i++) {

                        HashMap<String, String> storeValues = new HashMap<String, String>();


                        row = (JSONObject) data.get(i);

                        data1 = row.getJSONArray("comment_array");

                        // A new list for each course, so every course keeps its own comments.
                        childResult = new ArrayList<HashMap<String,String>>();

                        for (int k = 0; k < data1.length(); k++) {

                            storeChildValues = new HashMap<String, String>();

                            JSONObject row1 = (JSONObject) data1.get(k);
                            // These values are thrown away, but a missing "com" or "name" key
                            // throws JSONException here and stops the parse.
                            row1.getString("com");
                            row1.getString("name");

                            storeChildValues.put(USERNAME, row1.getString("name"));
                            storeChildValues.put(USERCOMMENT, row1.getString("com"));
                            storeChildValues.put(COMMENTDATE, row1.getString("dt"));
                            storeChildValues.put(USERRATING, row1.getString("rate"));

                            childResult.add(storeChildValues);


                        }




                        storeValues.put(COURSE_NAME, row.getString("name"));
                        storeValues.put(HOLE_YARD_PAR, row.getString("hole_par_yard"));
                        storeValues.put(IMAGE_URL, row.getString("image_link"));
                        storeValues.put(RATING, row.getString("rating"));
                        storeValues.put(COMMENT, row.getString("comment"));
                        storeValues.put(SYSTEM_COURSE_ID, row.getString("system_course_id"));
                        // Wraps the raw comment array as text in an object: a course with comments
                        // [a,b] is stored as {"message":[a,b]}.
                        storeValues.put("comment_array", "{\"message\":" + data1 + "}");


                        result.add(storeValues);
                        // Added at the same index as its course in result, which keeps the two
                        // lists aligned.
                        listOfMyLists.add(childResult);


                    }
                }
                else if(Result.equalsIgnoreCase("success") && (t_records<=0))
                {
                    customToast = new CustomToast(getApplicationContext(),"info","No Courses Found.");
                }
                else if(Result.equalsIgnoreCase("fail"))
                {
                    customToast = new CustomToast(getApplicationContext(),"info","No Courses Found.");
                }


                // A new adapter is built over the full accumulated lists after every response,
                // including failed ones.
                dataAdapter = new GetCourseReviewAdapter(TeeTimesViewReview.this, result,listOfMyLists);

                // The first page binds fresh. Later pages save the list state, set the adapter and
                // restore the state, so the view stays where the user scrolled instead of jumping
                // to the top.
                if(pagination.equalsIgnoreCase("0"))
                {
                    lv1.setAdapter(dataAdapter);
                    dataAdapter.notifyDataSetChanged();
                    lv1.setItemsCanFocus(true);
                }

                else
                {
                    Parcelable state = lv1.onSaveInstanceState();
                    lv1.setAdapter(dataAdapter);
                    dataAdapter.notifyDataSetChanged();
                    lv1.onRestoreInstanceState(state);
                    lv1.setItemsCanFocus(true);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            catch(NullPointerException e){
                popupWindow.dismiss();
                customToast = new CustomToast(getApplicationContext(),"info","No Courses Found.");

            }
            catch(IllegalArgumentException e) {

            }
            catch(RuntimeException e){
                popupWindow.dismiss();
                customToast = new CustomToast(getApplicationContext(),"info","No Courses Found.");

            }
            catch(Exception e){
                customToast = new CustomToast(getApplicationContext(),"info","No Courses Found.");

            }


        }




        /**
         * Joins the lines without newlines. If reading fails partway, the text read so far is
         * returned.
         */
        private StringBuilder inputStreamToString(InputStream is) {
            String rLine = "";
            StringBuilder answer = new StringBuilder();
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));
            try {
                while ((rLine = rd.readLine()) != null) {
                    answer.append(rLine);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return answer;
        }
    }
}
