/*
 * Puts an index list between the ListView and the cursor: every position-based call maps the shown
 * position through positions before handing it to SimpleCursorAdapter. remove drops an entry, so a
 * row vanishes from view while the cursor is untouched. Construction and swapCursor rebuild the
 * mapping as identity.
 */
package com.yaokongqi.hremote.dslv;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleCursorAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A SimpleCursorAdapter whose rows can be taken out of view without touching the cursor. Shown
 * position i is cursor position positions.get(i); a new cursor shows all its rows again.
 */
public class SimpleDragSortCursorAdapter extends SimpleCursorAdapter {
    private final List<Integer> positions = new ArrayList<Integer>();

    public SimpleDragSortCursorAdapter(Context context, int layout, Cursor c,
                                       String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
        resetPositions(c);
    }

    /**
     * Stops showing the row at position; the rows below move up by one. Callers notify the
     * change themselves.
     */
    public void remove(int position) {
        // Removing index 1 from [0,1,2] leaves [0,2], so shown position 1 now shows cursor row 2.
        // The int argument picks List.remove by index, not by value, so an out-of-range position
        // throws.
        positions.remove(position);
    }

    /**
     * The map is rebuilt before the swap, which notifies the list and makes it read getCount.
     */
    @Override
    public Cursor swapCursor(Cursor c) {
        resetPositions(c);
        return super.swapCursor(c);
    }

    @Override
    public int getCount() {
        return positions.size();
    }

    @Override
    public Object getItem(int position) {
        return super.getItem(positions.get(position));
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(positions.get(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return super.getView(positions.get(position), convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return super.getDropDownView(positions.get(position), convertView, parent);
    }

    private void resetPositions(Cursor c) {
        positions.clear();
        // A null cursor gives an empty mapping and a count of 0.
        int count = c == null ? 0 : c.getCount();
        for (int i = 0; i < count; i++) {
            positions.add(i);
        }
    }
}
