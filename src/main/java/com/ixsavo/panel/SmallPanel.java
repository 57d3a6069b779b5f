/*
 * Manages a small dialog that binds one user remote, given by userId, to another remote and sends
 * a few keys through it. open reads the database and chooses one of three views: an empty list, a
 * list of remotes with did=1, or the key dialog for the bound remote. Picking a list item writes
 * its _id into the user remote's tvid and opens the key dialog; delete clears tvid and calls open
 * again. The key dialog takes remote 0 from a RemoteHandle for the bound id. Presses start a
 * KeyRepeatTask thread that sends keyCode every 200 ms while a long press lasts, and the sending
 * flag stops a second thread from starting while one runs.
 */
package com.ixsavo.panel;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.hojy.hremotelib.MultiRemote;
import com.kongtiaoyaokk.jjjd.R;
import com.yaokongqi.hremote.data.ContextWrap;
import com.yaokongqi.hremote.data.FilePathHelper;
import com.yaokongqi.hremote.data.sql.SqlHelper;
import com.yaokongqi.hremote.data.sql.model.Base;
import com.yaokongqi.hremote.data.sql.model.Userremote;
import com.yaokongqi.hremote.util.ActivityLauncher;
import com.yaokongqi.hremote.util.Feedback;
import com.yaokongqi.hremote.util.RemoteHandle;
import com.yaokongqi.hremote.views.view.RemoteDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SmallPanel {
    private RemoteDialog dialog;
    private Button closeButton,addButton;
    private int selectedId = 0;//选中遥控器的数据库id
    private int boundId = 0;//绑定电视的id
    private RemoteHandle remoteHandle;
    private MultiRemote remote;
    private ListView listView = null;
    private TextView listTextView = null;
    private ArrayList<HashMap<String, Object>> items = null;
    private Context context;
    /**
     * Userremote rows behind the list. Adapter positions index directly into this list in
     * RemoteItemClickListener.
     */
    private List remotes = null;
    /**
     * Written on the UI thread by handleKeyDown and read by KeyRepeatTask on every send, so a new
     * press changes the key of a running loop.
     */
    private short keyCode = 0;
    /**
     * True from thread start until KeyRepeatTask's loop ends.
     */
    private boolean sending = false;
    /**
     * Set by LongClickListener and cleared on ACTION_UP; the send loop repeats while it is true.
     */
    private boolean longPressing = false;
    private boolean keyPressed = false;
    private int userId;

    final View.OnLongClickListener longClickListener = new LongClickListener();
    private View.OnTouchListener touchListener = new TouchListener();

    /**
     * 显示遥控器列表
     *
     * @param listType
     */
    private void showRemoteList(int listType) {
        dialog = new RemoteDialog(context, 2);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        listView = (ListView) dialog.findViewById(R.id.tv_List);
        listTextView = (TextView) dialog.findViewById(R.id.tv_text);
        addButton = (Button) dialog.findViewById(R.id.tv_add);
        closeButton = (Button) dialog.findViewById(R.id.tv_close);
        closeButton.setOnClickListener(new CloseClickListener());
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(new AddRemoteClickListener());
        // Type 1 shows the empty text in place of the list.
        if (listType == 1) {
            listView.setVisibility(View.INVISIBLE);
            listTextView.setVisibility(View.VISIBLE);

        } else {
            listView.setVisibility(View.VISIBLE);
            listTextView.setVisibility(View.INVISIBLE);
            // The rows are read in ascending _id order, and that same order fixes the adapter
            // positions used on item click.
            remotes = SqlHelper.readFromDb(Userremote.class, "did=1", null, null, "_id ASC");
            if (remotes != null && remotes.size() > 0) {
                items = new ArrayList<HashMap<String, Object>>();
                for (int i = 0; i < remotes.size(); i++) {
                    Userremote remote = (Userremote) remotes.get(i);
                    String path = FilePathHelper.getAbsDirOf("/com.sample.hremote/resource/device/icon");
                    // Example: icon "tv.png" gives "<abs
                    // dir>/com.sample.hremote/resource/device/icon/tv.png".
                    String icon_path = path + "/" + remote.icon;
                    HashMap<String, Object> item = new HashMap<String, Object>();
                    item.put("ItemImage", icon_path);
                    item.put("ItemTitle", remote.name);
                    items.add(item);
                }

            }
            // SimpleAdapter treats a String image value as a resource id when it is numeric and as
            // a URI otherwise, so the absolute icon path loads as a file.
            SimpleAdapter adapter = new SimpleAdapter(
                    context,
                    items,
                    R.layout.comm_list_for_settv,
                    new String[]{"ItemImage",
                            "ItemTitle"},
                    new int[]{R.id.ItemImage, R.id.ItemTitle});
            listView.setAdapter(adapter);
            // 给listView添加点击事件
            listView.setOnItemClickListener(new RemoteItemClickListener());
        }
    }

    /**
     * 点击任意一个按键事件
     *
     * @param v 当前view
     */
    private void handleKeyDown(View v) {
        keyPressed = true;
        // Keys work only when audioswitch is on; otherwise an info dialog explains and nothing is
        // sent.
        boolean isAudioEnabled = ContextWrap.getSettings().audioswitch;
        if (isAudioEnabled) {
            Feedback.playFeedback();
            // onTouch returns false, so the view's own touch handling runs after this call and the
            // long press of the same touch can reach LongClickListener.
            v.setOnLongClickListener(longClickListener);
            int code = 0;
            int id = v.getId();
            // Power keeps code 0, mute sends 6, volume up sends 2 and volume down sends 3, and any
            // other view gives -1, which sends nothing. For example, tv_soundup sets keyCode to 2.
            if (id != R.id.tv_power) {
                if (id == R.id.tv_soundnone) {
                    code = 6;
                } else if (id == R.id.tv_soundup) {
                    code = 2;
                } else if (id == R.id.tv_sounddown) {
                    code = 3;
                } else {
                    code = -1;
                }
            }
            // remote is set only by showBindDialog and is cleared on delete or cancel, so no key
            // is sent without a bound handle.
            if (remote != null && code != -1) {
                keyCode = (short) code;
                // If a loop is already running, only keyCode is updated and that loop sends the
                // new key.
                if (!sending) {
                    sending = true;
                    new Thread(new KeyRepeatTask()).start();
                }

            }
        } else {
            showAudioInfo();
            keyPressed = false;
        }


    }

    /**
     * 获取当前状态
     *
     * @return 1表示没有可绑定的遥控器，2表示显示遥控器列表，3表示已绑定，显示绑定窗口
     */
    private int resolveState() {
        int resid = 1;//显示为空
        // When the userId row exists, its tvid becomes boundId and selectedId becomes userId. When
        // it does not, both keep their earlier values. For example, a row with tvid 5 gives
        // boundId 5 and state 3.
        List<Base> list = SqlHelper.readFromDb(Userremote.class, "_id=?", new String[]{String.valueOf(userId)}, null, "_id ASC");
        if (list != null && list.size() > 0) {
            Userremote userremote = (Userremote) list.get(0);
            boundId = userremote.tvid;
            selectedId = userId;
        }
        if (boundId != 0)//已绑定当前电视，表示绑定成功
        {
            resid = 3;//显示绑定窗口
        } else {
            // Unbound: the result is state 2 if any did=1 row exists, otherwise state 1.
            list = SqlHelper.readFromDb(Userremote.class, "did=1", null, null, "_id ASC");
            if (list != null && list.size() > 0)
                resid = 2;//显示列表ListView
        }
        return resid;
    }

    /**
     * 显示绑定窗口
     */
    private void showBindDialog() {
        dialog = new RemoteDialog(context, 3);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        closeButton = (Button) dialog.findViewById(R.id.tv_close);
        closeButton.setOnClickListener(new CancelClickListener());
        // The key buttons below send through remote index 0 of the bound device. A handle left by a
        // dialog dismissed by touching outside it is released first.
        release();
        remoteHandle = new RemoteHandle(boundId);
        remote = remoteHandle.getRemote(0);
        Button deleteButton = (Button) dialog.findViewById(R.id.btn_del);
        deleteButton.setOnClickListener(new DeleteClickListener());
        // All four keys share one touch listener, which maps each view id to a key code.
        dialog.findViewById(R.id.tv_power).setOnTouchListener(touchListener);
        dialog.findViewById(R.id.tv_soundnone).setOnTouchListener(touchListener);
        dialog.findViewById(R.id.tv_soundup).setOnTouchListener(touchListener);
        dialog.findViewById(R.id.tv_sounddown).setOnTouchListener(touchListener);
        // The title comes from the row whose _id equals boundId; if there is no such row, the
        // layout's own title stays.
        List<Base> list = SqlHelper.readFromDb(Userremote.class, "_id=?", new String[]{String.valueOf(boundId)}, null, "_id ASC");
        String name = null;
        if (list != null && list.size() > 0) {
            Userremote userremote = (Userremote) list.get(0);
            name = userremote.name;

        }
        if (name != null)
            ((TextView) dialog.findViewById(R.id.title)).setText(name);

    }

    /**
     * 音频提示对话框
     */
    private void showAudioInfo() {
        // Uses the same context that was passed to the constructor.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.info).setMessage(R.string.audio_info).setPositiveButton(R.string.confirm, null).create().show();
    }

    private void showRemoteFullDialog() {
        new AlertDialog.Builder(context).setTitle(context.getString(R.string.info))
                .setMessage(context.getString(R.string.remotefull))
                .setNegativeButton(R.string.confirm, null).create().show();
    }

    /**
     * 关闭窗口
     */
    class CloseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    }

    public Context getContext() {
        return context;
    }

    /**
     * 连续发送按键任务
     */
    class KeyRepeatTask implements Runnable {
        int counter = 0;

        public void run() {
            // The do-while sends at least once, so a short tap sends one key. A held key repeats
            // every 200 ms until ACTION_UP clears longPressing.
            do {
                remote.processKey(keyCode);
                Log.i("SmallPanel", "sendkey!!!");
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {

                    e.printStackTrace();
                }
            } while (longPressing);
            // Cleared once the loop ends so that the next press can start a new thread.
            sending = false;
            keyPressed = false;
        }

    }

    /**
     * 删除按钮监听
     */
    class DeleteClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Clears tvid on the selectedId row and zeroes boundId, so the open call below
            // resolves to state 1 or 2.
            List<Base> list = SqlHelper.readFromDb(Userremote.class, "_id=?", new String[]{String.valueOf(selectedId)}, null, null);
            if (list != null && list.size() > 0) {
                Userremote userremote = (Userremote) list.get(0);
                userremote.tvid = 0;
                boundId = 0;
                List<Base> updateList = new ArrayList<Base>();
                updateList.add(userremote);

                try {
                    SqlHelper.updateDb(updateList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The handle is released and both references are dropped, so handleKeyDown sends
            // nothing until a new bind.
            if (remoteHandle != null) {
                remoteHandle.release();
                remoteHandle = null;
                remote = null;
            }
            dialog.dismiss();
            open();
        }

    }

    /**
     * 关闭绑定窗口监听
     */
    class CancelClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            dialog.dismiss();
            // Closing with the button releases the handle straight away.
            if (remoteHandle != null) {
                remoteHandle.release();
                remoteHandle = null;
                remote = null;
            }
        }

    }

    /**
     * 遥控器列表点击事件
     */
    class RemoteItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // position indexes the same remotes list that built the adapter.
            Userremote userremote = (Userremote) remotes.get(position);
            List<Base> list = SqlHelper.readFromDb(Userremote.class, "_id=?", new String[]{String.valueOf(selectedId)}, null, null);
            if (list != null && list.size() > 0) {
                Userremote remote = (Userremote) list.get(0);
                // The chosen row's _id is stored as tvid on the selectedId row, which resolveState
                // set to userId when that row existed.
                remote.tvid = userremote._id;
                boundId = userremote._id;
                List<Base> updateList = new ArrayList<Base>();
                updateList.add(remote);
                try {
                    SqlHelper.updateDb(updateList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            dialog.dismiss();
            // showBindDialog builds a new handle for the boundId that was just set.
            showBindDialog();
        }

    }

    /**
     * 显示窗口之前先获取当前的状态
     */
    public void open() {
        // resolveState returns only 1, 2 or 3, and each value opens one dialog.
        int resid = resolveState();
        switch (resid) {
            case 1:
            case 2:
                showRemoteList(resid);
                break;
            case 3:
                showBindDialog();
                break;
        }
    }

    public void release() {
        // The field is left set; showBindDialog overwrites it right after calling this method.
        if (remoteHandle != null)
            remoteHandle.release();
    }

    /**
     * 按钮点击监听
     */
    class TouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    handleKeyDown(v);
                    break;
                case MotionEvent.ACTION_UP:
                    longPressing = false;
                    break;

            }
            // Returns false so the view keeps its own handling, including the long-press detection
            // that LongClickListener depends on.
            return false;
        }

    }

    /**
     * 长按按键时监听
     */
    class LongClickListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {
            // Set before handleKeyDown, so a loop that is still running keeps repeating and a new
            // loop repeats from its first send.
            longPressing = true;
            handleKeyDown(v);
            // Returning true consumes the long click, so no ordinary click follows it.
            return true;
        }

    }

    class AddRemoteClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // More than 9 stored user remotes in total, that is 10 or more, shows the full dialog.
            // For example, 9 rows pass and 10 are refused.
            if (SqlHelper.readFromDb(Userremote.class).size() > 9) {
                showRemoteFullDialog();
            } else {
                dialog.dismiss();
                ActivityLauncher launcher = new ActivityLauncher(context, RemoteDeviceListActivity.class);
                launcher.addFlag(ActivityLauncher.LAUNCH_FLAG);
                // The user id travels with the launch under the key "uid".
                launcher.putExtra("uid", userId);
                launcher.start();
            }
        }

    }

    /**
     * Only stores the context and user id; the database is not read until open is called.
     */
    public SmallPanel(Context context, int uid) {
        this.context = context;
        this.userId = uid;
    }


}
