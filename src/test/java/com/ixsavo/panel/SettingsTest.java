/*
 * Drives the settings screen of MainActivity under Robolectric and checks what each control
 * changes: ContextWrap's settings, the stored code library, already open panels and the system
 * rotation setting. Update tests call serve() before pressing update, because serve() rewrites the
 * libserver setting that the update reads. openSettings() fills the activity field, which
 * pressUpdateAndWait() and the assertions then read. An update's result shows in three places: the
 * progress bar, the latest toast and versionlib. stopServer() stops the last server after every
 * test.
 */
package com.ixsavo.panel;

import static com.ixsavo.panel.TestSupport.addRemote;
import static com.ixsavo.panel.TestSupport.idle;
import static com.ixsavo.panel.TestSupport.logs;
import static com.ixsavo.panel.TestSupport.openPanel;
import static com.ixsavo.panel.TestSupport.plugTransmitter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Vibrator;
import android.provider.Settings.System;
import android.view.View;
import android.widget.TextView;

import com.kongtiaoyaokk.jjjd.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.yaokongqi.hremote.data.CodeLibrary;
import com.yaokongqi.hremote.data.ContextWrap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import java.io.OutputStream;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * A served library with version 20170101 and an ac entry whose rc_command is itself JSON text,
     * escaped a second time; it holds the "on" and "ar25" codes that the first test expects the
     * power key to send, in that order.
     */
    private static final String LIBRARY = "{\"version\":\"20170101\",\"ac\":{\"v\":1,\"rc_command\":"
            + "\"{\\\"on\\\":{\\\"src\\\":\\\"38000,100,200\\\"},\\\"ar25\\\":{\\\"src\\\":\\\"38000,300,400\\\"}}\"}}";
    private HttpServer server;
    private MainActivity activity;

    /**
     * Starts a fresh MainActivity, then opens the menu and its settings entry; each idle() runs
     * the queued UI work before the next click or assertion, and every call replaces activity.
     */
    private void openSettings() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        activity.findViewById(R.id.menu).performClick();
        activity.findViewById(R.id.setting_menu).performClick();
        idle();
    }

    /**
     * Serves body on loopback and points the libserver setting at it.
     */
    private void serve(final String body) throws Exception {
        // Port 0 lets the system pick a free port, which is read back below, so tests never depend
        // on a fixed one.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new Body(body));
        server.start();
        // Body answers any path, so the file name in the URL only has to look like what the
        // setting normally holds.
        ContextWrap.updateSetting("libserver", "http://127.0.0.1:" + server.getAddress().getPort() + "/codes.json");
    }

    /**
     * Presses update: the bar shows until the update reports, then hides.
     */
    private void pressUpdateAndWait() throws InterruptedException {
        View bar = activity.findViewById(R.id.progressBar1);
        activity.findViewById(R.id.btn_updatelib).performClick();
        // The bar must show at once on the click, before any looper work runs.
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Polls up to 100 times at 50 ms, about 5 s, and idles the main looper each time so the
        // update's posted result can hide the bar; the assertion below fails if the bar still
        // shows.
        for (int i = 0; i < 100 && bar.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(View.INVISIBLE, bar.getVisibility());
    }

    private static Vibrator vibrator() {
        return (Vibrator) ContextWrap.getContext().getSystemService(Context.VIBRATOR_SERVICE);
    }

    @After
    public void stopServer() {
        // server stays null in tests that never call serve().
        if (server != null) server.stop(0);
    }

    @Test
    public void updateInstallsServedLibraryThatPanelsThenSend() throws Exception {
        serve(LIBRARY);
        openSettings();
        pressUpdateAndWait();
        assertEquals(activity.getString(R.string.update_ok), ShadowToast.getTextOfLatestToast());
        // On success the new version is stored, and the screen shows nowversion followed by that
        // version.
        assertEquals("20170101", ContextWrap.getSettings().versionlib);
        assertEquals(ContextWrap.getSettings().nowversion + "20170101",
                ((TextView) activity.findViewById(R.id.updatetime)).getText().toString());

        // A did-2 remote's power key now sends both codes of the served rc_command, the on entry
        // first.
        openPanel(addRemote("空调", 2, 0)._id).findViewById(R.id.btn_ac_power).performClick();
        assertEquals(java.util.Arrays.asList("38000,100,200", "38000,300,400"), logs("IrSender"));
    }

    @Test
    public void updateFailsWithServerDownOrNoLibraryAndKeepsTheOldOne() throws Exception {
        // The version present before any update, which both failed attempts must leave in place.
        String bundled = ContextWrap.getSettings().versionlib;
        serve(LIBRARY);
        // Stopping the server right after it starts leaves the port closed, so the first update
        // fails to connect.
        server.stop(0);
        openSettings();
        pressUpdateAndWait();
        assertEquals(activity.getString(R.string.update_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(bundled, ContextWrap.getSettings().versionlib);

        // Second case: the server answers, but the body has a version and no ac entry.
        serve("{\"version\":\"9\"}");
        // Clears the first failure's toast, so the next assertion can only pass on a new one.
        ShadowToast.reset();
        pressUpdateAndWait();
        assertEquals(activity.getString(R.string.update_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(bundled, ContextWrap.getSettings().versionlib);
        // The stored library itself, not only the setting, must still carry the old version.
        assertEquals(bundled, CodeLibrary.load().optString("version"));
    }

    @Test
    public void vibrationToggleStopsKeyVibrationAndLeavesOpenPanels() throws Exception {
        plugTransmitter(true);
        RemotePannelMainActivity panel = openPanel(addRemote("机顶盒", 3, 0)._id);
        panel.findViewById(R.id.btn_box_mute).performClick();
        // With the transmitter plugged in and vibration on, a box key vibrates for 40 ms.
        assertEquals(40, shadowOf(vibrator()).getMilliseconds());
        openSettings();
        activity.findViewById(R.id.shake_on).performClick();
        assertFalse(ContextWrap.getSettings().vibrator_on);
        assertFalse(panel.isFinishing());

        // Clears the recorded duration so the next check sees only the new press, made on a newly
        // opened panel.
        ShadowVibrator.reset();
        openPanel(addRemote("机顶盒", 3, 1)._id).findViewById(R.id.btn_box_mute).performClick();
        assertEquals(0, shadowOf(vibrator()).getMilliseconds());
    }

    @Test
    public void autoUpdateToggleLeavesOpenPanelsAndNextStartUpdatesLibrary() throws Exception {
        serve(LIBRARY);
        RemotePannelMainActivity panel = openPanel(addRemote("机顶盒", 3, 0)._id);
        openSettings();
        activity.findViewById(R.id.update_on).performClick();
        assertTrue(ContextWrap.getSettings().auto_updateLib);
        assertEquals(0, ContextWrap.getSettings().remoteSingleType);
        assertFalse(panel.isFinishing());

        // A new start with auto update on fetches from the server that serve() set up.
        Robolectric.buildActivity(MainActivity.class).setup();
        // This loop never idles the main looper, so it passes only if the update's own thread sets
        // versionlib.
        for (int i = 0; i < 100 && !"20170101".equals(ContextWrap.getSettings().versionlib); i++) {
            Thread.sleep(50);
        }
        assertEquals("20170101", ContextWrap.getSettings().versionlib);
    }

    @Test
    public void orientationButtonCyclesAndTurnsRotationOn() throws Exception {
        // Rotation is turned off first, so the last assertion shows that the orientation button
        // turned it on.
        System.putInt(ContextWrap.getContext().getContentResolver(), System.ACCELEROMETER_ROTATION, 0);
        openSettings();
        TextView label = (TextView) activity.findViewById(R.id.txt_portrait);
        // The label and the requested orientation expected after each of the three presses,
        // matched by index.
        int[] labels = {R.string.autorotate, R.string.reverse, R.string.normal};
        int[] orientations = {ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT,
                ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT};
        for (int i = 0; i < 3; i++) {
            activity.findViewById(R.id.btn_portrait).performClick();
            assertEquals(activity.getString(labels[i]), label.getText().toString());
            assertEquals(orientations[i], activity.getRequestedOrientation());
        }
        assertEquals(1, ContextWrap.getSettings().screenPORTRAIT);
        assertEquals(1, System.getInt(ContextWrap.getContext().getContentResolver(), System.ACCELEROMETER_ROTATION));
    }

    /**
     * Answers every request with status 200 and the same fixed body.
     */
    static class Body implements HttpHandler {
        private final byte[] body;

        Body(String body) {
            // The length sent below is this byte count, which differs from the character count for
            // non-ASCII text.
            this.body = body.getBytes();
        }

        @Override
        public void handle(HttpExchange exchange) throws java.io.IOException {
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }
}
