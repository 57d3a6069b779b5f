/*
 * Registers every screen in ActivityStack for its lifetime and gives fragments two host hooks,
 * goBack and toggleMenu, which subclasses override.
 */
package com.yaokongqi.hremote.views;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's screens: keeps ActivityStack up to date and gives the fragments a back and a
 * menu action to call.
 */
public class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added after super.onCreate, so only a created activity is ever listed.
        ActivityStack.getInstance().activities.add(this);
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy, so the stack drops the screen before the framework tears
        // it down.
        ActivityStack.getInstance().activities.remove(this);
        super.onDestroy();
    }

    /**
     * 返回上一级: closes this screen unless a subclass has somewhere else to go back to.
     */
    public void goBack() {
        finish();
    }

    /**
     * Opens or closes the side menu.
     */
    public void toggleMenu() {
        // Only MainActivity has a side menu; other screens have nothing to toggle.
    }
}
