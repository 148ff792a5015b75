/*
 * Starts MultiWinService under Robolectric with two launchable packages, then reads its overlay
 * view and static fields. The tests cover loading favourites, the app grid, editing mode,
 * launching a favourite and saving on the way out. setUp resets the process-wide statics first,
 * because the service keeps its lists, views and animations in static fields that would otherwise
 * carry over. Favourites are seeded and checked through appInfo.dat in the app's files directory,
 * written as a serialized ArrayList of InformationModel.
 */
package com.talvelor.multiwindow;

import static com.talvelor.multiwindow.Host.app;
import static com.talvelor.multiwindow.Host.install;
import static com.talvelor.multiwindow.Host.nextActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The overlay that MultiWinService puts over other apps.
 */
@RunWith(RobolectricTestRunner.class)
public class OverlayServiceTest {
    private static final String NOTES = "com.example.notes";
    private static final String TORCH = "com.example.torch";

    /**
     * Each test sets this field. click and the row helpers read its myView, so the service must be
     * started before they are used.
     */
    private MultiWinService service;

    @Before
    public void setUp() {
        Host.newProcess();
        install(NOTES);
        install(TORCH);
    }

    private static MultiWinService startService() {
        // Only onCreate runs; onStartCommand is never called, so everything asserted after start
        // is set up in onCreate.
        return Robolectric.buildService(MultiWinService.class).create().get();
    }

    private static List<View> overlayWindows() {
        // Lists the views the service added through the window manager. The list is empty again
        // after onDestroy.
        ShadowWindowManagerImpl windowManager = Shadow.extract(app().getSystemService(Context.WINDOW_SERVICE));
        return windowManager.getViews();
    }

    /**
     * Has no activities or intent filters, so the package is installed but has no launcher entry.
     */
    private static PackageInfo packageWithoutLauncher(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        return info;
    }

    private static void saveFavourites(InformationModel... favourites) throws Exception {
        // Uses the same file name and form the service reads, so favourites can be seeded before
        // the service starts.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(favouritesFile()))) {
            out.writeObject(new ArrayList<InformationModel>(Arrays.asList(favourites)));
        }
    }

    private static File favouritesFile() {
        return new File(app().getFilesDir(), "appInfo.dat");
    }

    private static List<String> favouritePackages() {
        List<String> packages = new ArrayList<String>();
        for (InformationModel favourite : MultiWinService.favrtAppList) {
            packages.add(favourite.pkgName);
        }
        return packages;
    }

    private View click(int id) {
        // Looks the id up inside the overlay view, since the service has no activity.
        View view = service.myView.findViewById(id);
        view.performClick();
        return view;
    }

    /** Opens the strip and the app grid, as the user does to edit favourites. */
    private void startEditing() {
        click(R.id.show_hide_bt);
        click(R.id.apps_bt);
    }

    private void tapGridApp(String packageName) {
        GridView grid = service.myView.findViewById(R.id.app_grid);
        CustomAdapter apps = (CustomAdapter) grid.getAdapter();
        for (int i = 0; i < apps.getCount(); i++) {
            // The grid's order is not relied on (the first test sorts it), so apps are found by
            // package.
            if (apps.getPackage(i).equals(packageName)) {
                // The tap goes to a newly built row for that position, not a row held by the grid.
                apps.getView(i, null, grid).performClick();
                return;
            }
        }
        throw new AssertionError(packageName + " is not in the grid");
    }

    private View favouriteRow(int position) {
        ListView favourites = service.myView.findViewById(R.id.favrt_app_container);
        return favourites.getAdapter().getView(position, null, favourites);
    }

    @Test
    public void startLoadsFavouritesAndAddsTheOverlayWithEveryLaunchableApp() throws Exception {
        // Installed alongside NOTES and TORCH; the grid must leave it out.
        shadowOf(app().getPackageManager()).installPackage(packageWithoutLauncher("com.example.provider"));
        saveFavourites(new InformationModel(NOTES, "Notes"));
        service = startService();

        assertEquals(Arrays.asList(NOTES), favouritePackages());
        // The overlay must be the only window the service added.
        assertEquals(Arrays.asList(service.myView), overlayWindows());
        GridView grid = service.myView.findViewById(R.id.app_grid);
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            shown.add(((CustomAdapter) grid.getAdapter()).getPackage(i));
        }
        shown.sort(null);
        // The app itself is listed too, since its own launcher activity is in the manifest.
        assertEquals(Arrays.asList("com.example.notes", "com.example.torch", app().getPackageName()), shown);
        // With no stored speed, 250 + 0 * 250 gives 250 ms.
        assertEquals(250, MultiWinService.animShowWindow.getDuration());
        // With the theme flag reset to 0 and no stored theme, the strip gets theme0 and starts
        // hidden.
        assertEquals(R.drawable.theme0, shadowOf(MultiWinService.llMultiWindow.getBackground()).getCreatedFromResId());
        assertEquals(View.GONE, MultiWinService.llMultiWindow.getVisibility());
    }

    @Test
    public void showButtonOpensTheStripDroppingAppsThatAreGone() throws Exception {
        // The removed package was never installed, so opening the strip must drop it and keep only
        // TORCH.
        saveFavourites(new InformationModel("com.example.removed", "Removed"), new InformationModel(TORCH, "Torch"));
        service = startService();

        // Opening the strip hides the show button itself.
        View show = click(R.id.show_hide_bt);
        assertEquals(View.VISIBLE, MultiWinService.llMultiWindow.getVisibility());
        assertEquals(View.GONE, show.getVisibility());
        assertEquals(Arrays.asList(TORCH), favouritePackages());
        assertEquals(1, MultiWinService.favrtAppContainer.getAdapter().getCount());
    }

    @Test
    public void touchOutsideClosesTheStripLeavingEditingAndTheAnimationEndShowsTheButton() {
        service = startService();
        startEditing();
        tapGridApp(NOTES);

        // ACTION_OUTSIDE is the event a window watching outside touches receives for a tap
        // elsewhere on screen.
        service.myView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        // Leaving editing sets executionMode back to true, hides the grid and writes the
        // favourites file.
        assertTrue(MultiWinService.executionMode);
        assertEquals(View.GONE, MultiWinService.appContainer.getVisibility());
        assertTrue(favouritesFile().exists());
        // The hide animation has started but not ended, so the strip is still visible at this
        // point.
        assertSame(MultiWinService.animHideWindow, MultiWinService.llMultiWindow.getAnimation());

        // Drives the animation past its duration so its end listener runs.
        Host.finish(MultiWinService.animHideWindow);
        assertEquals(View.GONE, MultiWinService.llMultiWindow.getVisibility());
        assertEquals(View.VISIBLE, service.showhide.getVisibility());
    }

    @Test
    public void longPressHidesTheShowButton() {
        service = startService();
        // performLongClick returns true only when a listener consumed the long press.
        assertTrue(service.showhide.performLongClick());
        assertEquals(View.GONE, service.showhide.getVisibility());
    }

    @Test
    public void editingAddsGridAppsOnceAndRemovesTappedFavourites() {
        // The flag is read when the service starts, so it is set first.
        ThemeActivity.flagfortheme = 3;
        service = startService();
        startEditing();
        // Editing mode is executionMode false with the grid shown.
        assertFalse(MultiWinService.executionMode);
        assertEquals(View.VISIBLE, MultiWinService.appContainer.getVisibility());
        assertEquals(R.drawable.theme_bg4, shadowOf(service.layoutBg.getBackground()).getCreatedFromResId());

        tapGridApp(NOTES);
        tapGridApp(TORCH);
        // Reset so the toast checked next can only come from the duplicate tap.
        ShadowToast.reset();
        tapGridApp(NOTES);
        assertEquals("App Already in your Favourite List", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(NOTES, TORCH), favouritePackages());
        // The selection is applied through posted work, so the looper runs first. Position 1 is
        // TORCH, the last app added.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, MultiWinService.favrtAppContainer.getSelectedItemPosition());

        View row = favouriteRow(0);
        // In editing mode a row shows its close sign, and a tap removes that favourite.
        assertEquals(View.VISIBLE, row.findViewById(R.id.close_sign).getVisibility());
        row.performClick();
        assertEquals(Arrays.asList(TORCH), favouritePackages());

        // OK ends editing and saves, the same result as a touch outside.
        click(R.id.ok_bt);
        assertTrue(MultiWinService.executionMode);
        assertEquals(View.GONE, MultiWinService.appContainer.getVisibility());
        assertTrue(favouritesFile().exists());
    }

    @Test
    public void tappingAFavouriteOutsideEditingLaunchesItAndClosesTheStrip() throws Exception {
        saveFavourites(new InformationModel(TORCH, "Torch"));
        service = startService();
        click(R.id.show_hide_bt);

        View row = favouriteRow(0);
        // Outside editing the close sign is hidden, and a tap launches the app instead of removing
        // it.
        assertEquals(View.GONE, row.findViewById(R.id.close_sign).getVisibility());
        row.performClick();
        Intent launched = nextActivity();
        assertEquals(TORCH, launched.getComponent().getPackageName());
        // Launching also starts hiding the strip, and the favourite stays in the list.
        assertSame(MultiWinService.animHideWindow, MultiWinService.llMultiWindow.getAnimation());
        assertEquals(Arrays.asList(TORCH), favouritePackages());

        // An app removed while the strip is open launches nothing, and the service carries on.
        shadowOf(app().getPackageManager()).deletePackage(TORCH);
        favouriteRow(0).performClick();
        // nextActivity is null when nothing was started, and the overlay is still the only window.
        assertNull(nextActivity());
        assertEquals(Arrays.asList(service.myView), overlayWindows());
    }

    @Test
    public void settingsButtonLeavesEditingSavingAndOpensTheSettingsScreen() {
        service = startService();
        startEditing();
        tapGridApp(TORCH);

        // The settings button also ends editing, saves, hides the strip and starts MainActivity.
        click(R.id.setting_bt);
        assertTrue(MultiWinService.executionMode);
        assertTrue(favouritesFile().exists());
        assertSame(MultiWinService.animHideWindow, MultiWinService.llMultiWindow.getAnimation());
        Intent settings = nextActivity();
        assertEquals(MainActivity.class.getName(), settings.getComponent().getClassName());
        // Starting an activity from a service context needs NEW_TASK.
        assertTrue((settings.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void favouritesOutliveTheServiceAndAnUnreadableFileKeepsTheList() throws Exception {
        service = startService();
        startEditing();
        tapGridApp(TORCH);
        // onDestroy removes the overlay and clears isServiceRunning.
        service.onDestroy();
        assertTrue(overlayWindows().isEmpty());
        assertFalse(MultiWinService.isServiceRunning);

        // The new process starts with an empty list, so TORCH can only come from the file.
        Host.newProcess();
        service = startService();
        assertEquals(Arrays.asList(TORCH), favouritePackages());
        service.onDestroy();

        try (FileOutputStream out = new FileOutputStream(favouritesFile())) {
            // These bytes are not a serialized object, so loading the file fails.
            out.write("not a list".getBytes("UTF-8"));
        }
        // Keeps a reference for after the failed load: a toast appears and the static list object
        // stays the same, not replaced.
        ArrayList<InformationModel> earlier = MultiWinService.favrtAppList;
        service = startService();
        assertEquals("Failed to load data", ShadowToast.getTextOfLatestToast());
        assertSame(earlier, MultiWinService.favrtAppList);
    }
}
