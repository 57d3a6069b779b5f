/*
 * Stand-in for the audio-jack IR transmitter library's logger, which cannot be had. It writes
 * to the Android log.
 */
package com.wanfenglife.utils;

import android.util.Log;

public class IrLogger {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
