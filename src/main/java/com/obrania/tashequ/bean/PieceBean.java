package com.obrania.tashequ.bean;

import java.io.Serializable;

/** A piece of the user's: status 0 is published, 2 a draft. As a collected piece, id is its likeId. */
public class PieceBean implements Serializable {
    private int id;
    private String name;
    private String image;
    private int status;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public int getStatus() {
        return status;
    }
}
