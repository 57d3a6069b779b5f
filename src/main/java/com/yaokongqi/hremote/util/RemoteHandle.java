package com.yaokongqi.hremote.util;

import android.util.Log;

import com.hojy.hremotelib.MultiRemote;

import java.util.Collections;
import java.util.List;

/**
 * The audio-jack transmitter opened for one Userremote row. The library keeps no codes per row,
 * so the handle holds a single MultiRemote at index 0. Release it when the screen closes.
 */
public class RemoteHandle {
    private final List<MultiRemote> remotes;

    /**
     * @param id the Userremote row's _id
     */
    public RemoteHandle(int id) {
        Log.d("RemoteHandle", "open remote " + id);
        remotes = Collections.singletonList(new MultiRemote());
    }

    public MultiRemote getRemote(int index) {
        return remotes.get(index);
    }

    public void release() {
        for (MultiRemote remote : remotes) {
            remote.release();
        }
    }
}
