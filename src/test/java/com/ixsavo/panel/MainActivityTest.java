/*
 * Robolectric tests for the main screen. Each test builds a fresh MainActivity through start,
 * drives it with clicks and back presses, and checks list rows, side-menu visibility, the help
 * WebView and the unread marks. Remotes and messages are stored before start, because the screen
 * reads them while it is built. GlobalVar.HAVE_NEW_VERSION is static, so the test that sets it
 * resets it in a finally block.
 */
package com.ixsavo.panel;

import static com.ixsavo.panel.TestSupport.addRemote;
import static com.ixsavo.panel.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.kongtiaoyaokk.jjjd.R;
import com.yaokongqi.hremote.data.ContextWrap;
import com.yaokongqi.hremote.data.GlobalVar;
import com.yaokongqi.hremote.data.sql.SqlHelper;
import com.yaokongqi.hremote.data.sql.model.Base;
import com.yaokongqi.hremote.data.sql.model.SystemMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // start settles the activity with TestSupport.idle after setup, so every test reads the
        // screen in the same state.
        idle();
        return activity;
    }

    @Test
    public void listShowsStoredRemotesInSortOrderWithNamesAndTypeArt() throws Exception {
        // Arguments are name, device type and sort key, inserted out of order. The expected rows
        // follow sort 0, 1, 2, 3: TV (type 1), air conditioner (2), box (3), DSLR (5).
        addRemote("客厅空调", 2, 1);
        addRemote("卧室电视", 1, 0);
        addRemote("单反", 5, 3);
        addRemote("机顶盒", 3, 2);
        MainActivity activity = start();

        ListView list = (ListView) activity.findViewById(R.id.list);
        ListAdapter adapter = list.getAdapter();
        String[] names = {"卧室电视", "客厅空调", "机顶盒", "单反"};
        int[] banners = {R.drawable.banner_tv, R.drawable.banner_ac, R.drawable.banner_box, R.drawable.banner_dslr};
        int[] pictures = {R.drawable.picture_tv, R.drawable.picture_ac, R.drawable.picture_stb, R.drawable.picture_dslr};
        // Each row is checked for its name, its banner background and its picture, both chosen by
        // device type. getCreatedFromResId tells which resource a drawable was made from.
        assertEquals(4, adapter.getCount());
        for (int i = 0; i < 4; i++) {
            View row = adapter.getView(i, null, list);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.ItemTitle)).getText().toString());
            assertEquals(banners[i], shadowOf(row.getBackground()).getCreatedFromResId());
            ImageView picture = (ImageView) row.findViewById(R.id.ItemImage);
            assertEquals(pictures[i], shadowOf(picture.getDrawable()).getCreatedFromResId());
        }
        // The first-run tip stays hidden once any remote exists.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.txt_info).getVisibility());
    }

    @Test
    public void emptyListShowsFirstRunTip() {
        MainActivity activity = start();
        assertEquals(0, ((ListView) activity.findViewById(R.id.list)).getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_info).getVisibility());
    }

    @Test
    public void menuOpensAndClosesWithBadgeHiddenAtZeroAndNewVersionMarkOnlyWhenSet() {
        MainActivity activity = start();
        View menuFrame = activity.findViewById(R.id.menu_frame);
        // One click on the menu button opens the side menu and a second closes it, leaving it GONE
        // rather than INVISIBLE.
        activity.findViewById(R.id.menu).performClick();
        assertEquals(View.VISIBLE, menuFrame.getVisibility());
        // With no stored messages the unread badge is hidden.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btn_menu_num).getVisibility());
        // Index 2 of getCompoundDrawables is the right-hand drawable, where the new-version mark
        // goes.
        assertNull(((TextView) activity.findViewById(R.id.about_menu)).getCompoundDrawables()[2]);
        activity.findViewById(R.id.menu).performClick();
        assertEquals(View.GONE, menuFrame.getVisibility());

        // A second activity is started because the flag is read while the screen is built; the
        // finally restores it so later tests see false.
        GlobalVar.HAVE_NEW_VERSION = true;
        try {
            TextView about = (TextView) start().findViewById(R.id.about_menu);
            assertEquals(R.drawable.newversion, shadowOf(about.getCompoundDrawables()[2]).getCreatedFromResId());
        } finally {
            GlobalVar.HAVE_NEW_VERSION = false;
        }
    }

    @Test
    public void helpLoadsBundledPageWithScriptsAndRefreshReloadsIt() throws Exception {
        MainActivity activity = start();
        activity.findViewById(R.id.menu).performClick();
        activity.findViewById(R.id.help_menu).performClick();
        idle();
        WebView web = (WebView) activity.findViewById(R.id.webview);
        String page = "file:///android_asset/view/help.jsp";
        // The help page is a bundled asset loaded with JavaScript on. Opening it through getAssets
        // checks the file ships, since open throws for a missing asset.
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        activity.getAssets().open("view/help.jsp").close();

        View bar = activity.findViewById(R.id.progressBar1);
        // The chrome client is driven directly: at 40 the progress bar shows, and at 100 it hides.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.INVISIBLE, bar.getVisibility());

        // Loading another page first means refurbish must load the help page again rather than
        // leave the last URL in place.
        web.loadUrl("about:blank");
        activity.findViewById(R.id.refurbish).performClick();
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void sideMenuSwitchesScreensAndBackReturnsToList() {
        MainActivity activity = start();
        activity.findViewById(R.id.menu).performClick();
        activity.findViewById(R.id.setting_menu).performClick();
        idle();
        // Choosing an entry closes the side menu and swaps in the settings screen, recognised here
        // by btn_updatelib.
        assertEquals(View.GONE, activity.findViewById(R.id.menu_frame).getVisibility());
        assertNotNull(activity.findViewById(R.id.btn_updatelib));
        // back is unselected because no message is stored; the last test covers the selected case.
        assertFalse(activity.findViewById(R.id.back).isSelected());
        // The label is the app version text followed directly by the code-library version, with
        // nothing between them.
        assertEquals(ContextWrap.getSettings().nowversion + ContextWrap.getSettings().versionlib,
                ((TextView) activity.findViewById(R.id.updatetime)).getText().toString());

        // Back from a menu screen returns to the list instead of closing the activity.
        activity.onBackPressed();
        idle();
        assertNull(activity.findViewById(R.id.btn_updatelib));
        assertNotNull(activity.findViewById(R.id.list));

        activity.findViewById(R.id.menu).performClick();
        activity.findViewById(R.id.help_menu).performClick();
        idle();
        assertNotNull(activity.findViewById(R.id.webview));
        assertFalse(activity.findViewById(R.id.back).isSelected());
        activity.findViewById(R.id.back).performClick();
        idle();
        assertNotNull(activity.findViewById(R.id.list));

        activity.findViewById(R.id.menu).performClick();
        activity.findViewById(R.id.about_menu).performClick();
        // About shows an alert titled with the app name, whose message is the same version text.
        assertEquals(activity.getString(R.string.app_name),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(ContextWrap.getSettings().nowversion + ContextWrap.getSettings().versionlib,
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        activity.onBackPressed();
        // Back from the list itself finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unreadMessageMarksMenuAndBackButtonsAndBadge() throws Exception {
        // One stored SystemMessage counts as unread and marks the menu button before any click.
        SystemMessage message = new SystemMessage();
        message.text = "新码库";
        List<Base> list = new ArrayList<Base>();
        list.add(message);
        SqlHelper.insertToDb(list);
        MainActivity activity = start();

        assertTrue(activity.findViewById(R.id.menu).isSelected());
        activity.findViewById(R.id.menu).performClick();
        TextView badge = (TextView) activity.findViewById(R.id.btn_menu_num);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The badge shows the unread count as text, here "1".
        assertEquals("1", badge.getText().toString());
        activity.findViewById(R.id.setting_menu).performClick();
        idle();
        // Menu screens carry the same mark on their back button; both settings and help show it.
        assertTrue(activity.findViewById(R.id.back).isSelected());
        activity.findViewById(R.id.back).performClick();
        idle();
        activity.findViewById(R.id.menu).performClick();
        activity.findViewById(R.id.help_menu).performClick();
        idle();
        assertTrue(activity.findViewById(R.id.back).isSelected());
    }
}
