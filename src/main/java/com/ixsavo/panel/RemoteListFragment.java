/*
 * Shows the user's saved remotes as a list read from the database in their stored sort order, and
 * lets the user open, add, rename or delete them. initViews copies each Userremote row into a
 * MatrixCursor whose _id column becomes the adapter item id, so the click, menu and delete
 * handlers map a list position back to a database row through adapter.getItemId. Deletions go
 * through confirmDelete and DeleteConfirmListener, which update the database and then the adapter.
 * onPause writes the current list order back into each row's sort field. Several actions first
 * close any open panel activities through finishPannelActivities.
 */
package com.ixsavo.panel;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.kongtiaoyaokk.jjjd.R;
import com.yaokongqi.hremote.data.ContextWrap;
import com.yaokongqi.hremote.data.FilePathHelper;
import com.yaokongqi.hremote.data.sql.SqlHelper;
import com.yaokongqi.hremote.data.sql.model.Base;
import com.yaokongqi.hremote.data.sql.model.SystemMessage;
import com.yaokongqi.hremote.data.sql.model.Userremote;
import com.yaokongqi.hremote.dslv.DragSortListView;
import com.yaokongqi.hremote.dslv.SimpleDragSortCursorAdapter;
import com.yaokongqi.hremote.util.ActivityLauncher;
import com.yaokongqi.hremote.views.ActivityStack;
import com.yaokongqi.hremote.views.BaseActivity;
import com.yaokongqi.hremote.views.fragment.BaseFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RemoteListFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener {

    /**
     * Static, so the flag outlives this fragment instance; openPannel reads it and resets it to
     * false after one use.
     */
    private static boolean newRemoteMode = false;// 开启一个新的面板
    private static boolean firstLaunch = true;

    private RemoteListAdapter adapter;
    DragSortListView listView;
    private ImageView infoText;
    private ImageView infoTipTwo;
    private ImageView infoTipThree;
    ImageView addButton;
    ProgressBar progressBar;
    View rootView;


    /**
     * Rows read by initViews in ascending sort order; used here to build the cursor and to choose
     * which tip to show.
     */
    List remoteList = null;
    int position = 0;

    /**
     * Walks the shared ActivityStack and finishes every entry whose simple class name is
     * RemotePannelMainActivity.
     */
    private void finishPannelActivities(){
        ActivityStack st =  ActivityStack.getInstance();
        for(int i=0; i<st.activities.size(); i++ ){
            if(st.activities.get(i).getClass().getSimpleName().equals("RemotePannelMainActivity")){
                st.activities.get(i).finish();
            }
        }
    }

    /**
     * Reads all remotes, fills a cursor for the drag-sort adapter and wires the buttons and
     * listeners; parent must be the inflated fragment layout, since every view is looked up inside
     * it.
     */
    private void initViews(ViewGroup parent) {
        // The from names must match the MatrixCursor column names below and pair by index with the
        // view ids in to, so ItemImage shows the icon path, ItemTitle the name and DeviceType the
        // did value that getView later reads back.
        String[] from = new String[]{
                "ItemImage", "name", "did"
        };

        int[] to = new int[]{
                R.id.ItemImage, R.id.ItemTitle, R.id.DeviceType
        };

        remoteList = SqlHelper.readFromDb(Userremote.class, null, null, null, "sort ASC");

        adapter = new RemoteListAdapter(parent.getContext(),
                R.layout.comm_list, null, from, to, 0);

        listView = (DragSortListView) parent.findViewById(R.id.list);
        infoText = (ImageView) parent.findViewById(R.id.txt_info);
        infoTipTwo = (ImageView) parent.findViewById(R.id.info_tip2);
        infoTipThree = (ImageView) parent.findViewById(R.id.info_tip3);
        // All three tips start hidden; then zero remotes shows the main hint every time, one or
        // two remotes show their tip only on the first such launch, and three or more show none.
        infoText.setVisibility(View.INVISIBLE);
        infoTipTwo.setVisibility(View.INVISIBLE);
        infoTipThree.setVisibility(View.INVISIBLE);

        // 首先检测是否第一次开启程序
        if (remoteList.size() < 1) {
            infoText.setVisibility(View.VISIBLE);
        } else if (remoteList.size() == 1) {
            if (showTipOnce("tip2"))
                infoTipTwo.setVisibility(View.VISIBLE);
        } else if (remoteList.size() == 2) {
            if (showTipOnce("tip3"))
                infoTipThree.setVisibility(View.VISIBLE);
        }

        String image_path;

        // CursorAdapter requires a column named _id; its values become the item ids returned by
        // adapter.getItemId.
        String[] columns = new String[]{"_id", "ItemImage", "name", "did"};
        MatrixCursor cr = new MatrixCursor(columns);

        for (int i = 0; i < remoteList.size(); i++) {
            Userremote remote = (Userremote) remoteList.get(i);

            StringBuilder builder = new StringBuilder();
            // The icon path is the icon directory plus the row's icon file name: directory D and
            // icon picture_tv.png give D/picture_tv.png, the same directory that writeIconFile
            // fills.
            builder.append(FilePathHelper.getAbsDirOf("/com.sample.hremote/resource/device/icon"));
            builder.append("/");
            builder.append(remote.icon);
            image_path = builder.toString();

            cr.newRow().add(remote._id)
                    .add(image_path)
                    .add(remote.name)
                    .add(remote.did);

        }

        adapter.changeCursor(cr);
        listView.setAdapter(adapter);
        listView.setDragEnabled(false);
        listView.setDragHandleVisible(true);
        // dragEndListener is a field, and field initialisers run at construction, so it is already
        // set when onCreateView calls initViews.
        listView.setDragDownListener(dragEndListener);

        addButton = (ImageView) parent.findViewById(R.id.add);
        menuButton = (ImageView) parent.findViewById(R.id.menu);

        // The unread indicator is only switched on here; this method never switches it off.
        if (SystemMessage.getNotReadMessage() > 0) {
            showUnreadIndicator(true);
        }

        addButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        listView.setOnCreateContextMenuListener(new ContextMenuListener());
        listView.setOnItemClickListener(new ItemClickListener());

        // Hide the animation view
        parent.findViewById(R.id.anims).setVisibility(View.GONE);
        // Lets a tap on an empty list start adding a remote; see onTouch.
        listView.setOnTouchListener(this);
    }

    private DragSortListView.RemoveListener removeListener = new RemoveItemListener();

    private DragSortListView.DragDownListener dragEndListener = new DragEndListener();

    /**
     * Opens the edit screen for a listview item
     */
    private DragSortListView.EditListener editListener = new EditItemListener();

    /**
     * Shows a yes/no dialog and returns at once; the row is deleted only later, in
     * DeleteConfirmListener, if the user presses yes. sortIndex is the list position, _id the
     * database key.
     */
    private void confirmDelete(int _id, int sortIndex) {
        AlertDialog alertDialog = new AlertDialog.Builder(rootView.getContext())
                .setTitle(R.string.confirm)
                .setMessage(R.string.confirmdelete)
                .setNegativeButton(getString(R.string.no), null)
                .setPositiveButton(getString(R.string.yes), new DeleteConfirmListener(_id, sortIndex))
                .create();
        alertDialog.show();
    }

    /**
     * Used to verify user's first time run of the program to decide whether to show info tips
     *
     * @param key The string used to identify and save to shared preferences
     * @return True if showed for the first time and False if not
     */
    private boolean showTipOnce(String key) {
        // Each key is stored in the isFirstStart preferences, with 0 meaning not yet shown.
        // Example: the first call with tip2 reads 0, writes 1 and returns true; every later call
        // reads 1 and returns false.
        SharedPreferences isFirstStart = getActivity().getSharedPreferences("isFirstStart", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = isFirstStart.edit();
        boolean showed = false;

        int introTip = isFirstStart.getInt(key, 0);
        if (introTip == 0) {
            editor.putInt(key, ++introTip);
            showed = true;
        }
        editor.commit();
        return showed;
    }

    /**
     * Call when user clicks listview item to open the panel
     *
     * @param _id Provided in list adapter
     */
    private void openPannel(int _id) {
        ActivityLauncher L = null;
        // When newRemoteMode is set, the click opens RemoteNameActivity in edit mode instead of
        // the panel, and clearing the flag limits this to one click.
        if (newRemoteMode) {
            L = new ActivityLauncher(getActivity(), RemoteNameActivity.class);
            newRemoteMode = false;
            L.setMode(ActivityLauncher.MODE_EDIT);
        } else {
            // The progress bar is looked up in the host activity, not in this fragment's view.
            progressBar = (ProgressBar) getActivity().findViewById(R.id.progressbar);
            progressBar.setVisibility(View.VISIBLE);

            L = new ActivityLauncher(getActivity(), RemotePannelMainActivity.class);
            L.putExtra("whitch", 0);
            L.setMode(ActivityLauncher.MODE_PANNEL);
        }

        L.putExtra("_id", _id);

        // The chosen _id and the origin list are committed to the remotePannel preferences before
        // L.start, so they are already stored when the launch begins.
        SharedPreferences pannelConfig = getActivity().getSharedPreferences("remotePannel",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pannelConfig.edit();

        editor.putInt("_id", _id);
        // fromWhere记录从哪个界面跳转过来
        editor.putString("fromWhere", "list");
        editor.commit();
        L.start();
    }

    /**
     * Clarifies the reason why user couldn't add more remotes than MAX
     */
    private void showRemoteFullDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.remotefull))
                .setMessage(getString(R.string.remotefullinfo))
                .setNegativeButton(R.string.confirm, null)
                .create();
        alertDialog.show();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.menu) {
            // 打开侧边栏
            ((BaseActivity) getActivity()).toggleMenu();
        } else if (id == R.id.add) {
            newRemoteMode = false;
            infoText.setVisibility(View.INVISIBLE);

            // Notify user his maximum of remotes is MAX
            if (SqlHelper.readFromDb(Userremote.class).size() > 9) {
                // Reached when ten or more remotes exist (size above 9): with 10 rows the dialog
                // shows and no activity starts.
                showRemoteFullDialog();
                return;
            }
            // Open panel activities are finished before the device list opens in new mode.
            finishPannelActivities();
            ActivityLauncher L = new ActivityLauncher(rootView.getContext(),
                    RemoteDeviceListActivity.class);
            L.setMode(ActivityLauncher.MODE_NEW);

            L.start();
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Item ids 0 and 1 match the edit and delete entries added in ContextMenuListener;
        // menuInfo.position is the long-pressed row.
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        switch (item.getItemId()) {
            case 0:
                try {
                    ActivityLauncher L = new ActivityLauncher(getActivity(), RemoteNameActivity.class);
                    L.setMode(ActivityLauncher.MODE_NEW);
                    L.putExtra("_id", (int) adapter.getItemId(menuInfo.position));
                    L.start();
                } catch (Exception e) {
                    Log.e("Exception", e.toString());
                }
                break;
            case 1:
                confirmDelete((int) adapter.getItemId(menuInfo.position), menuInfo.position);
                // confirmDelete only shows the dialog, so panel activities are finished right
                // away, before the user answers.
                finishPannelActivities();
                break;
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Icons are written out on every creation, before onCreateView builds the list whose rows
        // point at them.
        copyIconResources();
        // 设置反向竖屏
        if (ContextWrap.getSettings().screenPORTRAIT == 0)
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getActivity().getWindow().getDecorView().setBackgroundColor(Color.BLACK);

        rootView = inflater.inflate(R.layout.fragment_remote_list, container, false);
        initViews((ViewGroup) rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Save the current item order in db
        saveSortOrder(true);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN is inspected. With no saved remotes, a touch anywhere on the list
        // starts the add flow and returns true to consume it; otherwise false lets the list handle
        // the touch as usual.
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if(SqlHelper.readFromDb(Userremote.class).size() == 0) {
                    newRemoteMode = false;
                    infoText.setVisibility(View.INVISIBLE);

                    // Notify user his maximum of remotes is MAX
                    if(SqlHelper.readFromDb(Userremote.class).size() > 9) {
                        showRemoteFullDialog();
                        return true;
                    }
                    finishPannelActivities();
                    ActivityLauncher L = new ActivityLauncher(rootView.getContext(),
                            RemoteDeviceListActivity.class);
                    L.setMode(ActivityLauncher.MODE_NEW);

                    L.start();
                    return true;
                }
        }
        return false;
    }

    /**
     * Helper class to confirm deletion action for Alertdialog
     */
    class DeleteConfirmListener implements DialogInterface.OnClickListener {
        /**
         * Database key of the remote to delete, and its list position, used to drop it from the
         * adapter.
         */
        private final int _id;
        private final int sortIndex;

        DeleteConfirmListener(int _id, int sortIndex) {
            this._id = _id;
            this.sortIndex = sortIndex;
        }

        @Override
        public void onClick(DialogInterface dialog, int whitchButton) {
            // Looks up the row by _id; the whole result list is passed to deleteFromDb below.
            List<Base> remoteList = SqlHelper.readFromDb(Userremote.class, "_id=?",
                    new String[]{String.valueOf(_id)}, null, null);
            if (remoteList != null) {
                // For a remote with did 1, every remote whose tvid equals this _id gets tvid reset
                // to 0, and all of them are saved in one update before the delete.
                if (((Userremote) remoteList.get(0)).did == 1) {
                    int tvid = ((Userremote) remoteList.get(0))._id;
                    List<Base> settopboxList = SqlHelper.readFromDb(Userremote.class,
                            "tvid=?", new String[]{String.valueOf(tvid)}, null, null);
                    if (settopboxList != null && settopboxList.size() > 0) {
                        List settopBoxUpdate = new ArrayList<Userremote>();
                        for (int i = 0; i < settopboxList.size(); i++) {
                            Userremote settopBox = (Userremote) settopboxList.get(i);
                            settopBox.tvid = 0;
                            settopBoxUpdate.add(settopBox);
                        }
                        try {
                            SqlHelper.updateDb(settopBoxUpdate);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Database errors are only printed, so the adapter entry below is still removed
                // even when the delete fails.
                try {
                    SqlHelper.deleteFromDb(remoteList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            adapter.remove(sortIndex);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Customized list adapter to show remote items with all details. Function of children can be
     * easily added here to gain more control.
     */
    private class RemoteListAdapter extends SimpleDragSortCursorAdapter {
        private Context context;

        public RemoteListAdapter(Context context, int layout, Cursor c,
                                 String[] from, int[] to, int flags) {
            super(context, layout, c, from, to, flags);
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // super binds the cursor columns to the views, so DeviceType already holds the did
            // text when it is read here.
            View view = super.getView(position, convertView, parent);
            String tempStr = ((TextView) view.findViewById(R.id.DeviceType)).getText().toString();

            // The did texts 1, 2, 3 and 5 each pick a banner background and a picture drawable;
            // any other value leaves the background and image as bound.
            if (tempStr.equals("1")) {
                view.setBackgroundColor(Color.TRANSPARENT);
                view.setBackgroundResource(R.drawable.banner_tv);
                ((ImageView) view.findViewById(R.id.ItemImage))
                        .setImageResource(R.drawable.picture_tv);
            } else if (tempStr.equals("2")) {
                view.setBackgroundColor(Color.TRANSPARENT);
                view.setBackgroundResource(R.drawable.banner_ac);
                ((ImageView) view.findViewById(R.id.ItemImage))
                        .setImageResource(R.drawable.picture_ac);
            } else if (tempStr.equals("3")) {
                view.setBackgroundColor(Color.TRANSPARENT);
                view.setBackgroundResource(R.drawable.banner_box);
                ((ImageView) view.findViewById(R.id.ItemImage))
                        .setImageResource(R.drawable.picture_stb);
            } else if (tempStr.equals("5")) {
                view.setBackgroundColor(Color.TRANSPARENT);
                view.setBackgroundResource(R.drawable.banner_dslr);
                ((ImageView) view.findViewById(R.id.ItemImage))
                        .setImageResource(R.drawable.picture_dslr);
            }

            ImageView deleteButton = (ImageView) view.findViewById(R.id.DelImage);
            // A new listener is attached on each bind, so a recycled row deletes the position it
            // currently shows.
            deleteButton.setOnClickListener(new DeleteClickListener(position));
            return view;
        }

        class DeleteClickListener implements View.OnClickListener {
            private final int position;

            DeleteClickListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                confirmDelete((int) RemoteListAdapter.this.getItemId(this.position), this.position);
            }
        }
    }

    class DragEndListener implements DragSortListView.DragDownListener {
        @Override
        public void dragDown() {
            // Called by the list on a drag-down gesture; it closes open panels and hides the third
            // tip, which initViews shows when two remotes exist.
            finishPannelActivities();
            infoTipThree.setVisibility(View.INVISIBLE);
        }
    }

    class RemoveItemListener implements DragSortListView.RemoveListener {
        @Override
        public void remove(int position) {
            // Same path as the context-menu delete: the dialog is shown, then panel activities are
            // finished at once.
            confirmDelete((int) adapter.getItemId(position), position);
            finishPannelActivities();
        }
    }

    class EditItemListener implements DragSortListView.EditListener {
        @Override
        public void edit(int position) {
            // A failure building the launcher is logged and ends the method; a failure while
            // setting it up or starting it is caught and dropped.
            ActivityLauncher L = null;
            try {
                L = new ActivityLauncher(getActivity(), RemoteNameActivity.class);
            } catch (Exception e) {
                Log.e("Exception", e.toString());
                return;
            }

            try {
                L.setMode(ActivityLauncher.MODE_EDIT);
                L.putExtra("_id", (int) adapter.getItemId(position));
                L.start();
            } catch (Exception e) {
            }
        }
    }

    // Callback when user clicks listview item to open new panel
    class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            // The item id is the row's _id from the cursor.
            openPannel((int) adapter.getItemId(position));
        }
    }

    // Builds the context menu for a long-pressed list item
    class ContextMenuListener implements View.OnCreateContextMenuListener {

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            // The header title is read from the database by the row's _id; a null result gives a
            // null title.
            List<Base> remotes = SqlHelper.readFromDb(Userremote.class, "_id=?",
                    new String[]{String.valueOf((int) adapter.getItemId(info.position))}, null, null);
            String remoteName = remotes != null ? ((Userremote) remotes.get(0)).name : null;
            menu.setHeaderTitle(remoteName);

            menu.add(0, 0, 0, R.string.edit);
            menu.add(0, 1, 1, R.string.delete);
            // A long press hides the second tip, which initViews shows when one remote exists.
            infoTipTwo.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Decodes a drawable resource and writes it as a PNG into the icon directory, creating the
     * directory and the file when needed; if either cannot be created, it returns without writing.
     * An existing file is overwritten, since FileOutputStream truncates it.
     */
    public void writeIconFile(String icon_filename, int resource_id) throws IOException {
        String img_path = FilePathHelper.getAbsDirOf("/com.sample.hremote/resource/device/icon");
        Bitmap b = BitmapFactory.decodeResource(this.getResources(), resource_id);
        File dir = new File(img_path);
        if (!dir.exists()) {
            if (!dir.mkdirs())
                return;
        }

        File newfile = new File(img_path + "/" + icon_filename);
        if (!newfile.exists()) {
            if (!newfile.createNewFile())
                return;
        }

        FileOutputStream img_os = new FileOutputStream(newfile);
        // PNG is lossless, so the quality argument 100 does not change the output.
        b.compress(Bitmap.CompressFormat.PNG, 100, img_os);
        img_os.close();
        // recycle frees the bitmap's pixels once they are written; b must not be used after this.
        b.recycle();

    }


    /**
     * Save current listview item order by sort_index field in db.
     *
     * @param notifyUpdate whether to save the order
     */
    public void saveSortOrder(boolean notifyUpdate) {
        if (notifyUpdate) {
            List list = new ArrayList<Userremote>();
            // Position i in the adapter, which follows any drag reordering, becomes that row's
            // sort value. Example: if _id 7 is now at position 0 and _id 3 at position 1, they get
            // sort 0 and 1, so the sort ASC query in initViews restores this order.
            for (int i = 0; i < adapter.getCount(); i++) {
                long id = adapter.getItemId(i);
                List<Base> remotes = SqlHelper.readFromDb(Userremote.class, "_id=?",
                        new String[]{String.valueOf((int) id)}, null, null);

                // An id with no matching row is skipped.
                if (remotes.size() > 0) {
                    Userremote remote = (Userremote) remotes.get(0);
                    remote.sort = i;

                    list.add(remote);
                }
            }
            // All rows are updated in one call; if it throws, the error is printed and the new
            // order is not saved.
            if (list.size() > 0) {
                try {
                    SqlHelper.updateDb(list);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Writes the four device pictures into the icon directory; one try covers all four, so an
     * IOException on one file skips the files after it.
     */
    public void copyIconResources() {
        try {
            writeIconFile("picture_aircondition.png", R.drawable.picture_aircondition);
            writeIconFile("picture_tv.png", R.drawable.picture_tv);
            writeIconFile("picture_dslr.png", R.drawable.picture_dslr);
            writeIconFile("picture_stb.png", R.drawable.picture_stb);
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }
}
