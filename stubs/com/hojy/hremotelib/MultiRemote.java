/*
 * Stand-in for the audio-jack IR transmitter library (com.hojy.hremotelib), which cannot be had.
 * It sends nothing: each key is logged with tag "MultiRemote", and the air conditioner keys
 * change a state kept here the way the library's own would.
 */
package com.hojy.hremotelib;

import android.util.Log;

/**
 * One transmitter. AC keys: 0x100 power, 0x101 mode, 0x102 temperature up, 0x103 temperature
 * down, 0x104 speed, 0x105 swing, 0x106 swing position.
 */
public class MultiRemote {
    private static final String TAG = "MultiRemote";
    private static final String[] POWERS = {"off", "on"};
    private static final String[] MODES = {"r", "h", "a", "d", "w"};
    private static final String[] SPEEDS = {"0", "1", "2", "3"};
    private static final String[] TOGGLE = {"0", "1"};
    private static final int MIN_TEMPERATURE = 16;
    private static final int MAX_TEMPERATURE = 30;
    private static final int DEFAULT_TEMPERATURE = 25;

    /**
     * Kept for every instance, as the library does.
     */
    private static int remoteSingleType;

    /**
     * Replaced whole on each change, so the key thread and the UI thread each see one state.
     */
    private volatile AirRemoteStatus state = new AirRemoteStatus("off", "r", "25", "0", "0", "0");

    public void SetRemoteSingleType(int type) {
        remoteSingleType = type;
    }

    /**
     * "Sends" the key: logs it, and an AC key changes the state.
     */
    public void processKey(short key) {
        Log.d(TAG, "processKey 0x" + Integer.toHexString(key & 0xffff));
        state = apply(state, key);
    }

    /**
     * A copy of the current state.
     */
    public AirRemoteStatus getAirStatus() {
        return copy(state);
    }

    /**
     * The state key would give; the current state is left as it is.
     */
    public AirRemoteStatus getAirNextStatusMulti(short key) {
        return apply(state, key);
    }

    public void setAirStatus(AirRemoteStatus status) {
        state = copy(status);
    }

    public void release() {
        Log.d(TAG, "release");
    }

    /**
     * A new state: s changed by key, or an unchanged copy for a key that is not an AC key.
     */
    private static AirRemoteStatus apply(AirRemoteStatus s, short key) {
        AirRemoteStatus next = copy(s);
        switch (key) {
            case 0x100:
                next.powerStatus = after(POWERS, s.powerStatus);
                break;
            case 0x101:
                next.airMode = after(MODES, s.airMode);
                break;
            case 0x102:
                next.airTemperature = step(s.airTemperature, 1);
                break;
            case 0x103:
                next.airTemperature = step(s.airTemperature, -1);
                break;
            case 0x104:
                next.windySpeed = after(SPEEDS, s.windySpeed);
                break;
            case 0x105:
                next.airSwing = after(TOGGLE, s.airSwing);
                break;
            case 0x106:
                next.swingPosition = after(TOGGLE, s.swingPosition);
                break;
        }
        return next;
    }

    /**
     * The value after current in values, wrapping round; the first when current is not one.
     */
    private static String after(String[] values, String current) {
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(current))
                return values[(i + 1) % values.length];
        }
        return values[0];
    }

    /**
     * temperature + delta within 16..30. An empty temperature (auto and dry modes) counts as 25.
     */
    private static String step(String temperature, int delta) {
        int t;
        try {
            t = Integer.parseInt(temperature);
        } catch (NumberFormatException e) {
            t = DEFAULT_TEMPERATURE;
        }
        t = Math.max(MIN_TEMPERATURE, Math.min(MAX_TEMPERATURE, t + delta));
        return String.valueOf(t);
    }

    private static AirRemoteStatus copy(AirRemoteStatus s) {
        return new AirRemoteStatus(s.powerStatus, s.airMode, s.airTemperature,
                s.windySpeed, s.airSwing, s.swingPosition);
    }
}
