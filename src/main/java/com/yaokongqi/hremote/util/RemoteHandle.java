/*
 * Wraps one MultiRemote opened per remote row. The id is only logged, getRemote ignores its index
 * and returns that same instance, and release passes on to the library's release.
 */
package com.yaokongqi.hremote.util;

import android.util.Log;

import com.hojy.hremotelib.MultiRemote;

/**
 * The audio-jack transmitter opened for one Userremote row. The library keeps no codes per row,
 * so the handle holds a single MultiRemote at index 0. Release it when the screen closes.
 */
public class RemoteHandle {
    private final MultiRemote remote;

    /**
     * @param id the Userremote row's _id
     */
    public RemoteHandle(int id) {
        Log.d("RemoteHandle", "open remote " + id);
        remote = new MultiRemote();
    }

    /**
     * @param index 0, the only transmitter a handle holds
     */
    public MultiRemote getRemote(int index) {
        return remote;
    }

    public void release() {
        remote.release();
    }
}
