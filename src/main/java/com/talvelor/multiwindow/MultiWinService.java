/*
 * Runs an overlay panel drawn over other apps through the WindowManager. A show/hide button slides
 * open a side bar listing favourite apps, and a grid of every launchable installed app is used to
 * edit that list. Favourites live in the static favrtAppList; it is read from appInfo.dat in the
 * app's files directory in onCreate, and written back whenever edit mode ends and in onDestroy.
 * executionMode is false only while the editing grid is open, and every path that closes the panel
 * or opens settings first leaves edit mode by hiding the grid, saving and rebinding the adapter.
 * The hide animation's end listener swaps the bar back out for the show/hide button.
 */
package com.talvelor.multiwindow;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.talvelor.multiwindow.M.MyPref;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class MultiWinService extends Service implements OnClickListener {
	/**
	 * Static so the static scrollMyListViewToBottom can reach the adapter and list view. All of
	 * these are null until onCreate assigns them.
	 */
	static FavoriteAppCustomAdapter listOfapps;
	static ArrayList<InformationModel> favrtAppList = new ArrayList<InformationModel>();
	static LinearLayout appContainer;
	Button showhide;
	/**
	 * True while the bar only launches favourites; false while the app grid is open for editing.
	 */
	static boolean executionMode;
	WindowManager windowManager;
	public static LinearLayout llMultiWindow;
	protected int id = 0;
	LinearLayout layoutBg;
	WindowManager.LayoutParams layoutParams;
	View myView;
	Animation bounceDown;
	MyPref myPrefs;
	/**
	 * Both loadAppData and saveAppsData use this path, so it must be set before either is called.
	 */
	static String APP_DATA_PATH;
	static ListView favrtAppContainer;
	static Animation animHideWindow, animShowWindow;
	static boolean isServiceRunning = false;
	int[] theme = { R.drawable.theme0, R.drawable.theme1, R.drawable.theme2,
			R.drawable.theme3, R.drawable.theme4, R.drawable.theme5,
			R.drawable.theme6, };

	/**
	 * Only the settings button is routed here. If edit mode is open it is closed and saved first,
	 * so pending favourite changes are kept before MainActivity takes over.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_bt:
			if (!executionMode) {
				appContainer.setVisibility(View.GONE);
				executionMode = true;
				saveAppsData();
				layoutBg.setBackgroundColor(Color.TRANSPARENT);
				favrtAppContainer.setAdapter(listOfapps);
			}
			// The hide animation's end listener later sets the bar to GONE and the show/hide
			// button to VISIBLE.
			llMultiWindow.startAnimation(animHideWindow);
			showhide.startAnimation(animHideWindow);

			Intent iM = new Intent(this, MainActivity.class);
			// Starting an activity from a service context needs FLAG_ACTIVITY_NEW_TASK.
			iM.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(iM);

			break;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service only runs when started.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		myPrefs = new MyPref(getApplicationContext());

		executionMode = true;
		APP_DATA_PATH = getFilesDir() + "/appInfo.dat";

		System.out.println("robin i don't know " + APP_DATA_PATH);
		loadAppData();

		isServiceRunning = true;

		// A WRAP_CONTENT-wide, full-height overlay. NOT_TOUCH_MODAL lets touches outside the view
		// reach the apps beneath, and NOT_FOCUSABLE keeps key focus with them. WATCH_OUTSIDE_TOUCH
		// still reports outside taps to myView's touch listener, which closes the bar.
		layoutParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.TYPE_PHONE,
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
				PixelFormat.RGBA_8888);

		layoutParams.gravity = Gravity.LEFT;
		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		animShowWindow = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.show_anim);
		// Duration grows by 250 ms per speed step: speed 0 gives 250 ms and speed 2 gives 750 ms.
		animShowWindow.setDuration(250 + (myPrefs.getBarSpeed() * 250));
		animHideWindow = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.hide_anim);
		animHideWindow.setDuration(250 + (myPrefs.getBarSpeed() * 250));
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		myView = inflater.inflate(R.layout.overlay_layout, null);

		showhide = (Button) myView.findViewById(R.id.show_hide_bt);

		llMultiWindow = (LinearLayout) myView
				.findViewById(R.id.ll_multi_window_container);
		llMultiWindow.setBackgroundResource(theme[myPrefs.getWindowTheme()]);

		LinearLayout llbt = (LinearLayout) myView.findViewById(R.id.ll_bt);

		bounceDown = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.bounce_anim);

		layoutBg = (LinearLayout) myView.findViewById(R.id.ll_bg);

		GridView gV = (GridView) myView.findViewById(R.id.app_grid);
		appContainer = (LinearLayout) myView.findViewById(R.id.app_container);

		favrtAppContainer = (ListView) myView
				.findViewById(R.id.favrt_app_container);

		Button appsBt = (Button) myView.findViewById(R.id.apps_bt);
		Button settingBt = (Button) myView.findViewById(R.id.setting_bt);
		Button okBt = (Button) myView.findViewById(R.id.ok_bt);

		PackageManager pmObject = getPackageManager();
		// Flag 0 returns every installed package. The loop keeps only those with a launch intent,
		// so the grid shows launchable apps alone.
		List<PackageInfo> pkgAppsList = pmObject.getInstalledPackages(0);
		ArrayList<ApplicationInfo> aList = new ArrayList<ApplicationInfo>();
		for (PackageInfo aPackageInfo : pkgAppsList) {
			if (pmObject.getLaunchIntentForPackage(aPackageInfo.packageName) != null)
				aList.add(aPackageInfo.applicationInfo);
		}

		CustomAdapter customAdapter = new CustomAdapter(getApplicationContext(),
				R.layout.grid_app_layout, aList);
		listOfapps = new FavoriteAppCustomAdapter(getApplicationContext(),
				R.layout.fav_list_layout, favrtAppList);
		gV.setAdapter(customAdapter);
		favrtAppContainer.setAdapter(listOfapps);
		// Makes the bar visible, removes favourites that can no longer be launched, then plays the
		// show animation and hides the button.
		showhide.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				llMultiWindow.setVisibility(View.VISIBLE);

				// Drop favourites whose app can no longer be launched
				for (int i = 0; i < favrtAppList.size(); i++) {
					if (listOfapps.getLaunchIntent(i) == null) {
						favrtAppList.remove(i);
						// Stepping back revisits the slot the next item shifted into. Removing
						// index 1 of [a, b, c] moves c to index 1, and i-- then i++ checks index 1
						// again.
						i--;
						// Reassigning the adapter makes the list view rebuild its rows after the
						// removal.
						favrtAppContainer.setAdapter(listOfapps);
					}
				}

				llMultiWindow.startAnimation(animShowWindow);
				showhide.setVisibility(View.GONE);

			}
		});

		showhide.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				showhide.setVisibility(View.GONE);
				return true;
			}
		});

		// Consuming every touch on the button strip keeps it from reaching myView's listener,
		// which would otherwise start closing the bar.
		llbt.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;

			}
		});

		// Enters edit mode: shows the app grid with a themed background, plays the bounce
		// animation and clears executionMode.
		appsBt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				appContainer.setVisibility(View.VISIBLE);
				// The background follows the theme last picked in ThemeActivity. A flagfortheme
				// value outside 0 to 5 leaves the background unchanged.
				if (ThemeActivity.flagfortheme == 0) {
					layoutBg.setBackgroundResource(R.drawable.bg1);
					 layoutBg.setBackgroundResource(R.drawable.theme_bg1);
				} else if (ThemeActivity.flagfortheme == 1) {
					layoutBg.setBackgroundResource(R.drawable.theme_bg2);

				} else if (ThemeActivity.flagfortheme == 2) {
					layoutBg.setBackgroundResource(R.drawable.theme_bg3);

				} else if (ThemeActivity.flagfortheme == 3) {
					layoutBg.setBackgroundResource(R.drawable.theme_bg4);

				} else if (ThemeActivity.flagfortheme == 4) {
					layoutBg.setBackgroundResource(R.drawable.theme_bg5);

				} else if (ThemeActivity.flagfortheme == 5) {
					layoutBg.setBackgroundResource(R.drawable.theme_bg6);

				} 
				

				appContainer.startAnimation(bounceDown);

				executionMode = false;
				// Reassigning the adapter forces the favourite rows to be rebuilt now that
				// executionMode has changed.
				favrtAppContainer.setAdapter(listOfapps);
			}
		});

		gV.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long rowId) {
			}
		});

		favrtAppContainer.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long rowId) {
			}
		});

		// Leaves edit mode and persists the edited favourites at once, instead of waiting for the
		// service to be destroyed.
		okBt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				appContainer.setVisibility(View.GONE);
				executionMode = true;
				saveAppsData();
				layoutBg.setBackgroundColor(Color.TRANSPARENT);
				favrtAppContainer.setAdapter(listOfapps);
			}
		});

		settingBt.setOnClickListener(this);

		// Fires for touches on the overlay and, because of WATCH_OUTSIDE_TOUCH, for taps outside
		// it. When the bar is open it starts hiding it and ends any open edit mode with a save.
		// Returning false leaves the event unconsumed.
		myView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if (llMultiWindow.getVisibility() == View.VISIBLE) {
					llMultiWindow.startAnimation(animHideWindow);

					if (!executionMode) {
						appContainer.setVisibility(View.GONE);
						executionMode = true;
						saveAppsData();
						layoutBg.setBackgroundColor(Color.TRANSPARENT);
						favrtAppContainer.setAdapter(listOfapps);
					}

				}
				return false;
			}
		});

		// Visibility is changed only when the animation ends, so the bar stays on screen while it
		// slides away.
		animHideWindow.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				llMultiWindow.setVisibility(View.GONE);
				showhide.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});

		animShowWindow.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});

		// Added last, so the window appears with every listener and adapter already in place.
		windowManager.addView(myView, layoutParams);
	}

	/**
	 * If the file is missing the list starts empty, and a null read is also replaced by an empty
	 * list. On any exception a toast is shown and favrtAppList keeps its previous contents; on
	 * first start that is the empty list from the field initializer.
	 */
	private void loadAppData() {

		try {
			if (new File(APP_DATA_PATH).exists()) {
				try (FileInputStream fileIn = new FileInputStream(APP_DATA_PATH);
						ObjectInputStream inputStreamO = new ObjectInputStream(fileIn)) {
					favrtAppList = (ArrayList<InformationModel>) inputStreamO
							.readObject();
				}
				if (favrtAppList == null) {
					favrtAppList = new ArrayList<InformationModel>();
				}

			} else {
				favrtAppList = new ArrayList<InformationModel>();
			}

		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "Failed to load data",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Overwrites the file with the whole list using Java serialization, so every InformationModel
	 * in it must be Serializable. Any failure is reported only by a toast.
	 */
	private void saveAppsData() {
		try (FileOutputStream fileOut = new FileOutputStream(APP_DATA_PATH);
				ObjectOutputStream outputStreamO = new ObjectOutputStream(fileOut)) {
			outputStreamO.writeObject(favrtAppList);
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "Failed to save data",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Only usable after onCreate has set the static views. Posting to the list view defers the
	 * selection until pending layout has run, so the newest last row can be selected.
	 */
	public static void scrollMyListViewToBottom() {
		favrtAppContainer.post(new Runnable() {

			@Override
			public void run() {

				favrtAppContainer.setSelection(listOfapps.getCount() - 1);
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (myView != null) {
			// Clearing myView makes a repeated onDestroy skip removing a view that is already
			// gone.
			windowManager.removeView(myView);
			myView = null;
		}
		saveAppsData();
		// ThemeActivity checks this flag before touching llMultiWindow.
		isServiceRunning = false;

	}

	class SettingClickListener implements OnClickListener {

		final LinearLayout appContainer, layoutBg;

		SettingClickListener(final LinearLayout appContainer,
				final LinearLayout layoutBg) {
			this.appContainer = appContainer;
			this.layoutBg = layoutBg;
		}

		@Override
		public void onClick(View v) {
			if (!executionMode) {
				appContainer.setVisibility(View.GONE);
				executionMode = true;
				saveAppsData();
				layoutBg.setBackgroundColor(Color.TRANSPARENT);
				favrtAppContainer.setAdapter(listOfapps);
			}
			llMultiWindow.startAnimation(animHideWindow);

			Intent iM = new Intent(MultiWinService.this, MainActivity.class);
			iM.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(iM);
		}
	}

}
