package com.allen.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** Stand-in for the SuperTextView library (not served by any registry): a plain TextView. */
public class SuperTextView extends TextView {
    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
