/*
 * Also serves as DiscussListActivity and LikeListActivity, which add nothing. All three differ
 * only by the "title" extra the caller puts in the intent.
 */
package com.example.threelibrary.notice;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.example.threelibrary.R;
import com.example.threelibrary.util.TrStatic;

/** The system notices; it shows the title it is handed. */
public class SystemListActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        TrStatic.initToolbar(this, R.id.toolbar, true, getIntent().getStringExtra("title"));
    }
}
