/*
 * Runs the exit screen against a local HTTP server built from a table file, pointing
 * CallApi.baseUrl at it before each test and stopping it after. Each test reaches ExitActivity the
 * way a user does, through Back on the launcher screen. The tests then check the loaded grid and
 * its taps, the Yes and No buttons, or a malformed answer.
 */
package com.talvelor.multiwindow;

import static com.talvelor.multiwindow.Host.follow;
import static com.talvelor.multiwindow.Host.launch;
import static com.talvelor.multiwindow.Host.nextActivity;
import static com.talvelor.multiwindow.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import catalog.CatalogServer;

/**
 * The exit screen's more-apps grid against the catalogue stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ExitScreenTest {
    private HttpServer catalog;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which pointAt reads back.
        catalog = CatalogServer.start(0, Paths.get("stubs/catalog.tsv"));
        pointAt(catalog);
    }

    @After
    public void tearDown() {
        catalog.stop(0);
    }

    private static void pointAt(HttpServer server) {
        // baseUrl is static, so this value lasts until the next setUp or pointAt changes it.
        CallApi.baseUrl = "http://localhost:" + server.getAddress().getPort() + CatalogServer.PATH;
    }

    /** Goes to the exit screen the way the app does: Back on Splash. */
    private static ExitActivity openExitScreen() {
        launch().onBackPressed();
        // follow builds the ExitActivity from the intent that Splash's onBackPressed recorded.
        return follow(nextActivity());
    }

    @Test
    public void exitScreenListsTheAccountsOtherAppsAndOpensTheirLinks() throws Exception {
        ExitActivity exit = openExitScreen();
        GridView grid = exit.findViewById(R.id.backActivityAppGrid);
        // The adapter is set by work posted from another thread, so it appears only after waitFor
        // idles the main looper.
        waitFor(() -> grid.getAdapter() != null);

        List<String> names = new ArrayList<String>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // A null convertView makes getView inflate a fresh cell for each position. Each call
            // also starts an icon download thread.
            names.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.app_name)).getText().toString());
        }
        assertEquals(Arrays.asList("Quick Notes", "Torch Light", "Compass"), names);

        // Position 1 is the second entry, so the link opened must be that app's.
        grid.performItemClick(null, 1, 1);
        Intent view = nextActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.torch", view.getDataString());

        // checkActivities(true) makes startActivity throw when nothing resolves the intent, so the
        // next tap must reach the code that shows the toast.
        shadowOf(exit.getApplication()).checkActivities(true);
        grid.performItemClick(null, 0, 0);
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void yesClosesAndNoReturnsToSplash() {
        ExitActivity exit = openExitScreen();
        exit.findViewById(R.id.btnNo).performClick();
        Intent splash = nextActivity();
        assertEquals(Splash.class.getName(), splash.getComponent().getClassName());
        assertTrue((splash.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(exit.isFinishing());

        // Starts a new Splash for the second trip, because the first exit screen is already
        // finishing.
        exit = openExitScreen();
        exit.findViewById(R.id.btnYes).performClick();
        assertTrue(exit.isFinishing());
    }

    @Test
    public void anAnswerThatIsNotTheExpectedListLeavesTheGridEmpty() throws Exception {
        // The loopback address and port 0 keep this server local to the test and free of port
        // clashes.
        HttpServer broken = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        broken.createContext(CatalogServer.PATH, exchange -> {
            // Status 200, but the second element of data has none of the fields the first one has.
            byte[] body = "{\"data\":[{\"application_name\":\"A\",\"application_link\":\"a\",\"icon\":\"a.png\"},{}]}"
                    .getBytes(StandardCharsets.UTF_8);
            // A positive length makes HttpServer send a fixed-length body rather than a chunked
            // one.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        broken.start();
        pointAt(broken);
        try {
            ExitActivity exit = openExitScreen();
            // Waits until the static Utils.listName_back holds exactly one name, the state after
            // the first entry.
            waitFor(() -> Utils.listName_back.size() == 1);
            // The second entry fails to parse right after the first is added.
            Thread.sleep(200);
            // One more idle runs anything the failure posted. The adapter must still be null and
            // the screen still open.
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(((GridView) exit.findViewById(R.id.backActivityAppGrid)).getAdapter());
            assertFalse(exit.isFinishing());
        } finally {
            // finally stops this server even when an assertion fails; tearDown stops the one from
            // setUp.
            broken.stop(0);
        }
    }
}
