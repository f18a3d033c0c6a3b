package com.example.threelibrary.util;

public class StringChecker {
    /** True for null and for "". */
    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
