/*
 * Gives full-screen fragments a shared title-row image and one call that flags unread messages on
 * it.
 */
package com.yaokongqi.hremote.views.fragment;

import android.support.v4.app.Fragment;
import android.widget.ImageView;

/**
 * Base of the app's full-screen fragments. Each sets menuButton to the image in its title row.
 */
public class BaseFragment extends Fragment {
    protected ImageView menuButton;

    /**
     * Marks menuButton while there are unread messages. Its art is a selector that is drawn red
     * when selected. menuButton must be set first.
     */
    public void showUnreadIndicator(boolean show) {
        // false restores the normal art; while menuButton is still null this throws
        // NullPointerException.
        menuButton.setSelected(show);
    }
}
