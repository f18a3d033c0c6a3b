package com.obrania.tashequ.tabmain;

import com.example.threelibrary.circle.SquareFragment;

/** The 我 tab; it shows its name. */
public class UserFragment extends SquareFragment {
    @Override
    protected String label() {
        return "我";
    }
}
