/*
 * Loads the Userremote row named by the _id extra into an edit field and, on save, writes the
 * trimmed text back through SqlHelper.updateDb before closing. The row list read at create is kept
 * and reused at save time, so what is saved is the loaded row with only its name changed.
 */
package com.ixsavo.panel;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.kongtiaoyaokk.jjjd.R;
import com.yaokongqi.hremote.data.sql.SqlHelper;
import com.yaokongqi.hremote.data.sql.model.Base;
import com.yaokongqi.hremote.data.sql.model.Userremote;
import com.yaokongqi.hremote.views.BaseActivity;

import java.util.List;

/**
 * Renames the remote row given by the int extra "_id". An empty name is not saved.
 */
public class RemoteNameActivity extends BaseActivity {
    private EditText nameEdit;
    private List<Base> remotes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_name);
        // A missing extra gives 0, which matches no row: the field stays empty, and save then
        // stores nothing but still closes.
        int _id = getIntent().getIntExtra("_id", 0);
        remotes = SqlHelper.readFromDb(Userremote.class, "_id=?",
                new String[]{String.valueOf(_id)}, null, null);
        nameEdit = (EditText) findViewById(R.id.edit_name);
        if (remotes.size() > 0) {
            nameEdit.setText(((Userremote) remotes.get(0)).name);
        }
        findViewById(R.id.btn_save).setOnClickListener(new SaveClickListener());
        findViewById(R.id.back).setOnClickListener(new BackClickListener());
    }

    /**
     * 保存名称
     */
    class SaveClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            String name = nameEdit.getText().toString().trim();
            // Trimming first means a name of only spaces counts as empty: the hint is shown and
            // the screen stays open.
            if (name.length() == 0) {
                Toast.makeText(RemoteNameActivity.this, R.string.name_hint, Toast.LENGTH_SHORT).show();
                return;
            }
            if (remotes.size() > 0) {
                ((Userremote) remotes.get(0)).name = name;
                try {
                    SqlHelper.updateDb(remotes);
                } catch (Exception e) {
                    // A failed update is only logged, and the screen still closes.
                    e.printStackTrace();
                }
            }
            finish();
        }
    }

    class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }
}
