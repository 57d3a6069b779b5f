/*
 * A single process-wide list of live activities. The only writers shown are BaseActivity's
 * lifecycle callbacks, and the list has no locking.
 */
package com.yaokongqi.hremote.views;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open screens, oldest first. BaseActivity adds each screen in onCreate and removes it
 * in onDestroy, so other screens can find and finish one by its class.
 */
public class ActivityStack {
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final ActivityStack INSTANCE = new ActivityStack();

    public final List<Activity> activities = new ArrayList<Activity>();

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        return INSTANCE;
    }
}
