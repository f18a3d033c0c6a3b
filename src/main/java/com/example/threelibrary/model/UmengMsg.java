package com.example.threelibrary.model;

import java.util.Map;

/** A screen of the app by class name, and the bundle to open it with (a key with "_int" holds an int). */
public class UmengMsg {
    private String activity;
    private Map<String, String> bundle;

    public String getActivity() {
        return activity;
    }

    public Map<String, String> getBundle() {
        return bundle;
    }
}
