/*
 * Reads the remote row for the _id extra to learn its device type, builds the matching
 * RemotePanelFragment, and gives it the first remote of a RemoteHandle opened for that _id. The
 * panel is told when it is shown or hidden through onResume and onPause, and the handle is
 * released in onDestroy.
 */
package com.ixsavo.panel;

import android.os.Bundle;

import com.kongtiaoyaokk.jjjd.R;
import com.yaokongqi.hremote.data.CodeLibrary;
import com.yaokongqi.hremote.data.sql.SqlHelper;
import com.yaokongqi.hremote.data.sql.model.Base;
import com.yaokongqi.hremote.data.sql.model.Userremote;
import com.yaokongqi.hremote.util.RemoteHandle;
import com.yaokongqi.hremote.views.BaseActivity;

import java.util.List;

/**
 * Shows the panel of the remote row given by the int extra "_id", sending through that row's
 * transmitter handle. RemoteListFragment finishes it by this class name.
 */
public class RemotePannelMainActivity extends BaseActivity {
    private RemotePanelFragment panel;
    private RemoteHandle remoteHandle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_pannel_main);
        int _id = getIntent().getIntExtra("_id", 0);
        List<Base> remotes = SqlHelper.readFromDb(Userremote.class, "_id=?",
                new String[]{String.valueOf(_id)}, null, null);
        // A missing row gives did 0, which is passed on to createForIndex as is.
        int did = remotes.size() > 0 ? ((Userremote) remotes.get(0)).did : 0;
        // 空调使用码库中的命令表
        if (did == 2) {
            // The table goes into a static field shared by all panels; only did 2 sets it, so
            // other device types leave whatever value was set last.
            RemotePanelFragment.commandTable = CodeLibrary.acTable();
        }
        panel = RemotePanelFragment.createForIndex(_id, did);
        remoteHandle = new RemoteHandle(_id);
        panel.setRemote(remoteHandle.getRemote(0));
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.pannel_frame, panel).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        panel.setPanelVisible(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        panel.setPanelVisible(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        remoteHandle.release();
    }
}
