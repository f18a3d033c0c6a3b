package com.example.threelibrary.notice;

/** The comments received; it shows the title it is handed. */
public class DiscussListActivity extends SystemListActivity {
}
