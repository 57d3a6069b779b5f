/*
 * Turns a comma-separated code string into ConsumerIrManager arguments. send logs the string,
 * parse checks it into an int array, and the first value becomes the carrier while the rest are
 * copied out as the pattern.
 */
package com.yaokongqi.hremote.util;

import android.content.Context;
import android.hardware.ConsumerIrManager;
import android.util.Log;

/**
 * Sends a code-library pattern through the phone's own IR emitter.
 */
public class IrSender {
    private static final String TAG = "IrSender";

    /**
     * src is "carrierHz,on,off,on,..." with the durations in microseconds. It is always logged;
     * it is transmitted only when the phone has an emitter. A src that does not parse into a
     * positive carrier and positive durations is logged and not sent.
     */
    public static void send(Context context, String src) {
        Log.d(TAG, src);
        int[] values = parse(src);
        if (values == null) {
            Log.w(TAG, "malformed, not sent: " + src);
            return;
        }
        ConsumerIrManager ir = (ConsumerIrManager) context
                .getSystemService(Context.CONSUMER_IR_SERVICE);
        // Without an emitter the string is only logged, and that log line is what the tests read
        // under the IrSender tag.
        if (ir != null && ir.hasIrEmitter()) {
            // Example: "38000,100,200" gives values {38000,100,200}, so the carrier is 38000 and
            // the pattern is {100,200}.
            int[] pattern = new int[values.length - 1];
            System.arraycopy(values, 1, pattern, 0, pattern.length);
            ir.transmit(values[0], pattern);
        }
    }

    /**
     * Carrier then durations, or null unless there are at least two values, all positive.
     */
    private static int[] parse(String src) {
        String[] parts = src.split(",");
        // A lone carrier such as "38000" has no pattern and is rejected.
        if (parts.length < 2)
            return null;
        int[] values = new int[parts.length];
        try {
            for (int i = 0; i < parts.length; i++) {
                values[i] = Integer.parseInt(parts[i].trim());
                // An empty piece, as in "38000,,100", fails parseInt and ends in the catch
                // instead.
                if (values[i] <= 0)
                    return null;
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return values;
    }
}
