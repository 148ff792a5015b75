/*
 * Static helpers that drive Robolectric the way Android would. launch resolves the manifest's
 * launcher intent, nextActivity reads the last recorded start request, and follow builds the
 * activity that intent names. Tests chain them as follow(nextActivity()) to move from screen to
 * screen. newProcess resets statics that survive between tests in one JVM, and waitFor pumps the
 * main looper for work posted from background threads.
 */
package com.talvelor.multiwindow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * The parts that Android plays for the tests: starting what an intent names, installing apps,
 * running animations to their end, and a fresh process's static state.
 */
final class Host {

    private Host() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Clears what a new process would not have. */
    static void newProcess() {
        // Statics outlive a test. Without this reset, a service flagged as running or favourites
        // from an earlier test would carry over.
        MultiWinService.isServiceRunning = false;
        MultiWinService.favrtAppList = new ArrayList<InformationModel>();
        ThemeActivity.flagfortheme = 0;
    }

    /** Starts the manifest's launcher activity. */
    static Splash launch() {
        return follow(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }

    static Intent nextActivity() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Creates and shows the activity that the intent names. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup() drives create, start, post-create, resume and visible, so the returned
            // activity is on screen.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Installs a package whose activity is listed in the launcher. */
    static void install(String packageName) {
        ShadowPackageManager packageManager = shadowOf(app().getPackageManager());
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        // addActivityIfNotPresent leaves an existing component unchanged. The MAIN/LAUNCHER filter
        // is what launcher queries match.
        packageManager.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(main, launcher);
    }

    static void finish(Animation animation) {
        // The first call at time 0 fixes the start time. The call past the duration then ends the
        // animation and fires its end listener.
        animation.getTransformation(0, new Transformation());
        animation.getTransformation(animation.getDuration() + 1, new Transformation());
    }

    /** Runs the main looper until the condition holds, for work that other threads post. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 250 rounds of 20 ms, about 5 seconds. It returns without failing when time runs
        // out, leaving the caller's asserts to fail.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
