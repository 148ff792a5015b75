/*
 * Lists installed applications from a List of ApplicationInfo, each row showing the label and icon
 * that the PackageManager captured at construction returns. Tapping a row adds that package to
 * MultiWinService.favrtAppList unless a favourite with the same package name is already there. It
 * then reattaches MultiWinService.listOfapps to the favourites container and scrolls it to the
 * end. The getIcon, getLaunchIntent, getPackage and getlabel helpers read the same list by
 * position, so every position passed in must be in range of it.
 */
package com.talvelor.multiwindow;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

public class CustomAdapter extends ArrayAdapter<ApplicationInfo> {
    /**
     * The same list given to the ArrayAdapter superclass; positions from getView and the helpers
     * index into it.
     */
    List<ApplicationInfo> applist = null;
    Context context;
    /**
     * Layout resource inflated for each new row; it must contain the app_icon and app_name views
     * looked up in getView.
     */
    int                   id;
    PackageManager        pm;

    public CustomAdapter(Context context, int id, List<ApplicationInfo> applist) {
        super(context, id, applist);
        this.context = context;
        this.applist = applist;
        this.id = id;
        pm = context.getPackageManager();
    }

    public Drawable getIcon(int pos) {
        return pm.getApplicationIcon(applist.get(pos));
    }

    public Intent getLaunchIntent(int pos) {
        return pm.getLaunchIntentForPackage(applist.get(pos).packageName);
    }

    public String getPackage(int pos) {
        return applist.get(pos).packageName;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; only when none is offered is the layout inflated,
        // with no parent, so it is not attached here.
        View view = convertView;

        if (view == null) {
            LayoutInflater viewInflateService = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = viewInflateService.inflate(id, null);
        }

        // A new listener is set on every bind because a recycled view may still carry the listener
        // for the position it showed before.
        view.setOnClickListener(new ItemClickListener(pos));

        ApplicationInfo app_inforamtion = applist.get(pos);
        // A null entry in the list skips the label and icon update.
        if (null != app_inforamtion) {
            ImageView app_icon = (ImageView) view.findViewById(R.id.app_icon);
            TextView app_name = (TextView) view.findViewById(R.id.app_name);
            app_name.setText(pm.getApplicationLabel(app_inforamtion));
            app_icon.setImageDrawable(pm.getApplicationIcon(app_inforamtion));
        }
        return view;
    }

    public CharSequence getlabel(int pos) {
        return this.pm.getApplicationLabel(this.applist.get(pos));
    }

    class ItemClickListener implements View.OnClickListener {
        final int pos;

        ItemClickListener(final int pos) {
            this.pos = pos;
        }

        public void onClick(final View view) {
            boolean check = false;
            String packageName = getPackage(pos);
            // The scan compares package names only, so a package already among the favourites is
            // not added again under any label.
            for (InformationModel _app : MultiWinService.favrtAppList) {
                if (_app.pkgName.equals(packageName)) {
                    check = true;
                    Toast.makeText(context, "App Already in your Favourite List", Toast.LENGTH_SHORT).show();
                }
            }
            if (check == false) {
                MultiWinService.favrtAppList.add(new InformationModel(packageName, (String)getlabel(pos)));
                // Setting the adapter again makes the favourites container redraw from the updated
                // list.
                MultiWinService.favrtAppContainer.setAdapter(MultiWinService.listOfapps);
                MultiWinService.scrollMyListViewToBottom();
            }
        }
    }
}
