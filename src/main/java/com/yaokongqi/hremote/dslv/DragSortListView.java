/*
 * Extends ListView to hold two drag flags and a drag-down listener, each set through its own
 * setter, and declares three callback interfaces for users of the list to implement.
 */
package com.yaokongqi.hremote.dslv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The remote list. It keeps the drag settings the list screen gives it; the screen turns
 * dragging off, so no dragging is built and the settings change nothing.
 */
public class DragSortListView extends ListView {
    private boolean dragEnabled;
    private boolean dragHandleVisible;
    private DragDownListener dragDownListener;

    /**
     * Called when a drag starts.
     */
    public interface DragDownListener {
        /**
         * It takes no arguments, so a listener learns only that a drag began, not which row.
         */
        void dragDown();
    }

    /**
     * Called to remove the row at which.
     */
    public interface RemoveListener {
        void remove(int which);
    }

    /**
     * Called to edit the row at which.
     */
    public interface EditListener {
        void edit(int which);
    }

    public DragSortListView(Context context) {
        super(context);
    }

    /**
     * This is the constructor used when the view is inflated from a layout.
     */
    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setDragHandleVisible(boolean visible) {
        dragHandleVisible = visible;
    }

    public void setDragDownListener(DragDownListener listener) {
        dragDownListener = listener;
    }
}
