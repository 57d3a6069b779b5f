/*
 * Static helpers shared by the panel tests: they store and read Userremote rows through SqlHelper,
 * flip the audioswitch setting, start panels by row id, send touches, and read or wait on
 * ShadowLog output. Call idle() after any click whose effect is posted to the main looper.
 * awaitLog() and settle() instead wait in real time for work on other threads.
 */
package com.ixsavo.panel;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.yaokongqi.hremote.data.ContextWrap;
import com.yaokongqi.hremote.data.sql.SqlHelper;
import com.yaokongqi.hremote.data.sql.model.Base;
import com.yaokongqi.hremote.data.sql.model.Userremote;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Stored remotes, the transmitter switch and waits for the key threads, shared by the tests.
 */
class TestSupport {

    /**
     * Stores one remote and returns it; callers read its _id afterwards, so they rely on
     * insertToDb filling it in. did 1 gets the TV picture, and every other did gets the box
     * picture.
     */
    static Userremote addRemote(String name, int did, int sort) throws Exception {
        Userremote remote = new Userremote();
        remote.name = name;
        remote.did = did;
        remote.sort = sort;
        remote.icon = did == 1 ? "picture_tv.png" : "picture_stb.png";
        List<Base> list = new ArrayList<Base>();
        list.add(remote);
        SqlHelper.insertToDb(list);
        return remote;
    }

    static Userremote remote(int id) {
        List<Base> rows = SqlHelper.readFromDb(Userremote.class, "_id=?",
                new String[]{String.valueOf(id)}, null, null);
        // Returns null when no row has this id.
        return rows.isEmpty() ? null : (Userremote) rows.get(0);
    }

    static void plugTransmitter(boolean plugged) throws Exception {
        ContextWrap.updateSetting("audioswitch", plugged);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static RemotePannelMainActivity openPanel(int id) {
        Intent intent = new Intent(ContextWrap.getContext(), RemotePannelMainActivity.class)
                .putExtra("_id", id);
        return Robolectric.buildActivity(RemotePannelMainActivity.class, intent).setup().get();
    }

    static void touch(View v, int action) {
        // A single event at (1, 1), inside any view that has been laid out, with times 0.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
    }

    /**
     * The messages logged under tag so far.
     */
    static List<String> logs(String tag) {
        List<String> out = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            out.add(item.msg);
        }
        return out;
    }

    /**
     * Waits up to 3 s for the key threads to log message under tag.
     */
    static void awaitLog(String tag, String message) throws InterruptedException {
        // 60 tries at 50 ms give the 3 s; the check after the loop also catches a message logged
        // during the last sleep, and the error lists everything logged so far.
        for (int i = 0; i < 60 && !logs(tag).contains(message); i++) {
            Thread.sleep(50);
        }
        if (!logs(tag).contains(message)) throw new AssertionError(message + " not in " + logs(tag));
    }

    /**
     * Lets a running key thread finish its 200 ms pass.
     */
    static void settle() throws InterruptedException {
        // 500 ms covers the 200 ms pass with room to spare, then idle() runs whatever the thread
        // posted to the UI.
        Thread.sleep(500);
        idle();
    }
}
