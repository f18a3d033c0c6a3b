/*
 * Holds an art's id, name and image as read-only fields; being Serializable, it can be put into an
 * Intent extra.
 */
package com.obrania.tashequ.bean;

import java.io.Serializable;

public class ArtBean implements Serializable {
    private int artId;
    private String name;
    private String img;

    public int getArtId() {
        return artId;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }
}
