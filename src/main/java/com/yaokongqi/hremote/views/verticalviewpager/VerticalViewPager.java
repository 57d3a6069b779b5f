/*
 * A plain ViewPager under its own class name so layouts can refer to it; both constructors only
 * forward to ViewPager.
 */
package com.yaokongqi.hremote.views.verticalviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The panel's pager. Pages are moved by the panel's up and down arrow buttons, so it adds
 * nothing to ViewPager; the constructors are there for inflation from remote_pannel.
 */
public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context) {
        super(context);
    }

    /**
     * The AttributeSet form is the one the layout inflater calls.
     */
    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
