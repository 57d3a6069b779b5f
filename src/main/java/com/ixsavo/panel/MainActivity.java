/*
 * Hosts a side menu in menu_frame and a content fragment in content_frame, and current always
 * holds the fragment last put there. Menu clicks, goBack and onRestart all change the content
 * through showContent, and goBack and onRestart decide what to do by whether current is the list.
 * At create, when the stored setting is on, the code library is updated on a background thread.
 */
package com.ixsavo.panel;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.kongtiaoyaokk.jjjd.R;
import com.yaokongqi.hremote.data.CodeLibrary;
import com.yaokongqi.hremote.data.ContextWrap;
import com.yaokongqi.hremote.data.Settings;
import com.yaokongqi.hremote.data.sql.model.SystemMessage;
import com.yaokongqi.hremote.views.BaseActivity;

/**
 * The launcher. Shows the remote list, and behind the menu button a side menu that switches
 * between the list, settings, help and the about dialog.
 */
public class MainActivity extends BaseActivity {
    private RemoteMenuFragment menuFragment;
    private View menuFrame;
    /**
     * The fragment now in the content frame.
     */
    private Fragment current;

    /**
     * One listener serves all four menu rows and tells them apart by view id.
     */
    private final View.OnClickListener menuClickListener = new MenuClickListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        menuFrame = findViewById(R.id.menu_frame);
        menuFragment = new RemoteMenuFragment();
        current = new RemoteListFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.menu_frame, menuFragment)
                .replace(R.id.content_frame, current)
                .commit();
        // 自动更新码库
        if (ContextWrap.getSettings().auto_updateLib) {
            // update() blocks on the network, so it runs on its own thread, and nothing waits for
            // its result.
            new Thread(new LibUpdateTask()).start();
        }
    }

    /**
     * Coming back from the add, rename or panel screens: a fresh list shows the stored remotes.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (current instanceof RemoteListFragment) {
            // Only the list is replaced here, so settings or help stay on screen when the activity
            // comes back.
            showContent(new RemoteListFragment());
        }
    }

    /**
     * The list shows the bar while a panel opens; it is hidden again once this screen is back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        findViewById(R.id.progressbar).setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // An open menu takes the back key first; only with the menu closed does back leave
        // settings or help, or finish from the list.
        if (menuFrame.getVisibility() == View.VISIBLE) {
            toggleMenu();
        } else {
            goBack();
        }
    }

    /**
     * Settings and help return to the list; the list itself closes the app.
     */
    @Override
    public void goBack() {
        if (current instanceof RemoteListFragment) {
            finish();
        } else {
            showContent(new RemoteListFragment());
        }
    }

    /**
     * 打开或关闭侧边栏. Opening it refreshes the unread badge.
     */
    @Override
    public void toggleMenu() {
        if (menuFrame.getVisibility() == View.VISIBLE) {
            menuFrame.setVisibility(View.GONE);
            return;
        }
        menuFrame.setVisibility(View.VISIBLE);
        // The unread count is queried each time the menu opens, so the badge reflects messages
        // marked read since it was last opened.
        menuFragment.setBadgeCount(SystemMessage.getNotReadMessage());
        // The rows are found through menuFrame, so the menu fragment's views must be in place by
        // the time the menu is first opened.
        menuFrame.findViewById(R.id.remote_menu).setOnClickListener(menuClickListener);
        menuFrame.findViewById(R.id.setting_menu).setOnClickListener(menuClickListener);
        menuFrame.findViewById(R.id.help_menu).setOnClickListener(menuClickListener);
        menuFrame.findViewById(R.id.about_menu).setOnClickListener(menuClickListener);
    }

    /**
     * Records the fragment in current and swaps it in; commitAllowingStateLoss lets this run from
     * onRestart and from clicks even after the state is saved, though such a change is lost if the
     * activity is recreated.
     */
    private void showContent(Fragment fragment) {
        current = fragment;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, fragment)
                .commitAllowingStateLoss();
    }

    private void showAbout() {
        Settings settings = ContextWrap.getSettings();
        // The two stored strings are joined directly; nowversion ends in a space, so the message
        // reads as the app version followed by the library version.
        new AlertDialog.Builder(this).setTitle(R.string.app_name)
                .setMessage(settings.nowversion + settings.versionlib)
                .setPositiveButton(R.string.confirm, null).create().show();
    }

    /**
     * 侧边栏菜单点击
     */
    class MenuClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            menuFrame.setVisibility(View.GONE);
            int id = v.getId();
            if (id == R.id.remote_menu) {
                showContent(new RemoteListFragment());
            } else if (id == R.id.setting_menu) {
                showContent(new SettingsFragment());
            } else if (id == R.id.help_menu) {
                showContent(new HelpFragment());
            } else if (id == R.id.about_menu) {
                showAbout();
            }
        }
    }

    /**
     * 后台更新码库
     */
    class LibUpdateTask implements Runnable {

        @Override
        public void run() {
            CodeLibrary.update();
        }
    }
}
