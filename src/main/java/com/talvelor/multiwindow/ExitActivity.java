/*
 * Shows an exit screen with a yes/no confirmation and a grid of other apps fetched from a remote
 * endpoint. CallApiForBackDialog requests the list on a background thread and fills the shared
 * Utils lists of icon URLs, names and links in step from the JSON "data" array. It then calls
 * showMoreApps, which attaches a BackActivityListAdapter on the UI thread. Tapping a grid cell
 * opens that entry's link with ACTION_VIEW. Yes finishes the activity; No returns to Splash with a
 * custom transition.
 */
package com.talvelor.multiwindow;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExitActivity extends Activity {
    GridView      appGrid;
    LinearLayout  llConfirmExit;
    TextView      no;
    TextView      yes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);

        // The three Utils lists are static and shared, so they are emptied before a new fetch
        // appends to them.
        Utils.listIcon_back.clear();
        Utils.listName_back.clear();
        Utils.listUrl_back.clear();

        appGrid = (GridView) findViewById(R.id.backActivityAppGrid);
        if (Utils.listIcon_back.size() > 0) {
            showMoreApps();
        } else {
            CallApiForBackDialog();
        }
        // The confirm buttons are bound at once, whether or not the grid has loaded.
        bindConfirmExit();

    }

    private void bindConfirmExit() {

        llConfirmExit = (LinearLayout) findViewById(R.id.llConfirmExit);
        yes = (TextView) findViewById(R.id.btnYes);
        no = (TextView) findViewById(R.id.btnNo);

        yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();

            }
        });
        no.setOnClickListener(new View.OnClickListener() {

            // ActivityOptions.makeCustomAnimation and startActivity with an options Bundle need
            // API 16, hence the TargetApi annotation.
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN) @Override
            public void onClick(View arg0) {

                Intent i = new Intent(getApplicationContext(), Splash.class);
                // FLAG_ACTIVITY_CLEAR_TOP clears the activities above an existing Splash in the
                // task rather than stacking another one on top.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ActivityOptions options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.animation1,
                        R.anim.animation2);
                Bundle bndlanimation = options.toBundle();
                startActivity(i, bndlanimation);
                finish();

            }
        });
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    private void CallApiForBackDialog() {
        Utils.listIcon_back.clear();
        Utils.listName_back.clear();
        Utils.listUrl_back.clear();

        // The request runs on a new thread so the main thread is not blocked; the adapter is later
        // posted to the UI thread in showMoreApps.
        new Thread(new Runnable() {

            public void run() {
                // The request path joins the acc_exit_no and appid string resources with a slash;
                // the first argument is passed empty.
                CallApi.callGet("", getString(R.string.acc_exit_no) + "/" + getString(R.string.appid), false,
                        new CallApi.ResultCallBack() {

                            @Override
                            public void onSuccess(int code, String response) {
                                System.out.println("Response-" + response);
                                System.out.println("Code-" + code);
                                try {
                                    // Each element of "data" must have application_name,
                                    // application_link and icon. getString throws JSONException
                                    // when one is missing, which ends the loop and skips
                                    // showMoreApps, keeping only the entries added so far.
                                    JSONObject json = new JSONObject(response);
                                    JSONArray jArray = json.getJSONArray("data");
                                    for (int d = 0; d < jArray.length(); d++) {
                                        /****** Process each JSON Node ************/
                                        JSONObject objJson = jArray.getJSONObject(d);

                                        String image_name = objJson.getString("application_name");
                                        String image_link = objJson.getString("application_link");
                                        // The icon field is a file name appended to a fixed image
                                        // base path to form the full icon URL.
                                        String image_url = "http://catalog.example/diversity2/images/" + objJson.getString("icon");
                                        System.out.println("photo_url -" + image_name);
                                        System.out.println("photo_url -" + image_link);
                                        System.out.println("photo_url -" + image_url);
                                        // The three lists are appended together, so index i in
                                        // each belongs to the same app; the adapter and the click
                                        // handler rely on this.
                                        Utils.listIcon_back.add(image_url);
                                        Utils.listName_back.add(image_name);
                                        Utils.listUrl_back.add(image_link);

                                    }
                                    showMoreApps();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            // On failure or cancellation nothing is added, so the grid stays
                            // empty.
                            @Override
                            public void onFailure(int code, String response) {

                            }

                            @Override
                            public void onCancelled() {

                            }
                        });
            }
        }).start();

    }

    private void showMoreApps() {

        // The adapter receives links, icons and names in that order.
        BackActivityListAdapter adapterApp = new BackActivityListAdapter(this, Utils.listUrl_back, Utils.listIcon_back,
                Utils.listName_back);

        // Attaching the adapter is posted to the UI thread because this method is reached from the
        // request callback on the background thread.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                appGrid.setAdapter(adapterApp);

            }
        });

        appGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The clicked position indexes listUrl_back, which matches the order in which the
                // entries were appended.
                Uri uri = Uri.parse(Utils.listUrl_back.get(position));
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(myAppLinkToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(ExitActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG)
                            .show();
                }

            }
        });

    }

}
