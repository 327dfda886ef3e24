/*
 * Links one design to one artist, with its creation time kept as a string.
 */
package com.lanvator.mehndi.designs.models;

public class Favorite {
    public String FavoriteId;
    public String DesignId;
    public String ArtistId;
    public String CreatedDtTm;
}
