/*
 * A ListView that only forwards the two-argument constructor, which layout inflation calls, and
 * adds no behaviour of its own.
 */
package com.norbenex.naynco;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list screen's ListView, inflated from activity_list.
 */
public class ScrollListView extends ListView {

    public ScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
