/*
 * Main settings screen for the multi-window overlay service. The toggle starts or stops
 * MultiWinService; on SDK 23 and up it first opens the overlay permission screen when the app may
 * not draw over other apps. The high, medium and low icons set the service's static show and hide
 * animations to 200, 500 or 750 ms and highlight the chosen icon. On create the screen loads a
 * com.facebook.ads interstitial and, when online, a banner, and it shows the policy dialog until
 * do-not-show-again is ticked. Back opens Splash as the only activity of a new task.
 */
package com.talvelor.multiwindow;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.talvelor.multiwindow.M.MyPref;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, InterstitialAdListener {
    /**
     * Request code checked in onActivityResult; a RESULT_OK result with this code and a true
     * ToHome extra finishes the activity.
     */
    private static final int FINAL_SAVE = 20;
    public static int[] windowThemes;
    public static int theme = 0;
    public static int OVERLAY_PERMISSION_REQ_CODE;
    ToggleButton activatorToggle;
    private AdView adViewfb;
    private Bundle bundle;
    ImageView high;
    private InterstitialAd interstitialAd;

    ImageView low;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    ImageView medium;
    Dialog myDialog;
    MyPref my_prefs;
    int prev_theme;
    /**
     * Views
     */
    private Button themeSelectorBt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        bindView();
        showFbFullAd();
        showFBBannerAd();
        // my_prefs is created after bindView; the policy notice shows until DoNotShowAgainListener
        // marks it read there.
        my_prefs = new MyPref(getApplicationContext());
        if (!my_prefs.isPolicyRead()) {
            myDialog = new Dialog(this);
            myDialog.setContentView(R.layout.policy_dialog);
            myDialog.findViewById(R.id.policy_ok).setOnClickListener(
                    new DoNotShowAgainListener((CheckBox) myDialog.findViewById(R.id.do_not_show_again)));
            myDialog.show();
        }
    }

    /**
     * Bind Views with the layout ID's
     */
    private void bindView() {

        activatorToggle = (ToggleButton) findViewById(R.id.service_activator);
        activatorToggle.setOnClickListener(this);
        // The toggle mirrors the service's static running flag, so reopening the screen shows the
        // current state.
        activatorToggle.setChecked(MultiWinService.isServiceRunning);

        themeSelectorBt = (Button) findViewById(R.id.theme_selector);
        themeSelectorBt.setOnClickListener(this);

        high = (ImageView) findViewById(R.id.high);
        high.setOnClickListener(this);
        low = (ImageView) findViewById(R.id.low);
        low.setOnClickListener(this);
        medium = (ImageView) findViewById(R.id.medium);
        medium.setOnClickListener(this);
    }

    private void showFbFullAd() {
        // This activity is the ad listener; its onAdLoaded shows the interstitial as soon as it
        // arrives.
        interstitialAd = new InterstitialAd(this, getString(R.string.fb_interstitial));
        interstitialAd.setAdListener(this);
        interstitialAd.loadAd();

    }

    /**
     * A null NetworkInfo means there is no active network and gives false; a connection that is
     * still connecting counts as online.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    private void showFBBannerAd() {
        RelativeLayout adViewContainer = (RelativeLayout) findViewById(R.id.adViewContainer_Banner);
        // When offline, the banner container is set to GONE so it takes no space and no AdView is
        // created.
        if (isOnline()) {
            adViewContainer.setVisibility(View.VISIBLE);
            adViewfb = new AdView(this, getString(R.string.fb_Banner), AdSize.BANNER_320_50);
            adViewContainer.addView(adViewfb);
            adViewfb.loadAd();
        } else {
            adViewContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // Both ad objects are destroyed before super.onDestroy; either may be null if it was never
        // created, as the banner is when offline.
        if (adViewfb != null) {
            adViewfb.destroy();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The Splash intent uses NEW_TASK with CLEAR_TASK, so it starts as the only activity in a
        // fresh task and receives ToHome set to true.
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), Splash.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("ToHome", true);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.service_activator:
                // The overlay permission check runs from SDK 23 on, where the permission is granted
                // at run time. Below 23 the toggle starts or stops the service directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.canDrawOverlays(this)) {
                        // On this tap the settings screen opens, the service is not started and the
                        // toggle stays off; a later tap starts it once permission is granted.
                        activatorToggle.setChecked(false);
                        startActivityForResult(
                                new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()))
                                , OVERLAY_PERMISSION_REQ_CODE);
                    } else if (activatorToggle.isChecked()) {
                        showFullAdGoogle();
                        startService(new Intent(getApplicationContext(), MultiWinService.class));
                    } else {
                        // Stopping the service turns all three speed icons to the aaa colour,
                        // since no speed is then active.
                        high.setColorFilter(getResources().getColor(R.color.aaa));
                        medium.setColorFilter(getResources().getColor(R.color.aaa));
                        low.setColorFilter(getResources().getColor(R.color.aaa));
                        stopService(new Intent(getApplicationContext(), MultiWinService.class));
                    }
                } else {
                    if (activatorToggle.isChecked()) {
                        showFullAdGoogle();
                        startService(new Intent(getApplicationContext(), MultiWinService.class));
                    } else {
                        high.setColorFilter(getResources().getColor(R.color.aaa));
                        medium.setColorFilter(getResources().getColor(R.color.aaa));
                        low.setColorFilter(getResources().getColor(R.color.aaa));
                        stopService(new Intent(getApplicationContext(), MultiWinService.class));
                    }
                }
                break;
            case R.id.theme_selector:
                Intent i = new Intent(this, ThemeActivity.class);
                startActivity(i);
                break;

            case R.id.high:
                // Durations change only while MultiWinService.isServiceRunning is true; otherwise
                // all icons keep the aaa colour and a toast asks to turn the service on.
                if (MultiWinService.isServiceRunning) {
                    // 200 ms for both animations, the fastest of the three settings.
                    MultiWinService.animHideWindow.setDuration(200);
                    MultiWinService.animShowWindow.setDuration(200);
                    high.setColorFilter(getResources().getColor(R.color.white));
                    medium.setColorFilter(getResources().getColor(R.color.aaa));
                    low.setColorFilter(getResources().getColor(R.color.aaa));
                } else {
                    Toast.makeText(this, "Please Turn on Multi Window Service", Toast.LENGTH_SHORT).show();
                    high.setColorFilter(getResources().getColor(R.color.aaa));
                    medium.setColorFilter(getResources().getColor(R.color.aaa));
                    low.setColorFilter(getResources().getColor(R.color.aaa));
                }
                break;

            case R.id.medium:
                if (MultiWinService.isServiceRunning) {
                    // 500 ms for both the hide and show animations, the middle setting.
                    MultiWinService.animHideWindow.setDuration(500);
                    medium.setColorFilter(getResources().getColor(R.color.white));
                    high.setColorFilter(getResources().getColor(R.color.aaa));
                    low.setColorFilter(getResources().getColor(R.color.aaa));
                    MultiWinService.animShowWindow.setDuration(500);
                } else {
                    high.setColorFilter(getResources().getColor(R.color.aaa));
                    medium.setColorFilter(getResources().getColor(R.color.aaa));
                    low.setColorFilter(getResources().getColor(R.color.aaa));
                    Toast.makeText(this, "Please Turn on Multi Window Service", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.low:
                if (MultiWinService.isServiceRunning) {
                    // 750 ms for both animations, the slowest setting.
                    MultiWinService.animHideWindow.setDuration(750);
                    high.setColorFilter(getResources().getColor(R.color.aaa));
                    medium.setColorFilter(getResources().getColor(R.color.aaa));
                    low.setColorFilter(getResources().getColor(R.color.white));
                    MultiWinService.animShowWindow.setDuration(750);
                } else {
                    high.setColorFilter(getResources().getColor(R.color.aaa));
                    medium.setColorFilter(getResources().getColor(R.color.aaa));
                    low.setColorFilter(getResources().getColor(R.color.aaa));
                    Toast.makeText(this, "Please Turn on Multi Window Service", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void showFullAdGoogle() {

        // A new Google Mobile Ads interstitial is built each time the service is switched on; its
        // listener shows it once it has loaded.
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                showInterstitial();
            }
        });

    }

    private void showInterstitial() {
        // isLoaded makes sure the ad is not shown before it is ready.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results are handled, and data is read without a null check, so a
        // FINAL_SAVE result must carry extras.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case FINAL_SAVE:
                    bundle = data.getExtras();

                    if (bundle.getBoolean("ToHome")) {
                        finish();
                    }

                    break;
            }
        }
    }

    public void onInterstitialDisplayed(Ad ad) {
        // Interstitial displayed callback
    }

    public void onInterstitialDismissed(Ad ad) {
        // Interstitial dismissed callback
    }

    public void onError(Ad ad, AdError adError) {
        // Ad error callback
    }

    /**
     * Called by the com.facebook.ads library for the interstitial requested in showFbFullAd, which
     * is then shown at once.
     */
    public void onAdLoaded(Ad ad) {
        // Interstitial is loaded and ready to be displayed
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }

    public void onAdClicked(Ad ad) {
        // Ad clicked callback
    }

    class CheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
        final Dialog dialog;

        CheckedChangeListener(final Dialog dialog) {
            this.dialog = dialog;
        }

        public void onCheckedChanged(final RadioGroup group, final int checkedId) {
        }
    }

    class DoNotShowAgainListener implements View.OnClickListener {
        final CheckBox doNotShowAgain;

        DoNotShowAgainListener(final CheckBox doNotShowAgain) {
            this.doNotShowAgain = doNotShowAgain;
        }

        /**
         * The dialog closes either way; only a ticked box records the policy as read, so an
         * unticked close shows the dialog again on the next onCreate.
         */
        public void onClick(final View v) {
            myDialog.dismiss();
            if (doNotShowAgain.isChecked()) {
                my_prefs.setPolicyRead(true);
            }
        }
    }
}
