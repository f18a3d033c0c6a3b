package com.shizhefei.view.indicator.transition;

import android.widget.TextView;

/** Stand-in for the indicator library's tab transition (not served): the selected tab's text takes one colour, the others another. */
public class OnTransitionTextListener {
    private int selectedColor;
    private int normalColor;

    public OnTransitionTextListener setColor(int selectedColor, int normalColor) {
        this.selectedColor = selectedColor;
        this.normalColor = normalColor;
        return this;
    }

    public void apply(TextView tab, boolean selected) {
        tab.setTextColor(selected ? selectedColor : normalColor);
    }
}
