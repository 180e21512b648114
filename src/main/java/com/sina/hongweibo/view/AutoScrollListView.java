/*
 * ListView that, whenever its size changes, selects the last adapter row so the end of the list
 * stays in view; with no adapter or zero rows it leaves the position alone.
 */
package com.sina.hongweibo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class AutoScrollListView extends ListView {
    public AutoScrollListView(Context context) {
        super(context);
    }

    protected void onSizeChanged(int new_width, int new_height, int old_width, int old_height) {
        super.onSizeChanged(new_width, new_height, old_width, old_height);
        if (getAdapter() != null && getAdapter().getCount() != 0) {
            setSelection(getAdapter().getCount() - 1);
        }
    }

    public AutoScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AutoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
