/*
 * Keeps the application context in a static field set in onCreate, which the data classes read
 * through getContext, and registers for headset-plug broadcasts. getSettings and updateSetting are
 * synchronized on the class, so the single Settings row is created only once and read-modify-write
 * updates do not interleave. The plug receiver goes through updateSetting to keep audioswitch
 * current.
 */
package com.yaokongqi.hremote.data;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.yaokongqi.hremote.data.sql.SqlHelper;
import com.yaokongqi.hremote.data.sql.model.Base;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: keeps the app context and the stored Settings row.
 */
public class ContextWrap extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // This is set before anything else here, since SqlHelper and CodeLibrary reach the context
        // through getContext.
        context = this;
        registerReceiver(new HeadsetPlugReceiver(), new IntentFilter(Intent.ACTION_HEADSET_PLUG));
    }

    public static Context getContext() {
        return context;
    }

    /**
     * The single Settings row. The first call stores one with the defaults, the bundled
     * code-library version and the app version.
     */
    public static synchronized Settings getSettings() {
        List<Base> rows = SqlHelper.readFromDb(Settings.class);
        // Each call returns a fresh object read from the database, so a change to one returned
        // object is stored only through updateSetting or updateDb.
        if (rows.size() > 0) return (Settings) rows.get(0);
        Settings settings = new Settings();
        settings.versionlib = CodeLibrary.bundledVersion();
        List<Base> list = new ArrayList<Base>();
        list.add(settings);
        try {
            settings.nowversion = "V" + context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName + " ";
            SqlHelper.insertToDb(list);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return settings;
    }

    /**
     * Sets the public Settings field named field to value and saves the row.
     */
    public static synchronized void updateSetting(String field, Object value) throws Exception {
        Settings settings = getSettings();
        // Reflection on a public field: a wrong name throws NoSuchFieldException and a value of
        // the wrong type throws IllegalArgumentException, both before anything is saved.
        Settings.class.getField(field).set(settings, value);
        List<Base> list = new ArrayList<Base>();
        list.add(settings);
        SqlHelper.updateDb(list);
    }

    /**
     * 耳机插孔: the audio-jack IR transmitter is plugged in while state is 1.
     */
    static class HeadsetPlugReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context c, Intent intent) {
            try {
                // A missing state extra counts as 0, unplugged.
                updateSetting("audioswitch", intent.getIntExtra("state", 0) == 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
