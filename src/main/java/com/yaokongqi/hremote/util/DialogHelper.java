/*
 * Shows a transient sending dialog: show builds and displays it, then queues a DismissTask on the
 * main looper so the dialog closes itself without the caller keeping a reference.
 */
package com.yaokongqi.hremote.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;

import com.kongtiaoyaokk.jjjd.R;

/**
 * 发送提示
 */
public class DialogHelper {
    private static final long SHOW_MS = 600;

    /**
     * Shows a small "sending" dialog that closes itself after 600 ms.
     */
    public static void show(Activity activity) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(R.string.sending)
                .create();
        dialog.show();
        // A main-looper Handler runs the task on the UI thread, where dialog calls belong; the
        // task holds the activity until it runs.
        new Handler(Looper.getMainLooper()).postDelayed(new DismissTask(activity, dialog), SHOW_MS);
    }

    /**
     * Skips the dismiss once the activity is finishing: its windows go with it, and dismissing a
     * removed window throws.
     */
    static class DismissTask implements Runnable {
        private final Activity activity;
        private final AlertDialog dialog;

        DismissTask(Activity activity, AlertDialog dialog) {
            this.activity = activity;
            this.dialog = dialog;
        }

        @Override
        public void run() {
            // isShowing keeps dismiss from running on a dialog the user has already closed.
            if (!activity.isFinishing() && dialog.isShowing())
                dialog.dismiss();
        }
    }
}
