/*
 * Binds three parallel lists to grid cells. getCount follows the names, and getItem returns the
 * link at the same position. getView fills in a cell's name and starts a thread that downloads its
 * icon and posts the bitmap back to the view. The image view's tag records which icon URL the cell
 * was last bound to; that one value both skips repeat downloads and stops late downloads from
 * landing in a reused cell.
 */
package com.talvelor.multiwindow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * The exit screen's grid of other apps: one cell a name and an icon, the icon fetched from its URL
 * off the UI thread. The lists share one order; taps are handled by ExitActivity.
 */
public class BackActivityListAdapter extends BaseAdapter {
    Context context;
    /**
     * All three lists are read at the same position. getCount uses listName, so listUrl and
     * listIcon must be at least as long, or getItem and getView throw.
     */
    ArrayList<String> listUrl, listIcon, listName;

    public BackActivityListAdapter(Context context, ArrayList<String> listUrl, ArrayList<String> listIcon,
            ArrayList<String> listName) {
        this.context = context;
        this.listUrl = listUrl;
        this.listIcon = listIcon;
        this.listName = listName;
    }

    @Override
    public int getCount() {
        return listName.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the link for the position, not the name, so a click handler can open it
        // directly.
        return listUrl.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // attachToRoot is false because the grid adds the returned view itself.
            view = LayoutInflater.from(context).inflate(R.layout.grid_app_layout, parent, false);
        }
        ((TextView) view.findViewById(R.id.app_name)).setText(listName.get(position));
        final ImageView icon = (ImageView) view.findViewById(R.id.app_icon);
        final String iconUrl = listIcon.get(position);
        // A cell bound again to the same icon (the grid binds cells on every layout pass) keeps what
        // it shows and fetches nothing.
        if (iconUrl.equals(icon.getTag())) {
            return view;
        }
        // The placeholder stays until the icon arrives, or for good when it cannot be fetched.
        icon.setImageResource(android.R.drawable.sym_def_app_icon);
        // The tag is set before the thread starts, so the check made when the bitmap is posted
        // compares against this binding's URL.
        icon.setTag(iconUrl);
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    InputStream in = new URL(iconUrl).openStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    // post runs the runnable on the UI thread, the only thread allowed to change
                    // the view.
                    icon.post(new Runnable() {

                        @Override
                        public void run() {
                            // A recycled cell may show another app by now.
                            if (bitmap != null && iconUrl.equals(icon.getTag())) {
                                icon.setImageBitmap(bitmap);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
        return view;
    }
}
