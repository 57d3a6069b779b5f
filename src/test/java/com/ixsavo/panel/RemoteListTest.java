/*
 * Robolectric tests for adding, renaming, deleting, ordering and opening remotes from the main
 * list. main keeps the ActivityController so comeBack can run the pause-to-resume cycle after
 * which MainActivity shows fresh data. Other screens are built separately from the Intent the list
 * started, following the same hand-off a user would. Rows are stored with addRemote(name, device
 * type, sort) before start.
 */
package com.ixsavo.panel;

import static com.ixsavo.panel.TestSupport.addRemote;
import static com.ixsavo.panel.TestSupport.idle;
import static com.ixsavo.panel.TestSupport.remote;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.kongtiaoyaokk.jjjd.R;
import com.yaokongqi.hremote.data.FilePathHelper;
import com.yaokongqi.hremote.data.sql.SqlHelper;
import com.yaokongqi.hremote.data.sql.model.Userremote;
import com.yaokongqi.hremote.util.ActivityLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class RemoteListTest {
    private ActivityController<MainActivity> main;

    private MainActivity start() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return main.get();
    }

    /**
     * Back from another screen: MainActivity restarts and shows a fresh list.
     */
    private ListView comeBack() {
        // Stop and restart rather than recreate, as on a return from another screen; list() is
        // looked up afterwards.
        main.pause().stop().restart().start().resume();
        idle();
        return list();
    }

    private ListView list() {
        return (ListView) main.get().findViewById(R.id.list);
    }

    /**
     * Each call takes the next queued start, so it returns null when nothing more was started.
     */
    private Intent nextStarted() {
        return shadowOf(main.get()).getNextStartedActivity();
    }

    private String rowName(int position) {
        View row = list().getAdapter().getView(position, null, list());
        return ((TextView) row.findViewById(R.id.ItemTitle)).getText().toString();
    }

    /**
     * Long-presses the row and picks the context menu entry at index (0 edit, 1 delete).
     */
    private void contextMenu(int position, int index) {
        // The menu is the latest dialog shown, and its items are clicked by position.
        list().getChildAt(position).performLongClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        menu.getListView().performItemClick(null, index, index);
        idle();
    }

    private void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    @Test
    public void addButtonOpensDeviceTypesAndTheChosenTypeJoinsTheList() throws Exception {
        start().findViewById(R.id.add).performClick();
        Intent intent = nextStarted();
        assertEquals(RemoteDeviceListActivity.class.getName(), intent.getComponent().getClassName());
        // The add button starts the device-type list in MODE_NEW.
        assertEquals(ActivityLauncher.MODE_NEW, intent.getIntExtra("mode", 0));

        RemoteDeviceListActivity devices = Robolectric.buildActivity(RemoteDeviceListActivity.class, intent)
                .setup().get();
        ListView types = (ListView) devices.findViewById(R.id.device_list);
        assertEquals(4, types.getAdapter().getCount());
        // The second of the four types is the air conditioner. Choosing it stores a row with did
        // 2, its default name and icon file, and sort 0, then closes the chooser.
        types.performItemClick(null, 1, 1);
        assertTrue(devices.isFinishing());

        Userremote ac = (Userremote) SqlHelper.readFromDb(Userremote.class).get(0);
        assertEquals(2, ac.did);
        assertEquals("空调", ac.name);
        assertEquals("picture_aircondition.png", ac.icon);
        assertEquals(0, ac.sort);
        // The new row only appears after comeBack.
        ListView list = comeBack();
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(R.drawable.banner_ac, shadowOf(row.getBackground()).getCreatedFromResId());
    }

    @Test
    public void touchOnEmptyListStartsAddingButNotOnceRemotesExist() throws Exception {
        start();
        // A touch on the empty list opens the device-type chooser; once a remote exists, the same
        // touch starts nothing.
        TestSupport.touch(list(), MotionEvent.ACTION_DOWN);
        assertEquals(RemoteDeviceListActivity.class.getName(), nextStarted().getComponent().getClassName());

        addRemote("电视", 1, 0);
        TestSupport.touch(comeBack(), MotionEvent.ACTION_DOWN);
        assertNull(nextStarted());
    }

    @Test
    public void tenRemotesShowFullDialogAndOpenNothing() throws Exception {
        // With ten stored remotes, add shows the remotefull alert and opens no screen.
        for (int i = 0; i < 10; i++) addRemote("遥控" + i, 3, i);
        start().findViewById(R.id.add).performClick();
        assertEquals(main.get().getString(R.string.remotefull),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertNull(nextStarted());
    }

    @Test
    public void contextMenuEditRenamesRemote() throws Exception {
        addRemote("电视", 1, 0);
        Userremote box = addRemote("机顶盒", 3, 1);
        start();
        // Row 1 is the box (sort 1); menu entry 0 opens the name editor with the row's _id in the
        // intent.
        contextMenu(1, 0);
        Intent intent = nextStarted();
        assertEquals(RemoteNameActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(box._id, intent.getIntExtra("_id", 0));

        RemoteNameActivity edit = Robolectric.buildActivity(RemoteNameActivity.class, intent).setup().get();
        EditText name = (EditText) edit.findViewById(R.id.edit_name);
        assertEquals("机顶盒", name.getText().toString());
        // Saving writes the new name and closes the editor; the list shows it after comeBack.
        name.setText("客厅盒子");
        edit.findViewById(R.id.btn_save).performClick();
        assertTrue(edit.isFinishing());
        assertEquals("客厅盒子", remote(box._id).name);
        comeBack();
        assertEquals("客厅盒子", rowName(1));
    }

    @Test
    public void emptyNameIsNotSaved() throws Exception {
        Userremote tv = addRemote("电视", 1, 0);
        Intent intent = new Intent().putExtra("_id", tv._id);
        RemoteNameActivity edit = Robolectric.buildActivity(RemoteNameActivity.class, intent).setup().get();
        ((EditText) edit.findViewById(R.id.edit_name)).setText("  ");
        edit.findViewById(R.id.btn_save).performClick();
        assertFalse(edit.isFinishing());
        assertEquals("电视", remote(tv._id).name);
    }

    @Test
    public void contextMenuDeleteAsksThenRemovesRowAndShiftsTheRest() throws Exception {
        Userremote first = addRemote("一", 3, 0);
        Userremote second = addRemote("二", 3, 1);
        Userremote third = addRemote("三", 3, 2);
        start();
        contextMenu(0, 1);
        // Delete asks first, and the row stays until the positive button is pressed.
        assertEquals(3, list().getAdapter().getCount());
        answer(DialogInterface.BUTTON_POSITIVE);

        assertNull(remote(first._id));
        assertEquals(2, list().getAdapter().getCount());
        // getItemId gives each row's _id, so the remaining rows keep their order and move up one
        // place.
        assertEquals(second._id, list().getAdapter().getItemId(0));
        assertEquals(third._id, list().getAdapter().getItemId(1));
        assertEquals("二", rowName(0));
    }

    @Test
    public void deleteIconAsksAndNoKeepsTheRow() throws Exception {
        Userremote tv = addRemote("电视", 1, 0);
        start();
        list().getChildAt(0).findViewById(R.id.DelImage).performClick();
        // The row's delete icon shows the same confirmation; the negative button keeps the row.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("电视", remote(tv._id).name);
        assertEquals(1, list().getAdapter().getCount());
    }

    @Test
    public void deletingTvUnbindsEveryBoxBoundToIt() throws Exception {
        Userremote tv = addRemote("电视", 1, 0);
        Userremote other = addRemote("电视2", 1, 1);
        Userremote box = addRemote("盒子", 3, 2);
        Userremote keptBox = addRemote("盒子2", 3, 3);
        // box is bound to tv and keptBox to the other TV through tvid; deleting tv must reset only
        // box's tvid, to 0.
        box.tvid = tv._id;
        keptBox.tvid = other._id;
        SqlHelper.updateDb(java.util.Arrays.asList(box, keptBox));
        start();
        list().getChildAt(0).findViewById(R.id.DelImage).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);

        assertNull(remote(tv._id));
        assertEquals(0, remote(box._id).tvid);
        assertEquals(other._id, remote(keptBox._id).tvid);
    }

    @Test
    public void tapOpensPanelWithProgressAndStoresWhichRemote() throws Exception {
        addRemote("电视", 1, 0);
        Userremote box = addRemote("机顶盒", 3, 1);
        start();
        // A tap shows the progress bar and starts the panel with the row's _id. The _id is also
        // saved in the remotePannel preferences, with fromWhere set to list.
        list().performItemClick(list().getChildAt(1), 1, box._id);

        assertEquals(View.VISIBLE, main.get().findViewById(R.id.progressbar).getVisibility());
        Intent intent = nextStarted();
        assertEquals(RemotePannelMainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(box._id, intent.getIntExtra("_id", 0));
        SharedPreferences prefs = main.get().getSharedPreferences("remotePannel", 0);
        assertEquals(box._id, prefs.getInt("_id", 0));
        assertEquals("list", prefs.getString("fromWhere", null));

        RemotePannelMainActivity panel = Robolectric.buildActivity(RemotePannelMainActivity.class, intent)
                .setup().get();
        assertTrue(panel.findViewById(R.id.btn_box_power).isShown());
        comeBack();
        // Coming back hides the progress bar again.
        assertEquals(View.GONE, main.get().findViewById(R.id.progressbar).getVisibility());
    }

    @Test
    public void leavingListSavesShownOrderAndIconFilesAreWritten() throws Exception {
        // Stored sort values 5, 9 and 7 show rows a, c, b. Pausing writes their shown positions
        // back, so they become 0, 1 and 2.
        Userremote a = addRemote("甲", 3, 5);
        Userremote b = addRemote("乙", 3, 9);
        Userremote c = addRemote("丙", 3, 7);
        start();
        main.pause();
        assertEquals(0, remote(a._id).sort);
        assertEquals(1, remote(c._id).sort);
        assertEquals(2, remote(b._id).sort);

        // The four device icon files must exist with content under the icon directory.
        String dir = FilePathHelper.getAbsDirOf("/com.sample.hremote/resource/device/icon/");
        for (String icon : new String[]{"picture_tv.png", "picture_aircondition.png", "picture_stb.png",
                "picture_dslr.png"}) {
            assertTrue(icon, new File(dir + icon).length() > 0);
        }
    }
}
