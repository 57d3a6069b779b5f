/*
 * Turns a panel button's view into the two strings the panels key on: the code text from its tag,
 * and the entry name of its id looked up through the view's own resources.
 */
package com.ixsavo.panel;

import android.view.View;

/**
 * Reads the key a panel button sends. Each button carries its code as android:tag in its layout.
 */
public class ButtonKeys {

    /**
     * The tag text, "" when the button carries none. Callers parse it as hex, or as decimal for
     * the air conditioner's command table.
     */
    public static String codeOf(View v) {
        Object tag = v.getTag();
        return tag == null ? "" : tag.toString();
    }

    /**
     * The button's id entry name, such as "btn_ac_power".
     */
    public static String nameOf(View v) {
        return v.getResources().getResourceEntryName(v.getId());
    }
}
