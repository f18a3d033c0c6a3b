/*
 * Shows the plain layout with a toolbar titled 发布, whose back arrow finishes the activity.
 */
package com.example.threelibrary.circle;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.example.threelibrary.R;
import com.example.threelibrary.util.TrStatic;

/** The publish screen. */
public class PublichCircleActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout must contain R.id.toolbar, which initToolbar looks up next.
        setContentView(R.layout.activity_plain);
        TrStatic.initToolbar(this, R.id.toolbar, true, "发布");
    }
}
