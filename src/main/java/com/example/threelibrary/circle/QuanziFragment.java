package com.example.threelibrary.circle;

/** The circles page; it shows its name. */
public class QuanziFragment extends SquareFragment {
    @Override
    protected String label() {
        return "圈子";
    }
}
