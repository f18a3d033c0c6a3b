/*
 * Shows the plain layout with a toolbar titled 视频 and its text view set to the intent's videoUrl
 * extra; setContentView must run first, or the toolbar and text view lookups find nothing.
 */
package com.example.threelibrary.video;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.threelibrary.R;
import com.example.threelibrary.util.TrStatic;

/** The video page: it shows the videoUrl it is handed. */
public class BigVideoActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        TrStatic.initToolbar(this, R.id.toolbar, true, "视频");
        ((TextView) findViewById(R.id.text)).setText(getIntent().getStringExtra("videoUrl"));
    }
}
