/*
 * Reads and writes the system auto-rotate setting through the content resolver, one call each.
 */
package com.yaokongqi.hremote.screen;

import android.content.Context;
import android.provider.Settings;

/**
 * The system's auto-rotate switch (Settings.System.ACCELEROMETER_ROTATION): 1 on, 0 off.
 */
public class ScreenRotation {

    /**
     * 0 when the setting can't be read.
     */
    public static int getRotationStatus(Context context) {
        // The default 0 is returned when the setting is absent.
        return Settings.System.getInt(context.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0);
    }

    /**
     * Needs the WRITE_SETTINGS permission.
     */
    public static void setRotationStatus(Context context, int status) {
        // The change is system-wide, not limited to this app.
        Settings.System.putInt(context.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, status);
    }
}
