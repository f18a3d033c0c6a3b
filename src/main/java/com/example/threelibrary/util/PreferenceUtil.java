package com.example.threelibrary.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's settings store: strings, and objects kept as JSON. */
public class PreferenceUtil {
    private final SharedPreferences preferences;

    public PreferenceUtil(Context context) {
        preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /** The stored text, or "" when none is stored. */
    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /** The object stored under key, or null when none is. */
    public static Object getObject(Context context, String key, Class<?> cls) {
        String json = new PreferenceUtil(context).getString(key);
        return json.isEmpty() ? null : JsonParser.parseObject(json, cls).getData();
    }

    public static void putObject(Context context, String key, Object object) {
        new PreferenceUtil(context).putString(key, JsonParser.toJson(object));
    }
}
