package com.shizhefei.view.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

/**
 * Stand-in for the indicator library's tab bar (not served): a row of equal tabs, with an optional
 * centre view between their halves; a tap on a tab selects it.
 */
public class FixedIndicatorView extends LinearLayout {
    private OnTransitionTextListener transition;
    private View centerView;
    private OnTabClickListener onTabClickListener;

    interface OnTabClickListener {
        void onTabClick(int position);
    }

    public FixedIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTransitionListener(OnTransitionTextListener transition) {
        this.transition = transition;
    }

    public void setCenterView(View centerView) {
        this.centerView = centerView;
    }

    /** Lays out the tab views, the centre view in the middle. */
    void setTabs(View[] tabs, OnTabClickListener listener) {
        removeAllViews();
        onTabClickListener = listener;
        for (int i = 0; i < tabs.length; i++) {
            if (centerView != null && i == tabs.length / 2) {
                addView(centerView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            }
            final int position = i;
            tabs[i].setOnClickListener(v -> onTabClickListener.onTabClick(position));
            addView(tabs[i], new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    /** Marks the tab at position as selected, and the others not. */
    void select(int position, View[] tabs) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == position);
            if (transition != null && tabs[i] instanceof TextView) {
                transition.apply((TextView) tabs[i], i == position);
            }
        }
    }
}
