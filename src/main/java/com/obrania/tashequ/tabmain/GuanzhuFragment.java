package com.obrania.tashequ.tabmain;

import com.example.threelibrary.circle.SquareFragment;

/** The 社区 tab; it shows its name. */
public class GuanzhuFragment extends SquareFragment {
    @Override
    protected String label() {
        return "社区";
    }
}
