/*
 * Wraps one private SharedPreferences file. Each getter reads its key with a default, so a fresh
 * install sees speed 0, theme 0 and an unread notice.
 */
package com.talvelor.multiwindow.M;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings: the overlay's bar speed and theme, and whether the policy notice has
 * been read.
 */
public class MyPref {
    private static final String PREFS_NAME = "my_prefs";
    private static final String BAR_SPEED = "bar_speed";
    private static final String WINDOW_THEME = "window_theme";
    private static final String POLICY_READ = "policy_read";
    private final SharedPreferences prefs;

    public MyPref(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 0 to 2; MultiWinService turns it into 250 + speed * 250 ms.
     */
    public int getBarSpeed() {
        // For example, speed 1 gives 250 + 250 = 500 ms.
        return prefs.getInt(BAR_SPEED, 0);
    }

    /**
     * An index into MultiWinService's seven themes.
     */
    public int getWindowTheme() {
        return prefs.getInt(WINDOW_THEME, 0);
    }

    public boolean isPolicyRead() {
        return prefs.getBoolean(POLICY_READ, false);
    }

    public void setPolicyRead(boolean read) {
        // apply writes to disk in the background, but the value is readable at once through this
        // object.
        prefs.edit().putBoolean(POLICY_READ, read).apply();
    }
}
