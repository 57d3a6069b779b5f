/*
 * Checks the TV key on the box panel and the small TV dialog it opens in its three forms: an empty
 * list with an add button, a list of TV remotes, and a bound remote's keys. Remotes are stored
 * through TestSupport. openTvDialog() opens a box panel, keeps it in panel for later checks of
 * started activities and strings, and returns the latest dialog. Sent keys and released handles
 * are read from the MultiRemote log, so the key tests wait on the key thread with awaitLog() and
 * settle().
 */
package com.ixsavo.panel;

import static com.ixsavo.panel.TestSupport.addRemote;
import static com.ixsavo.panel.TestSupport.awaitLog;
import static com.ixsavo.panel.TestSupport.logs;
import static com.ixsavo.panel.TestSupport.openPanel;
import static com.ixsavo.panel.TestSupport.plugTransmitter;
import static com.ixsavo.panel.TestSupport.remote;
import static com.ixsavo.panel.TestSupport.settle;
import static com.ixsavo.panel.TestSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.kongtiaoyaokk.jjjd.R;
import com.yaokongqi.hremote.data.sql.SqlHelper;
import com.yaokongqi.hremote.data.sql.model.Userremote;
import com.yaokongqi.hremote.views.view.RemoteDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/**
 * The box panel's TV key and the small TV remote it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class SmallPanelTest {
    private RemotePannelMainActivity panel;

    private Dialog openTvDialog(Userremote box) {
        panel = openPanel(box._id);
        panel.findViewById(R.id.btn_box_tv).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Stores a did-3 box bound to tv; updateDb writes tvid to the table, because the panel loads
     * the row by id and would not see a field set only on this object.
     */
    private static Userremote boxBoundTo(Userremote tv) throws Exception {
        Userremote box = addRemote("机顶盒", 3, 5);
        box.tvid = tv._id;
        SqlHelper.updateDb(Collections.singletonList(box));
        return box;
    }

    private static String title(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void tvKeyWithoutTvsShowsEmptyTextAndAdd() throws Exception {
        Dialog dialog = openTvDialog(addRemote("机顶盒", 3, 0));
        assertTrue(dialog instanceof RemoteDialog);
        // With no did-1 remote stored, the dialog shows the empty text and the add button and
        // hides the list.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_text).getVisibility());
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.tv_List).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_add).getVisibility());
    }

    @Test
    public void choosingTvBindsItAndBoundKeysSendTvCodes() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        addRemote("卧室电视", 1, 0);
        Userremote tv = addRemote("客厅电视", 1, 1);
        Userremote box = addRemote("机顶盒", 3, 2);
        plugTransmitter(true);
        ListView tvs = (ListView) openTvDialog(box).findViewById(R.id.tv_List);
        // Both did-1 remotes are listed, and row 1 is the one stored with sort 1.
        assertEquals(2, tvs.getAdapter().getCount());
        View row = tvs.getAdapter().getView(1, null, tvs);
        assertEquals("客厅电视", ((TextView) row.findViewById(R.id.ItemTitle)).getText().toString());
        // addRemote gave did-1 remotes picture_tv.png, so the row must show an icon.
        assertNotNull(((ImageView) row.findViewById(R.id.ItemImage)).getDrawable());

        // Choosing the row stores the binding and replaces the list with a dialog titled with the
        // chosen remote's name.
        tvs.performItemClick(row, 1, 1);
        assertEquals(tv._id, remote(box._id).tvid);
        Dialog bound = ShadowDialog.getLatestDialog();
        assertEquals("客厅电视", title(bound));
        // Each key is expected to reach processKey with the code at the same index.
        int[] keys = {R.id.tv_power, R.id.tv_soundnone, R.id.tv_soundup, R.id.tv_sounddown};
        String[] codes = {"0x0", "0x6", "0x2", "0x3"};
        for (int i = 0; i < keys.length; i++) {
            // Each key sends on press and release; awaitLog waits up to 3 s for its code, and
            // settle() lets that key thread end its pass so that passes do not overlap.
            touch(bound.findViewById(keys[i]), MotionEvent.ACTION_DOWN);
            touch(bound.findViewById(keys[i]), MotionEvent.ACTION_UP);
            awaitLog("MultiRemote", "processKey " + codes[i]);
            settle();
        }
    }

    @Test
    public void panelOfMissingRowShowsTheListAndReleasesWithoutHandle() {
        // No row has _id 99, so open() falls back to the list with its empty text, and release()
        // must not fail when no bound remote was opened.
        SmallPanel small = new SmallPanel(Robolectric.buildActivity(MainActivity.class).setup().get(), 99);
        small.open();
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.tv_text).getVisibility());
        small.release();
    }

    @Test
    public void reopeningAfterTouchOutsideReleasesTheOldHandle() throws Exception {
        // cancel() acts as a touch outside the dialog; pressing the TV key again must log exactly
        // one release of the bound dialog's handle.
        openTvDialog(boxBoundTo(addRemote("电视", 1, 0))).cancel();
        panel.findViewById(R.id.btn_box_tv).performClick();
        assertEquals(1, Collections.frequency(logs("MultiRemote"), "release"));
    }

    @Test
    public void unbindClearsTheBindingAndShowsTheListAgain() throws Exception {
        Userremote box = boxBoundTo(addRemote("电视", 1, 0));
        Dialog bound = openTvDialog(box);
        assertEquals("电视", title(bound));
        // Deleting the binding sets tvid to 0 and reopens the list, which is visible because a TV
        // remote is stored.
        bound.findViewById(R.id.btn_del).performClick();
        assertEquals(0, remote(box._id).tvid);
        Dialog list = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, list.findViewById(R.id.tv_List).getVisibility());
    }

    @Test
    public void addFromTvDialogStoresNewTvBoundToTheBox() throws Exception {
        Userremote box = addRemote("机顶盒", 3, 0);
        // The add button starts RemoteDeviceListActivity and passes the box id as uid.
        openTvDialog(box).findViewById(R.id.tv_add).performClick();
        Intent intent = shadowOf(panel).getNextStartedActivity();
        assertEquals(RemoteDeviceListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(box._id, intent.getIntExtra("uid", 0));

        RemoteDeviceListActivity devices = Robolectric.buildActivity(RemoteDeviceListActivity.class, intent)
                .setup().get();
        ListView types = (ListView) devices.findViewById(R.id.device_list);
        assertEquals(1, types.getAdapter().getCount());
        // Picking the only device type stores a new did-1 remote, the only one in the table, and
        // binds it to the box given by uid.
        types.performItemClick(null, 0, 0);
        Userremote tv = (Userremote) SqlHelper.readFromDb(Userremote.class, "did=1", null, null, null).get(0);
        assertEquals(tv._id, remote(box._id).tvid);
        // The open panel's TV key now goes straight to the bound remote's dialog.
        panel.findViewById(R.id.btn_box_tv).performClick();
        assertEquals("电视", title(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void addWithTenRemotesShowsFullDialogAndOpensNothing() throws Exception {
        Userremote box = addRemote("机顶盒", 3, 0);
        // Nine more remotes make ten with the box; at ten, adding is refused with the remotefull
        // alert and no activity starts.
        for (int i = 1; i < 10; i++) addRemote("遥控" + i, 2, i);
        openTvDialog(box).findViewById(R.id.tv_add).performClick();
        assertEquals(panel.getString(R.string.remotefull),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(panel).getNextStartedActivity());
    }

    @Test
    public void unpluggedTvKeyShowsAudioInfoAndSendsNothing() throws Exception {
        // plugTransmitter(true) is not called, so the key shows the audio_info alert instead of
        // sending; settle() gives any key thread time to log before the check that 0x0 never
        // reached processKey.
        Dialog bound = openTvDialog(boxBoundTo(addRemote("电视", 1, 0)));
        touch(bound.findViewById(R.id.tv_power), MotionEvent.ACTION_DOWN);
        assertEquals(panel.getString(R.string.audio_info),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        settle();
        assertEquals(0, Collections.frequency(logs("MultiRemote"), "processKey 0x0"));
    }
}
