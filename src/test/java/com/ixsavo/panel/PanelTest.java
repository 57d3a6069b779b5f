/*
 * Robolectric tests for the remote panel screen. Most open a RemotePannelMainActivity for a
 * freshly stored remote through openPanel, press keys, and check what was sent by reading log
 * lines. MultiRemote lines show sends through the plugged-in transmitter, IrSender lines show
 * sends through the phone's emitter, and IRUTILS lines show built air-conditioner keys.
 * Transmitter checks wait with awaitLog or settle instead of asserting right after performClick.
 * RemotePanelFragment.commandTable and airStatus are static, so replacing commandTable changes
 * what every later call in that test sends.
 */
package com.ixsavo.panel;

import static com.ixsavo.panel.TestSupport.addRemote;
import static com.ixsavo.panel.TestSupport.awaitLog;
import static com.ixsavo.panel.TestSupport.idle;
import static com.ixsavo.panel.TestSupport.logs;
import static com.ixsavo.panel.TestSupport.openPanel;
import static com.ixsavo.panel.TestSupport.plugTransmitter;
import static com.ixsavo.panel.TestSupport.settle;
import static com.ixsavo.panel.TestSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.hojy.hremotelib.AirRemoteStatus;
import com.kongtiaoyaokk.jjjd.R;
import com.yaokongqi.hremote.data.CodeLibrary;
import com.yaokongqi.hremote.data.ContextWrap;
import com.yaokongqi.hremote.data.sql.SqlHelper;
import com.yaokongqi.hremote.data.sql.model.Airstatus;
import com.yaokongqi.hremote.data.sql.model.Userremote;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PanelTest {
    private RemotePannelMainActivity panel;

    private void press(int id) throws InterruptedException {
        panel.findViewById(id).performClick();
    }

    private String text(int id) {
        return ((TextView) panel.findViewById(id)).getText().toString();
    }

    /**
     * Counts MultiRemote log lines equal to key, for example one "processKey 0x3" per send of that
     * code.
     */
    private int sent(String key) {
        return Collections.frequency(logs("MultiRemote"), key);
    }

    /**
     * Reads one entry's src string from an rc_command object, the same string IrSender logs when
     * it sends that entry.
     */
    private static String src(JSONObject cmd, String key) {
        return cmd.optJSONObject(key).optString("src");
    }

    private static String lastSent() {
        List<String> sent = logs("IrSender");
        return sent.get(sent.size() - 1);
    }

    /**
     * The panel's fragment sits in pannel_frame; tests call sendRemoteCommand on it directly to
     * skip the buttons.
     */
    private RemotePanelFragment fragment() {
        return (RemotePanelFragment) panel.getSupportFragmentManager().findFragmentById(R.id.pannel_frame);
    }

    @Test
    public void boxPagesMoveWithArrowsThatShowAndHide() throws Exception {
        // Device type 3 gives the box panel with three pages. The up arrow is GONE on the first
        // page and the down arrow on the last; both show in between.
        panel = openPanel(addRemote("机顶盒", 3, 0)._id);
        ViewPager pager = (ViewPager) panel.findViewById(R.id.verticalviewpager);
        View up = panel.findViewById(R.id.btn_pannel_up);
        View down = panel.findViewById(R.id.btn_pannel_down);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.GONE, up.getVisibility());
        assertEquals(View.VISIBLE, down.getVisibility());
        down.performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, up.getVisibility());
        assertEquals(View.VISIBLE, down.getVisibility());
        down.performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.GONE, down.getVisibility());
        up.performClick();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void boxKeySendsItsCodeOnlyWithTransmitterPlugged() throws Exception {
        panel = openPanel(addRemote("机顶盒", 3, 0)._id);
        press(R.id.btn_box_mute);
        // settle gives any send time to be logged, so the zero count means the unplugged
        // transmitter sent nothing.
        settle();
        assertEquals(0, sent("processKey 0x3"));

        // After plugTransmitter(true) the same key reaches MultiRemote.
        plugTransmitter(true);
        press(R.id.btn_box_mute);
        awaitLog("MultiRemote", "processKey 0x3");
    }

    @Test
    public void keyCodesAreHexTagsAndAnUntaggedKeySendsNothing() throws Exception {
        plugTransmitter(true);
        panel = openPanel(addRemote("机顶盒", 3, 0)._id);
        // A key's code comes from its view tag; btn_box_ok logs 0x1a.
        press(R.id.btn_box_ok);
        awaitLog("MultiRemote", "processKey 0x1a");
        settle();
        // before is taken after settle so every earlier send is counted; pressing a key with an
        // empty tag must add no line.
        int before = logs("MultiRemote").size();
        panel.findViewById(R.id.btn_box_mute).setTag("");
        press(R.id.btn_box_mute);
        settle();
        assertEquals(before, logs("MultiRemote").size());
    }

    @Test
    public void secondTapDuringTheSendIsSentToo() throws Exception {
        plugTransmitter(true);
        panel = openPanel(addRemote("机顶盒", 3, 0)._id);
        press(R.id.btn_box_mute);
        awaitLog("MultiRemote", "processKey 0x3");
        // The second key is pressed as soon as the first code is logged, and both codes must
        // arrive.
        press(R.id.btn_box_ok);
        awaitLog("MultiRemote", "processKey 0x1a");
    }

    @Test
    public void longPressRepeatsUntilRelease() throws Exception {
        plugTransmitter(true);
        panel = openPanel(addRemote("机顶盒", 3, 0)._id);
        View power = panel.findViewById(R.id.btn_box_power);
        // DOWN, then a long click, then 900 ms must log code 0x1 at least three times. After UP
        // and two settles, the count must not grow over the next 500 ms.
        touch(power, MotionEvent.ACTION_DOWN);
        power.performLongClick();
        Thread.sleep(900);
        assertTrue(sent("processKey 0x1") >= 3);
        touch(power, MotionEvent.ACTION_UP);
        settle();
        settle();
        int released = sent("processKey 0x1");
        Thread.sleep(500);
        assertEquals(released, sent("processKey 0x1"));
    }

    @Test
    public void bestvVariantsShowTwoPages() throws Exception {
        int id = addRemote("机顶盒", 3, 0)._id;
        // Both variant names build a two-page panel directly in a bare FragmentActivity through
        // createWithName. Only the first keeps btn_box_tv visible; the second leaves it INVISIBLE,
        // so it still takes its place in the layout.
        for (String name : new String[]{"BESTV", "BESTVPAIRBOX"}) {
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            host.getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, RemotePanelFragment.createWithName(id, 3, name)).commit();
            // executePendingTransactions applies the commit at once, so findViewById sees the
            // fragment's views.
            host.getSupportFragmentManager().executePendingTransactions();
            idle();
            ViewPager pager = (ViewPager) host.findViewById(R.id.verticalviewpager);
            assertEquals(2, pager.getAdapter().getCount());
            assertTrue(host.findViewById(R.id.btn_bestv_home).isShown());
            host.findViewById(R.id.btn_pannel_down).performClick();
            assertEquals(View.GONE, host.findViewById(R.id.btn_pannel_down).getVisibility());
            assertEquals(name.equals("BESTV") ? View.VISIBLE : View.INVISIBLE,
                    host.findViewById(R.id.btn_box_tv).getVisibility());
        }
    }

    @Test
    public void acKeysWithTransmitterChangeShownStateThatReopeningKeeps() throws Exception {
        plugTransmitter(true);
        Userremote ac = addRemote("空调", 2, 0);
        panel = openPanel(ac._id);
        // Clearing btn_ac_wind's tag makes that press send nothing; the four tagged keys then send
        // their codes in order.
        panel.findViewById(R.id.btn_ac_wind).setTag("");
        press(R.id.btn_ac_wind);
        int[] keys = {R.id.btn_ac_power, R.id.btn_ac_tmpadd, R.id.btn_ac_mode, R.id.btn_ac_speed};
        String[] codes = {"0x100", "0x102", "0x101", "0x104"};
        for (int i = 0; i < keys.length; i++) {
            press(keys[i]);
            awaitLog("MultiRemote", "processKey " + codes[i]);
            settle();
        }
        // From power-on at 25, one temperature-up gives 26, one mode press gives "h" (shown as
        // warm) and one speed press gives "1" (shown as middle).
        assertEquals("26", text(R.id.tv_ac_tmp));
        assertEquals(panel.getString(R.string.warm), text(R.id.tv_ac_mode));
        assertEquals(panel.getString(R.string.middle), text(R.id.tv_ac_speed));
        // The state is stored in an Airstatus row keyed by uid equal to the remote's _id, and
        // reopening the panel shows it again.
        Airstatus saved = (Airstatus) SqlHelper.readFromDb(Airstatus.class, "uid=?",
                new String[]{String.valueOf(ac._id)}, null, null).get(0);
        assertEquals("on", saved.onoff);
        assertEquals("h", saved.mode);
        assertEquals("1", saved.speed);

        panel = openPanel(ac._id);
        assertEquals("26", text(R.id.tv_ac_tmp));
        assertEquals(panel.getString(R.string.warm), text(R.id.tv_ac_mode));
        assertEquals(panel.getString(R.string.middle), text(R.id.tv_ac_speed));
    }

    @Test
    public void acWithoutTransmitterSendsBundledCodesThroughIrSender() throws Exception {
        // acTable's rc_command field is itself a JSON string, so it is parsed a second time to
        // look up src values.
        JSONObject cmd = new JSONObject(CodeLibrary.acTable().getString("rc_command"));
        panel = openPanel(addRemote("空调", 2, 0)._id);
        press(R.id.btn_ac_power);
        // Without the transmitter, power sends two bundled codes through IrSender, on and then
        // ar25, and shows the sending dialog.
        assertEquals(java.util.Arrays.asList(src(cmd, "on"), src(cmd, "ar25")), logs("IrSender"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        press(R.id.btn_ac_tmpadd);
        assertEquals(src(cmd, "ar26"), lastSent());
        assertEquals("26", text(R.id.tv_ac_tmp));
        assertEquals(panel.getString(R.string.cold), text(R.id.tv_ac_mode));

        // These three keys have no bundled code, so each shows the unsupported-key toast; the
        // IrSender count stays at the three earlier sends.
        for (int key : new int[]{R.id.btn_ac_speed, R.id.btn_ac_wind, R.id.btn_ac_autowind}) {
            press(key);
            assertEquals("该空调机型不支持该按键", ShadowToast.getTextOfLatestToast());
        }
        assertEquals(3, logs("IrSender").size());
    }

    @Test
    public void formatOneModesClearTemperatureAndTemperatureStaysWithinLimits() throws Exception {
        JSONObject cmd = new JSONObject(CodeLibrary.acTable().getString("rc_command"));
        panel = openPanel(addRemote("空调", 2, 0)._id);
        RemotePanelFragment ac = fragment();
        AirRemoteStatus status = RemotePanelFragment.airStatus;
        // With the bundled table, mode presses after power-on cycle h, a, d, w, r, and the a, d
        // and w modes carry an empty temperature.
        ac.sendRemoteCommand("100", panel);
        String[] modes = {"h", "a", "d", "w", "r"};
        String[] temperatures = {"25", "", "", "", "25"};
        for (int i = 0; i < modes.length; i++) {
            ac.sendRemoteCommand("101", panel);
            assertEquals(modes[i], status.airMode);
            assertEquals(temperatures[i], status.airTemperature);
        }
        // Six ups from 25 would reach 31 but stop at ar30, and twenty downs from 30 stop at ar16,
        // so the limits clamp rather than wrap.
        for (int i = 0; i < 6; i++) ac.sendRemoteCommand("102", panel);
        assertEquals(src(cmd, "ar30"), lastSent());
        for (int i = 0; i < 20; i++) ac.sendRemoteCommand("103", panel);
        assertEquals(src(cmd, "ar16"), lastSent());
        ac.sendRemoteCommand("100", panel);
        // A second 100 turns the unit off and sends the off code.
        assertEquals(src(cmd, "off"), lastSent());
    }

    @Test
    public void powerOnWithoutDefaultStateEntryLetsNextKeySendItsOwn() throws Exception {
        panel = openPanel(addRemote("空调", 2, 0)._id);
        RemotePanelFragment ac = fragment();
        // The replacement table has no ar25, which power-on sends after on with the bundled table.
        // Power still turns on, and the next 102 sends ar26's src, "9,3".
        RemotePanelFragment.commandTable = new JSONObject().put("v", 1).put("rc_command", "{\"on\":{\"src\":\"9,1\"},"
                + "\"off\":{\"src\":\"9,2\"},\"ar26\":{\"src\":\"9,3\"},\"r_s0_25_u0_l0_p0\":{\"src\":\"9,4\"}}");
        ac.sendRemoteCommand("100", panel);
        ac.sendRemoteCommand("102", panel);
        assertEquals("9,3", lastSent());
        // With v set to 3, off and on followed by 103 bring 26 down to 25 and send the state-built
        // key r_s0_25_u0_l0_p0, "9,4".
        RemotePanelFragment.commandTable.put("v", 3);
        ac.sendRemoteCommand("100", panel);
        ac.sendRemoteCommand("100", panel);
        ac.sendRemoteCommand("103", panel);
        assertEquals("9,4", lastSent());
    }

    @Test
    public void formatThreeModesSpeedsAndSwingFollowTheirRules() throws Exception {
        panel = openPanel(addRemote("空调", 2, 0)._id);
        RemotePanelFragment ac = fragment();
        RemotePanelFragment.commandTable = new JSONObject().put("v", 3).put("rc_command", "{}");
        AirRemoteStatus status = RemotePanelFragment.airStatus;
        Context context = panel;
        // Three mode presses reach "d", where speed stays "1" even after 104.
        ac.sendRemoteCommand("101", context);
        ac.sendRemoteCommand("101", context);
        ac.sendRemoteCommand("101", context);
        assertEquals("d", status.airMode);
        assertEquals("1", status.windySpeed);
        ac.sendRemoteCommand("104", context);
        assertEquals("1", status.windySpeed);
        // One more press gives "w", and in this table "w" gets temperature 25 back.
        ac.sendRemoteCommand("101", context);
        assertEquals("w", status.airMode);
        assertEquals("25", status.airTemperature);
        // In "w", speed cycles 2, 3, 1; in "r" it cycles 2, 3, 0.
        String[] fanSpeeds = {"2", "3", "1"};
        for (String speed : fanSpeeds) {
            ac.sendRemoteCommand("104", context);
            assertEquals(speed, status.windySpeed);
        }
        ac.sendRemoteCommand("101", context);
        String[] speeds = {"2", "3", "0"};
        for (String speed : speeds) {
            ac.sendRemoteCommand("104", context);
            assertEquals(speed, status.windySpeed);
        }
        // 105 then 106 set the u and l fields of the built key to 1, logged as r_s0_25_u1_l1_p0; a
        // second 105 sets airSwing back to "0".
        ac.sendRemoteCommand("105", context);
        ac.sendRemoteCommand("106", context);
        List<String> keys = logs("IRUTILS");
        assertEquals("r_s0_25_u1_l1_p0", keys.get(keys.size() - 1));
        ac.sendRemoteCommand("105", context);
        assertEquals("0", status.airSwing);
    }

    @Test
    public void dslrTakePictureReachesTransmitter() throws Exception {
        plugTransmitter(true);
        panel = openPanel(addRemote("单反", 5, 0)._id);
        // The DSLR panel has a single page, so the down arrow is GONE from the start.
        assertEquals(View.GONE, panel.findViewById(R.id.btn_pannel_down).getVisibility());
        press(R.id.btn_dslr_takepicture);
        awaitLog("MultiRemote", "processKey 0x30");
    }

    @Test
    public void headsetPlugSwitchesTransmitterOnAndOff() {
        Context context = ContextWrap.getContext();
        // A headset-plug broadcast with state 1 turns the audioswitch setting on, and state 0
        // turns it off; idle lets the receiver run first.
        context.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        idle();
        assertTrue(ContextWrap.getSettings().audioswitch);
        context.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        idle();
        assertFalse(ContextWrap.getSettings().audioswitch);
    }
}
