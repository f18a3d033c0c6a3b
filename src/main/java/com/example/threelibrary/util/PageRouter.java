/*
 * Starts BigVideoActivity through TrStatic.open, so no Activity is needed, and passes only the
 * remen's video URL as the "videoUrl" extra.
 */
package com.example.threelibrary.util;

import android.content.Intent;

import com.example.threelibrary.BaseApplication;
import com.example.threelibrary.video.BigVideoActivity;
import com.jgl.baselibrary.model.RemenBean;

public class PageRouter {
    /** Opens the video page with the remen's video. */
    public static void openRemen(RemenBean remen) {
        TrStatic.open(new Intent(BaseApplication.instance, BigVideoActivity.class).putExtra("videoUrl", remen.getVideoUrl()));
    }
}
