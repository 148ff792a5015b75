/*
 * Runs the app's launcher screen in Robolectric against a local catalogue server and prints what
 * that screen shows. The server starts first on a free loopback port. Its address goes into the
 * static CallApi.baseUrl before the activity is built, so any request made while the screen starts
 * reaches this server. The launch intent resolved by the package manager names the activity class,
 * which is built and driven through its lifecycle before print walks the window's view tree.
 */
package com.talvelor.multiwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;

import catalog.CatalogServer;

/**
 * The README's start example, kept out of the test run (its name does not end in Test): it does
 * the host's part. It starts the catalogue stand-in, points the app at it, launches the manifest's
 * MAIN/LAUNCHER activity as Android would and prints what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        HttpServer catalog = CatalogServer.start(0, Paths.get("stubs/catalog.tsv"));
        CallApi.baseUrl = "http://localhost:" + catalog.getAddress().getPort() + CatalogServer.PATH;
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() takes the activity through create, start, resume and visible, so the view tree
        // is attached and laid out before it is printed.
        Activity screen = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        System.out.println("Started " + screen.getClass().getSimpleName() + "; its screen shows:");
        print(screen.getWindow().getDecorView());
        catalog.stop(0);
    }

    private static void print(View view) {
        // A view that is invisible or gone is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Containers with no id and no text are not printed, but their children are still walked;
        // a printed line reads like TextView #title "Hi".
        if (view.getId() != View.NO_ID || view instanceof TextView) {
            System.out.println("  " + view.getClass().getSimpleName()
                    + (view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId()))
                    + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : ""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
