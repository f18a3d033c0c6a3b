/*
 * A RecyclerView with no behaviour of its own; the attribute constructor lets layouts inflate it.
 */
package com.example.threelibrary.zujian;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/** The play list's RecyclerView. */
public class WrapRecyclerView extends RecyclerView {
    public WrapRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
