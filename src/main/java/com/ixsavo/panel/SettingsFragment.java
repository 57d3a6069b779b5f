/*
 * Builds the settings screen: toggles for vibration feedback and automatic library update, a
 * button that cycles the screen orientation, and a button that refreshes the code library. Every
 * change is written with ContextWrap.updateSetting and read back through ContextWrap.getSettings,
 * which also supplies the starting state in initViews. The library update calls CodeLibrary.update
 * on a worker thread. It then posts UpdateDoneTask to the UI thread, which refreshes the version
 * text, hides the bar and shows a toast. The settingsChanged flag lets the first vibration change
 * after initViews pass without feedback.
 */
package com.ixsavo.panel;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.hojy.hremotelib.MultiRemote;
import com.kongtiaoyaokk.jjjd.R;
import com.yaokongqi.hremote.data.CodeLibrary;
import com.yaokongqi.hremote.data.ContextWrap;
import com.yaokongqi.hremote.data.Settings;
import com.yaokongqi.hremote.data.sql.model.SystemMessage;
import com.yaokongqi.hremote.screen.ScreenRotation;
import com.yaokongqi.hremote.util.Feedback;
import com.yaokongqi.hremote.views.ActivityStack;
import com.yaokongqi.hremote.views.BaseActivity;
import com.yaokongqi.hremote.views.fragment.BaseFragment;

/**
 * 遥控设置fragment
 */
public class SettingsFragment extends BaseFragment {
    private ViewGroup rootView;
    private TextView updateTimeView;
    private Button updateButton;
    private ProgressBar progressBar;
    /**
     * Set back to false in initViews and set to true by the first vibration change, so feedback
     * plays from the second change on.
     */
    private boolean settingsChanged = false;

    /**
     * A single listener serves every toggle and branches on the toggled view's id.
     */
    private final CompoundButton.OnCheckedChangeListener checkListener = new CheckedChangeListener();

    /**
     * Pushes the stored remoteSingleType into a MultiRemote, then finishes every open
     * RemotePannelMainActivity so none stays open under the old type. Screens are matched
     * by simple class name, so a renamed or subclassed activity would not be closed.
     */
    private void applyRemoteType() {

        int type = ContextWrap.getSettings().remoteSingleType;
        Log.e("remoteSingleType", String.valueOf(type));
        // A temporary MultiRemote receives the type and is released straight away.
        MultiRemote remote = new MultiRemote();
        remote.SetRemoteSingleType(type);
        remote.release();
        ActivityStack stack = ActivityStack.getInstance();
        for (int i = 0; i < stack.activities.size(); i++) {
            Activity activity = stack.activities.get(i);
            if (activity.getClass().getSimpleName().equals("RemotePannelMainActivity")) activity.finish();
        }
    }

    /**
     * 初始化外围UI
     */
    private void initViews() {
        View back = rootView.findViewById(R.id.back);
        menuButton = (ImageView) rootView.findViewById(R.id.back);
        int unRead = SystemMessage.getNotReadMessage();
        if (unRead > 0) {
            showUnreadIndicator(true);
        }

        back.setOnClickListener(new BackClickListener());
        settingsChanged = false;
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar1);
        updateTimeView = (TextView) rootView.findViewById(R.id.updatetime);

        updateButton = (Button) rootView.findViewById(R.id.btn_updatelib);
        updateButton.setOnClickListener(new UpdateClickListener());
        ToggleButton shakeOn = (ToggleButton) rootView.findViewById(R.id.shake_on);
        ToggleButton trackOn = (ToggleButton) rootView.findViewById(R.id.track_on);
        ToggleButton updateOn = (ToggleButton) rootView.findViewById(R.id.update_on);

        updateOn.setOnCheckedChangeListener(checkListener);
        shakeOn.setOnCheckedChangeListener(checkListener);
        // The track toggle is hidden and gets no listener in this method.
        trackOn.setVisibility(View.INVISIBLE);

        final TextView portrait = (TextView) rootView.findViewById(R.id.txt_portrait);
        Button portraitButton = (Button) rootView.findViewById(R.id.btn_portrait);
        portraitButton.setOnClickListener(new OrientationClickListener(portrait));


        // setChecked runs after the listeners are attached. When a stored value differs from the
        // toggle's current state, CheckedChangeListener fires and writes the same value back.
        Settings settings = ContextWrap.getSettings();
        shakeOn.setChecked(settings.vibrator_on);
        updateOn.setChecked(settings.auto_updateLib);
        // 1 maps to normal and 0 to reverse, and any other value, such as 2, maps to autorotate.
        int resId = settings.screenPORTRAIT == 1 ? R.string.normal : (settings.screenPORTRAIT == 0 ? R.string.reverse : R.string.autorotate);
        portrait.setText(resId);
        // The version text is the two stored values joined with no separator.
        updateTimeView.setText(settings.nowversion + settings.versionlib);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reverse portrait is requested in onCreate, so a reversed setting holds before the view
        // appears. Other values request nothing here.
        if (ContextWrap.getSettings().screenPORTRAIT == 0)
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_remote_setting,
                container, false);
        initViews();
        return rootView;
    }

    /**
     * Fetches the code library off the UI thread; the bar shows until UpdateDoneTask reports.
     */
    public void updateLib() {
        // The bar is shown before the thread starts and is hidden only in UpdateDoneTask.
        progressBar.setVisibility(View.VISIBLE);
        new Thread(new UpdateLibTask()).start();
    }

    /**
     * 后台更新码库
     */
    class UpdateLibTask implements Runnable {

        @Override
        public void run() {
            // Runs on the worker thread. If the fragment has no activity by the time the update
            // returns, no UI update is posted.
            boolean updated = CodeLibrary.update();
            Activity activity = getActivity();
            if (activity != null) activity.runOnUiThread(new UpdateDoneTask(updated));
        }
    }

    /**
     * Shows the stored versions, hides the bar and says whether the update worked.
     */
    class UpdateDoneTask implements Runnable {
        private final boolean updated;

        UpdateDoneTask(boolean updated) {
            this.updated = updated;
        }

        @Override
        public void run() {
            // Settings are read again here so the text shows the values stored after
            // CodeLibrary.update ran.
            Settings settings = ContextWrap.getSettings();
            updateTimeView.setText(settings.nowversion + settings.versionlib);
            progressBar.setVisibility(View.INVISIBLE);
            Toast.makeText(getActivity(), updated ? R.string.update_ok : R.string.update_failed,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 屏幕旋转
     */
    class OrientationClickListener implements View.OnClickListener {
        private final TextView label;

        OrientationClickListener(TextView labelTextView) {
            this.label = labelTextView;
        }

        @Override
        public void onClick(View v) {
            // Starts from the stored orientation, not from what the screen currently shows.
            Settings settings = ContextWrap.getSettings();
            int orientation = settings.screenPORTRAIT;
            int rotationStatus = ScreenRotation.getRotationStatus(getActivity());
            // When ScreenRotation reports status 0, it is set to 1 and 0 is stored under
            // "rotationstatus".
            if (rotationStatus == 0) {
                ScreenRotation.setRotationStatus(getActivity(), 1);
                try {
                    ContextWrap.updateSetting("rotationstatus", 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The value cycles 0 → 1 → 2 → 0. For example, a stored 2 becomes 3 and wraps to 0
            // (reverse); any value above 2 also wraps to 0.
            if (++orientation > 2) {
                orientation = 0;
            }
            try {
                ContextWrap.updateSetting("screenPORTRAIT", orientation);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The setting is read back instead of using the local value. If the write threw, the
            // old stored orientation is applied again and the label stays consistent with storage.
            settings = ContextWrap.getSettings();
            if (settings.screenPORTRAIT == 0) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                label.setText(R.string.reverse);
            } else if (settings.screenPORTRAIT == 1) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                label.setText(R.string.normal);
            } else {
                // Any stored value other than 0 or 1 requests sensor portrait and shows the
                // autorotate label.
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                label.setText(R.string.autorotate);
            }
        }

    }

    /**
     * 按钮监听
     */
    class UpdateClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Each click starts another update thread through updateLib.
            updateLib();
        }
    }

    /**
     * 返回键
     */
    class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            ((BaseActivity) getActivity()).goBack();
        }
    }

    /**
     * 按钮点击监听
     */
    class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Each toggle writes only its own setting; only the remote type closes open panels.
            int viewId = buttonView.getId();
            // The new vibration state is written first, so a feedback call after it follows the
            // updated setting.
            if (viewId == R.id.shake_on) {
                try {
                    ContextWrap.updateSetting("vibrator_on", isChecked);
                    if (settingsChanged) {
                        Feedback.playFeedback();
                    }
                    settingsChanged = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (viewId == R.id.update_on) {
                try {
                    ContextWrap.updateSetting("auto_updateLib", isChecked);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (viewId == R.id.track_on) {
                try {
                    // Checked stores 1 and unchecked stores 0. applyRemoteType then reads that
                    // stored value back.
                    ContextWrap.updateSetting("remoteSingleType", isChecked ? 1 : 0);
                    applyRemoteType();
                    Log.i("remoteSingleType", String.valueOf(ContextWrap.getSettings().remoteSingleType));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
