package com.example.threelibrary.notice;

/** The likes received; it shows the title it is handed. */
public class LikeListActivity extends SystemListActivity {
}
