/*
 * Offers the device types as a list built from four parallel arrays, where row i stands for
 * DIDS[i], NAMES[i], PICTURES[i] and ICONS[i]. A tap stores a Userremote of that type at the end
 * of the sort order and closes the screen; back closes it without storing anything. With a
 * positive uid extra only the first row is shown, and the new TV's _id is written into that box
 * row's tvid.
 */
package com.ixsavo.panel;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.kongtiaoyaokk.jjjd.R;
import com.yaokongqi.hremote.data.sql.SqlHelper;
import com.yaokongqi.hremote.data.sql.model.Base;
import com.yaokongqi.hremote.data.sql.model.Userremote;
import com.yaokongqi.hremote.views.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lists the device types the app has panels for. Choosing one stores a new remote of that type.
 * Opened with an int extra "uid" (from a box's TV dialog), it offers TV only and binds the new TV
 * to that box.
 */
public class RemoteDeviceListActivity extends BaseActivity {
    // TV comes first, so the TV-only list is the first row.
    private static final int[] DIDS = {1, 2, 3, 5};
    /**
     * The four arrays are indexed together by list position, so they must keep the same length and
     * order.
     */
    private static final int[] NAMES = {R.string.device_tv, R.string.device_ac,
            R.string.device_box, R.string.device_dslr};
    private static final int[] PICTURES = {R.drawable.picture_tv, R.drawable.picture_ac,
            R.drawable.picture_stb, R.drawable.picture_dslr};
    // The icon files RemoteListFragment writes under the files dir.
    private static final String[] ICONS = {"picture_tv.png", "picture_aircondition.png",
            "picture_stb.png", "picture_dslr.png"};

    private int uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list);
        // 0, the default, means no box: the full list is shown and nothing is bound.
        uid = getIntent().getIntExtra("uid", 0);

        ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
        // With uid > 0 only index 0, which is TV, is shown, so a click can only pass position 0.
        int count = uid > 0 ? 1 : DIDS.length;
        for (int i = 0; i < count; i++) {
            HashMap<String, Object> item = new HashMap<String, Object>();
            item.put("ItemImage", PICTURES[i]);
            item.put("ItemTitle", getString(NAMES[i]));
            items.add(item);
        }
        ListView listView = (ListView) findViewById(R.id.device_list);
        listView.setAdapter(new SimpleAdapter(this, items, R.layout.comm_list_for_settv,
                new String[]{"ItemImage", "ItemTitle"}, new int[]{R.id.ItemImage, R.id.ItemTitle}));
        listView.setOnItemClickListener(new DeviceClickListener());
        findViewById(R.id.back).setOnClickListener(new BackClickListener());
    }

    /**
     * Stores a remote of the type at index, sorted after the existing ones, then closes.
     */
    private void addRemote(int index) {
        Userremote remote = new Userremote();
        remote.name = getString(NAMES[index]);
        remote.did = DIDS[index];
        remote.icon = ICONS[index];
        // sort is the current row count, so with 3 remotes stored the new one gets sort 3 and
        // lands last.
        remote.sort = SqlHelper.readFromDb(Userremote.class).size();
        List<Base> list = new ArrayList<Base>();
        list.add(remote);
        try {
            // insertToDb sets remote._id, which the binding below reads, so the insert must come
            // first.
            SqlHelper.insertToDb(list);
            // 绑定到机顶盒
            if (uid > 0) {
                List<Base> boxes = SqlHelper.readFromDb(Userremote.class, "_id=?",
                        new String[]{String.valueOf(uid)}, null, null);
                // A uid with no stored row binds nothing, and the new TV is still kept.
                if (boxes.size() > 0) {
                    ((Userremote) boxes.get(0)).tvid = remote._id;
                    SqlHelper.updateDb(boxes);
                }
            }
        } catch (Exception e) {
            // A failed insert or update is only logged, and the screen closes anyway.
            e.printStackTrace();
        }
        finish();
    }

    class DeviceClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            addRemote(position);
        }
    }

    class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }
}
