/*
 * Gives a short key-press vibration, reading the vibrator_on setting from ContextWrap on every
 * call so a changed setting applies at the next press.
 */
package com.yaokongqi.hremote.util;

import android.content.Context;
import android.os.Vibrator;

import com.yaokongqi.hremote.data.ContextWrap;

/**
 * 按键震动反馈
 */
public class Feedback {
    private static final long VIBRATE_MS = 40;

    /**
     * A short vibration, only while the vibrator_on setting is on.
     */
    @SuppressWarnings("deprecation")
    public static void playFeedback() {
        if (!ContextWrap.getSettings().vibrator_on)
            return;
        Vibrator vibrator = (Vibrator) ContextWrap.getContext()
                .getSystemService(Context.VIBRATOR_SERVICE);
        // The single-argument vibrate is deprecated on newer API levels, hence the suppression on
        // the method.
        vibrator.vibrate(VIBRATE_MS);
    }
}
