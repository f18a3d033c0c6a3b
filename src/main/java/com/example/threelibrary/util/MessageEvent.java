package com.example.threelibrary.util;

/** An event handed to a screen's onEvent; its type says what happened. */
public class MessageEvent {
    private final int type;

    public MessageEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
