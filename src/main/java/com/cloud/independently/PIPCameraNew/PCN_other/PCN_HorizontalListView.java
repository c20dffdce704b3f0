package com.cloud.independently.PIPCameraNew.PCN_other;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The frame list: a horizontal, scrolling row of the adapter's views. A tap on an item reaches
 * the OnItemClickListener with the item's position.
 */
public class PCN_HorizontalListView extends Gallery {
    /**
     * This is the constructor layout inflation calls; there is no one-argument form.
     */
    public PCN_HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
