/*
 * Shows theme thumbnails and applies the tapped one to the running overlay. Each thumbnail stores
 * its index in the static flagfortheme, which MultiWinService's apps button reads to choose the
 * grid background, and sets the background of MultiWinService.llMultiWindow directly. If the
 * service flag is false, only a toast is shown; in both cases the activity then finishes. On
 * creation it also loads an interstitial ad and shows it once loading completes, and the home
 * button reopens MainActivity in a cleared task.
 */
package com.talvelor.multiwindow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class ThemeActivity extends Activity implements OnClickListener, InterstitialAdListener {

	ImageView theme0, theme1, theme2, theme3, theme4, theme5,theme6;
	Button dialg_apply, dialg_cancel;
	/**
	 * Shared with MultiWinService, and only values 0 to 5 are written here. Being static, it lasts
	 * only as long as the process, and a new process starts it at 0.
	 */
	public static int flagfortheme = 0;
	private ImageView home;
	private Bundle bundle;
	/**
	 * Request code matched in onActivityResult.
	 */
	private static final int FINAL_SAVE = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.hemesetting);

		bindView();
		showFbFullAd();
	}

	private InterstitialAd interstitialAd;

	/**
	 * Each view registers this activity as its click listener; onClick then dispatches on the view
	 * id.
	 */
	private void bindView() {

		theme0 = (ImageView) findViewById(R.id.theme0);
		theme0.setOnClickListener(this);
		theme1 = (ImageView) findViewById(R.id.theme1);
		theme1.setOnClickListener(this);
		theme2 = (ImageView) findViewById(R.id.theme2);
		theme2.setOnClickListener(this);
		theme3 = (ImageView) findViewById(R.id.theme3);
		theme3.setOnClickListener(this);
		theme4 = (ImageView) findViewById(R.id.theme4);
		theme4.setOnClickListener(this);
		theme5 = (ImageView) findViewById(R.id.theme5);
		theme5.setOnClickListener(this);

		home = (ImageView) findViewById(R.id.home);
		home.setOnClickListener(this);
	}

	private void showFbFullAd() {
		// The placement id comes from a string resource. loadAd works asynchronously, and
		// onAdLoaded shows the ad once it arrives.
		interstitialAd = new InterstitialAd(this,
				getString(R.string.fb_interstitial));

		interstitialAd.setAdListener(this);
		// load the ad
		interstitialAd.loadAd();
	}


	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed results are ignored.
		if (resultCode != RESULT_OK)
			return;

		switch (requestCode) {

		case FINAL_SAVE:
			// For this request the result data is expected to carry a "ToHome" boolean; when it is
			// true, this screen closes too.
			bundle = data.getExtras();
			boolean isHome = bundle.getBoolean("ToHome");

			if (isHome) {
				finish();
			}

			break;
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.home:
			Intent intent = new Intent(getApplicationContext(),
					MainActivity.class);
			// CLEAR_TASK together with NEW_TASK empties the existing task, so MainActivity becomes
			// its only activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.putExtra("ToHome", true);

			startActivity(intent);
			finish();
			break;
		case R.id.theme0:

			// llMultiWindow is assigned only in the service's onCreate, the same place that sets
			// this flag, so the check keeps it from being used while still null.
			if (MultiWinService.isServiceRunning) {
				flagfortheme = 0;
				MultiWinService.llMultiWindow
						.setBackgroundResource(R.drawable.theme0);
			} else {
				Toast.makeText(this, "Please Turn on Multi Window Service",
						Toast.LENGTH_SHORT).show();
			}
			finish();
			break;

		case R.id.theme1:
			if (MultiWinService.isServiceRunning) {
				flagfortheme = 1;
				MultiWinService.llMultiWindow
						.setBackgroundResource(R.drawable.theme1);
			} else {
				Toast.makeText(this, "Please Turn on Multi Window Service",
						Toast.LENGTH_SHORT).show();
			}
			finish();
			break;

		case R.id.theme2:
			if (MultiWinService.isServiceRunning) {
				flagfortheme = 2;
				MultiWinService.llMultiWindow
						.setBackgroundResource(R.drawable.theme2);
			} else {
				Toast.makeText(this, "Please Turn on Multi Window Service",
						Toast.LENGTH_SHORT).show();
			}
			finish();
			break;

		case R.id.theme3:
			if (MultiWinService.isServiceRunning) {
				flagfortheme = 3;
				MultiWinService.llMultiWindow
						.setBackgroundResource(R.drawable.theme3);
			} else {
				Toast.makeText(this, "Please Turn on Multi Window Service",
						Toast.LENGTH_SHORT).show();
			}
			finish();
			break;

		case R.id.theme4:
			if (MultiWinService.isServiceRunning) {
				flagfortheme = 4;
				MultiWinService.llMultiWindow
						.setBackgroundResource(R.drawable.theme4);
			} else {
				Toast.makeText(this, "Please Turn on Multi Window Service",
						Toast.LENGTH_SHORT).show();
			}
			finish();
			break;
			
		case R.id.theme5:
			if (MultiWinService.isServiceRunning) {
				flagfortheme = 5;
				MultiWinService.llMultiWindow
						.setBackgroundResource(R.drawable.theme5);
			} else {
				Toast.makeText(this, "Please Turn on Multi Window Service",
						Toast.LENGTH_SHORT).show();
			}
			finish();
			break;
		}

	}

	@Override
	public void onInterstitialDisplayed(Ad ad) {

	}

	@Override
	public void onInterstitialDismissed(Ad ad) {

	}

	@Override
	public void onError(Ad ad, AdError adError) {

	}

	@Override
	public void onAdLoaded(Ad ad) {
		// Show the ad when it's done loading.
		if (interstitialAd != null && interstitialAd.isAdLoaded()) {
			interstitialAd.show();
		}
	}

	@Override
	public void onBackPressed() {
		// Back only closes this screen; unlike the home button, it does not start MainActivity.
		finish();
		 
	}


		@Override
	public void onAdClicked(Ad ad) {
		
	}

}
