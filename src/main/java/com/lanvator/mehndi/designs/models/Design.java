/*
 * Holds one design, with its category's and artist's details copied in.
 */
package com.lanvator.mehndi.designs.models;

import java.io.Serializable;

/**
 * Every field is a String, so Java serialization can write the whole object.
 */
public class Design implements Serializable {
    public String DesignId;
    public String DesignName;
    public String CategoryId;
    public String CategoryName;
    public String ArtistId;
    public String ArtistName;
    public String UploadDate;
    public String ArtistImage;
    public String DesignImage;
    public String VideoUrl;
    public String Favorites;
}
