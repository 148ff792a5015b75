/*
 * Follows the user's path through Splash, the settings screen (MainActivity) and ThemeActivity,
 * checking the intents they start and the service animations and backgrounds they change.
 * ShadowSettings decides whether overlays are allowed, and the shadow application records started
 * and stopped services. A started service is then built by hand from the recorded intent. Each
 * test resets process statics first.
 */
package com.talvelor.multiwindow;

import static com.talvelor.multiwindow.Host.app;
import static com.talvelor.multiwindow.Host.follow;
import static com.talvelor.multiwindow.Host.launch;
import static com.talvelor.multiwindow.Host.nextActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.facebook.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

/**
 * Splash, the settings screen and the theme picker.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    /**
     * Together the two flags make the started activity the only one in a new task. Masking with
     * them in the asserts ignores any other flags.
     */
    private static final int FRESH_TASK = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;

    @Before
    public void setUp() {
        Host.newProcess();
    }

    private static MainActivity openSettings() {
        launch().findViewById(R.id.open_settings).performClick();
        // Reaches the screen through Splash's button, as a user opens it.
        return follow(nextActivity());
    }

    /** Switches the service on from the settings screen, as a user would, and lets Android create it. */
    private static MultiWinService switchServiceOn(MainActivity main) {
        // Allowing overlays first makes the toggle start the service rather than open the
        // permission page.
        ShadowSettings.setCanDrawOverlays(true);
        main.findViewById(R.id.service_activator).performClick();
        Intent started = shadowOf(app()).getNextStartedService();
        // Robolectric only records the start request, so the service is created from that intent
        // here.
        return Robolectric.buildService(MultiWinService.class, started).create().get();
    }

    private static void assertFilter(int colorRes, ImageView... buttons) {
        // Relies on PorterDuffColorFilter equality: the same colour and SRC_ATOP mode.
        PorterDuffColorFilter expected = new PorterDuffColorFilter(app().getColor(colorRes), PorterDuff.Mode.SRC_ATOP);
        for (ImageView button : buttons) {
            assertEquals(expected, button.getColorFilter());
        }
    }

    @Test
    public void splashOpensSettingsAndBackGoesToExitScreen() {
        Splash splash = launch();
        splash.findViewById(R.id.open_settings).performClick();
        assertEquals(MainActivity.class.getName(), nextActivity().getComponent().getClassName());

        splash.onBackPressed();
        assertEquals(ExitActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void serviceSwitchStartsAndStopsTheService() {
        MainActivity main = openSettings();
        ToggleButton toggle = main.findViewById(R.id.service_activator);

        // Without the overlay permission a tap opens its settings page and leaves the switch off.
        ShadowSettings.setCanDrawOverlays(false);
        toggle.performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, nextActivity().getAction());
        assertNull(shadowOf(app()).getNextStartedService());
        assertFalse(toggle.isChecked());

        ShadowSettings.setCanDrawOverlays(true);
        // With permission granted, the same tap starts the service, and the next tap stops it.
        toggle.performClick();
        assertEquals(MultiWinService.class.getName(),
                shadowOf(app()).getNextStartedService().getComponent().getClassName());

        toggle.performClick();
        assertEquals(MultiWinService.class.getName(),
                shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        // Once the service stops, no speed button stays highlighted.
        assertFilter(R.color.aaa, main.high, main.medium, main.low);
    }

    @Test
    public void speedButtonsSetBothAnimationsWhileTheServiceRuns() {
        MainActivity main = openSettings();
        switchServiceOn(main);
        ImageView[] buttons = {main.high, main.medium, main.low};
        // Durations for high, medium and low in that order; the show and hide animations must both
        // change.
        long[] durations = {200, 500, 750};
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].performClick();
            assertEquals(durations[i], MultiWinService.animShowWindow.getDuration());
            assertEquals(durations[i], MultiWinService.animHideWindow.getDuration());
            assertFilter(R.color.white, buttons[i]);
            // (i + 1) % 3 and (i + 2) % 3 are the other two buttons; for i = 2 they are 0 and 1.
            assertFilter(R.color.aaa, buttons[(i + 1) % 3], buttons[(i + 2) % 3]);
        }
    }

    @Test
    public void speedButtonsOnlyWarnWhileTheServiceIsOff() {
        MainActivity main = openSettings();
        for (ImageView button : new ImageView[] {main.high, main.medium, main.low}) {
            // Reset each round so an earlier toast cannot satisfy the assert.
            ShadowToast.reset();
            button.performClick();
            assertEquals("Please Turn on Multi Window Service", ShadowToast.getTextOfLatestToast());
            assertFilter(R.color.aaa, main.high, main.medium, main.low);
        }
    }

    @Test
    public void themePickerSetsTheOverlayBackgroundAndCloses() {
        MainActivity main = openSettings();
        // The service must be running for a theme to apply.
        MultiWinService service = switchServiceOn(main);
        main.findViewById(R.id.theme_selector).performClick();
        ThemeActivity themes = follow(nextActivity());

        themes.findViewById(R.id.theme2).performClick();
        assertEquals(2, ThemeActivity.flagfortheme);
        assertEquals(R.drawable.theme2,
                shadowOf(MultiWinService.llMultiWindow.getBackground()).getCreatedFromResId());
        assertTrue(themes.isFinishing());
        // Destroyed so its overlay window does not outlast the test.
        service.onDestroy();
    }

    @Test
    public void themePickerOnlyWarnsWhileTheServiceIsOffAndHomeOrBackLeaveIt() {
        // Built directly rather than through settings, so no service is running.
        ThemeActivity themes = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        themes.findViewById(R.id.theme4).performClick();
        assertEquals("Please Turn on Multi Window Service", ShadowToast.getTextOfLatestToast());
        // With the service off, the flag keeps its reset value 0, and the picker still closes.
        assertEquals(0, ThemeActivity.flagfortheme);
        assertTrue(themes.isFinishing());

        themes = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        themes.findViewById(R.id.home).performClick();
        Intent home = nextActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(FRESH_TASK, home.getFlags() & FRESH_TASK);
        assertTrue(themes.isFinishing());

        themes = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        themes.onBackPressed();
        assertTrue(themes.isFinishing());
    }

    @Test
    public void backFromSettingsStartsSplashAsAFreshTask() {
        MainActivity main = openSettings();
        main.onBackPressed();
        Intent splash = nextActivity();
        assertEquals(Splash.class.getName(), splash.getComponent().getClassName());
        assertEquals(FRESH_TASK, splash.getFlags() & FRESH_TASK);
        assertTrue(splash.getBooleanExtra("ToHome", false));
        assertTrue(main.isFinishing());
    }

    @Test
    public void bannerShowsOnlyWhenOnline() {
        RelativeLayout banner = openSettings().findViewById(R.id.adViewContainer_Banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // With the default active network, the container holds an ad view as its first child.
        assertTrue(banner.getChildAt(0) instanceof AdView);

        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network counts as offline. The banner is then hidden and left empty.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        banner = openSettings().findViewById(R.id.adViewContainer_Banner);
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(0, banner.getChildCount());
    }

    @Test
    public void policyNoticeShowsUntilReadWithTheBoxChecked() {
        MainActivity main = openSettings();
        // The notice shows on first open. OK alone dismisses it without recording it as read, so
        // it shows again.
        assertTrue(main.myDialog.isShowing());
        main.myDialog.findViewById(R.id.policy_ok).performClick();
        assertFalse(main.myDialog.isShowing());

        main = openSettings();
        assertTrue(main.myDialog.isShowing());
        ((CheckBox) main.myDialog.findViewById(R.id.do_not_show_again)).setChecked(true);
        main.myDialog.findViewById(R.id.policy_ok).performClick();
        assertFalse(main.myDialog.isShowing());

        assertNull(openSettings().myDialog);
    }
}
