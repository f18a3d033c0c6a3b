/*
 * Shows a detail list with a titled toolbar. Loading the list and tracking playback are handed to
 * a PlayListController, which is built and started in onCreate with the category key, code 1201
 * and the detail list type. The toolbar title comes from the "title" entry in paramBundle, and the
 * navigation button finishes the screen. dobusiness and onResume both pass the current playing
 * position to the same controller, so both rely on onCreate having set it.
 */
package com.obrania.tashequ;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.appcompat.widget.Toolbar;

import com.example.threelibrary.model.CommenCallBackBean;

import constants.AppConstants;

import java.util.ArrayList;
import java.util.List;

import logging.Logger;

import playlist.PlayListController;

public class Mp3XImaDetailActivity extends MActivity {
    public PlayListController playController;
    List items = new ArrayList<>();
    private String title;
    private boolean firstLoad = true;
    private String categoryKey = "wuqu";
    private int pageIndex = 1;

    @Override
    public void dobusiness(Context mContext, int position) {
        playController.updatePlayingPosition(position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(com.example.threelibrary.R.layout.activity_mp3_xima);
        Minit(this,true);
        // paramBundle is read without a null check, so this screen needs launch extras. A missing
        // "title" only leaves the toolbar title unchanged.
        title = paramBundle.getString("title");
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (title != null) {
            toolbar.setTitle(title);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Built after Minit, from the musicService and thisActivity values at this point. The
        // empty onDataLoaded means loaded data gets no extra handling here.
        playController = new PlayListController(musicService, thisActivity, categoryKey, 1201, "", AppConstants.DETAIL_LIST_TYPE) {
            @Override
            protected void onDataLoaded(CommenCallBackBean commonBean) {

            }

        };
        playController.start();
    }

    @Override
    protected void onDestroy() {
        Logger.log("子类销毁");
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        try {
            if (musicService != null) {
                // Any exception here is swallowed, so super.onResume() is always reached.
                playController.updatePlayingPosition(musicService.getCurrentPosition());
            }
        } catch (Exception e) {
        }
        super.onResume();

    }

}
