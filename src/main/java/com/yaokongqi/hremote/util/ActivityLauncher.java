/*
 * Wraps one explicit Intent aimed at the given activity class. The setters all write into that
 * same Intent, in any order, and start hands it to the stored context as it stands.
 */
package com.yaokongqi.hremote.util;

import android.content.Context;
import android.content.Intent;

/**
 * Builds and starts an Intent for one screen. The mode travels as the int extra "mode".
 */
public class ActivityLauncher {
    public static final int MODE_NEW = 1;
    public static final int MODE_EDIT = 2;
    public static final int MODE_PANNEL = 3;
    /**
     * Needed when starting from a context that is not an activity.
     */
    public static final int LAUNCH_FLAG = Intent.FLAG_ACTIVITY_NEW_TASK;

    private final Context context;
    /**
     * Built once in the constructor, so repeated start calls send the same extras and flags.
     */
    private final Intent intent;

    public ActivityLauncher(Context context, Class<?> activityClass) {
        this.context = context;
        this.intent = new Intent(context, activityClass);
    }

    public void setMode(int mode) {
        intent.putExtra("mode", mode);
    }

    public void putExtra(String name, int value) {
        intent.putExtra(name, value);
    }

    public void addFlag(int flag) {
        intent.addFlags(flag);
    }

    public void start() {
        context.startActivity(intent);
    }
}
