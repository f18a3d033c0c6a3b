package com.obrania.tashequ.bean;

/** An item of an art. */
public class GcwBean {
    private String name;
    private String img;

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }
}
