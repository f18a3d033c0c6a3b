/*
 * Builds its page in code as a single TextView showing label(), with no layout file.
 * QuanziFragment reuses it by overriding only label.
 */
package com.example.threelibrary.circle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/** The square page; it shows its name. */
public class SquareFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(inflater.getContext());
        text.setText(label());
        return text;
    }

    /**
     * Subclasses override this to name their page.
     */
    protected String label() {
        return "广场";
    }
}
