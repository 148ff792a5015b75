/*
 * Adapts the favourites list of InformationModel entries, showing each stored label and an icon
 * looked up by package name. What a row tap does depends on MultiWinService.executionMode. When it
 * is set, the tap launches the app if a launch intent exists and starts the hide animation on the
 * multi-window strip; otherwise it removes the entry and reattaches the adapter. The same flag
 * decides in getView whether the close_sign marker is shown, so rows must be rebound after the
 * flag changes.
 */
package com.talvelor.multiwindow;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class FavoriteAppCustomAdapter extends ArrayAdapter<InformationModel> {
  List<InformationModel> applist   = null;
  Context                context;
  int                    id;
  PackageManager         pm;

    class ItemClickListener implements View.OnClickListener {
        final int pos;

        ItemClickListener(int i) {
            this.pos = i;
        }

        public void onClick(View v) {
            if (MultiWinService.executionMode) {
                // An app removed since the strip opened has no launch intent and starts nothing.
                Intent launchIntent = getLaunchIntent(this.pos);
                if (launchIntent != null) {
                    context.startActivity(launchIntent);
                }
                MultiWinService.llMultiWindow.startAnimation(MultiWinService.animHideWindow);
                return;
            }
            // Removing by position shifts later entries down; reattaching
            // MultiWinService.listOfapps redraws the rows so each listener matches its entry's new
            // position.
            MultiWinService.favrtAppList.remove(this.pos);
            MultiWinService.favrtAppContainer.setAdapter(MultiWinService.listOfapps);
        }
    }

  public FavoriteAppCustomAdapter(Context context,int id, List<InformationModel> applist) {
        super(context, id, applist);
    this.context = context;
    this.applist = applist;
    this.id = id;
    pm = context.getPackageManager();
  }

  /**
   * Returns null when the package is no longer installed, and the row then shows no icon.
   */
  public Drawable getIcon(int pos) {
      try {
          return pm.getApplicationIcon(pm.getApplicationInfo(this.applist.get(pos).pkgName, 0));
      } catch(android.content.pm.PackageManager.NameNotFoundException e){
          e.printStackTrace();
          return null;
      }
  }

  public Intent getLaunchIntent(int pos) {
      return pm.getLaunchIntentForPackage(this.applist.get(pos).pkgName);
  }

  @Override
  public View getView(final int pos,View v ,final ViewGroup parent) {
      View view = v;
      if (view == null) {
          LayoutInflater viewInflateService = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
          view = viewInflateService.inflate(id, null);
      }
      // The listener is rebound each time so that a recycled row acts on its current position.
      view.setOnClickListener(new ItemClickListener(pos));
      TextView favrtAppName = (TextView) view.findViewById(R.id.favrt_app_name);
      ImageView favrtAppIcon = (ImageView) view.findViewById(R.id.favrt_app_icon);
      // The icon and name are made unfocusable so focus stays with the row.
      favrtAppIcon.setFocusable(false);
      favrtAppName.setFocusable(false);
      ImageView imageView = (ImageView) view.findViewById(R.id.close_sign);

      // The close marker shows only when executionMode is off, which is the mode where a tap
      // removes the entry.
      if (MultiWinService.executionMode) {
          imageView.setVisibility(View.GONE);
      }else {
          imageView.setVisibility(View.VISIBLE);
      }

      favrtAppName.setText(getlabel(pos));
      favrtAppIcon.setImageDrawable(getIcon(pos));
      return view;
  }

  public CharSequence getlabel(int pos) {
      // The label is the one stored when the favourite was added; it is not read again from the
      // PackageManager.
      return this.applist.get(pos).appLabel;
  }
}
