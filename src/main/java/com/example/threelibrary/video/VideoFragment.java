package com.example.threelibrary.video;

import com.example.threelibrary.circle.SquareFragment;

/** The video page of a category; it shows the category it is handed. */
public class VideoFragment extends SquareFragment {
    @Override
    protected String label() {
        return "视频 " + getArguments().getString("category");
    }
}
