package com.example.threelibrary.model;

/** The signed-in user, stored under "userinfo". */
public class UserInfo {
    private String uuid;

    public UserInfo(String uuid) {
        this.uuid = uuid;
    }

    public String getUuid() {
        return uuid;
    }
}
