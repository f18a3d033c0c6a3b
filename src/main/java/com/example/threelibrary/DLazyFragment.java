/*
 * Defers a fragment's real content to its first onResume after each view is made. onCreateView
 * sets up a FrameLayout root holding the preview. onResume then runs onCreateViewLazy once, with
 * the saved state kept from onCreateView, and onDestroyView runs onDestroyViewLazy only if that
 * build happened. Subclasses replace the preview through setContentView and find views inside
 * root.
 */
package com.example.threelibrary;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.example.threelibrary.util.TrStatic;

import org.xutils.http.RequestParams;

/**
 * A fragment that shows createPreviewView at first and builds its content in onCreateViewLazy when
 * it is first shown (resumed as the current page).
 */
public abstract class DLazyFragment extends Fragment {
    protected LayoutInflater inflater;
    private FrameLayout root;
    private Bundle savedState;
    private boolean created;

    protected abstract View createPreviewView(LayoutInflater inflater, ViewGroup container);

    protected void onCreateViewLazy(Bundle savedInstanceState) {
    }

    protected void onDestroyViewLazy() {
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        savedState = savedInstanceState;
        // Reset for each new view, so a view recreated from the back stack builds its content
        // again on the next resume.
        created = false;
        root = new FrameLayout(inflater.getContext());
        root.addView(createPreviewView(inflater, root));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs on every return to the screen, and this flag limits the lazy build to the
        // first.
        if (!created) {
            created = true;
            onCreateViewLazy(savedState);
        }
    }

    @Override
    public void onDestroyView() {
        if (created) {
            onDestroyViewLazy();
        }
        super.onDestroyView();
    }

    /** Puts layout in place of the preview. */
    public void setContentView(int layout) {
        root.removeAllViews();
        inflater.inflate(layout, root, true);
    }

    public <V extends View> V findView(int id) {
        return root.findViewById(id);
    }

    public RequestParams buildRequestParams(String url) {
        return TrStatic.createParams(url);
    }
}
