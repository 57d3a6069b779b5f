/*
 * Builds a title-less Dialog whose body is picked by a type code at construction, so callers only
 * need to show it.
 */
package com.yaokongqi.hremote.views.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.kongtiaoyaokk.jjjd.R;

/**
 * The set-top box panel's TV dialog, without a title bar.
 */
public class RemoteDialog extends Dialog {

    /**
     * @param type 2: the TV list to bind (dialog_tv_list); 3: the bound TV's keys
     *             (dialog_tv_bind). Other types get no content.
     */
    public RemoteDialog(Context context, int type) {
        super(context);
        // Must come before setContentView; requesting a window feature after content is added
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (type == 2) {
            setContentView(R.layout.dialog_tv_list);
        } else if (type == 3) {
            setContentView(R.layout.dialog_tv_bind);
        }
    }
}
