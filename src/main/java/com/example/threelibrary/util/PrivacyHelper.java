package com.example.threelibrary.util;

import android.content.Context;

import com.arialyy.aria.core.Aria;

/** Starts the download manager once per process, after the home screen has opened. */
public class PrivacyHelper {
    private static boolean initialized;

    public static boolean isInitialized() {
        return initialized;
    }

    public static void initialize(Context context) {
        Aria.init(context.getApplicationContext());
        initialized = true;
    }
}
