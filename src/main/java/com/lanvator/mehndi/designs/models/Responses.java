/*
 * Response envelope whose fields hold whichever single object or lists a reply carries, next to a
 * success flag, a message and a HasMore flag.
 */
package com.lanvator.mehndi.designs.models;

import java.util.List;

public class Responses {
    public Design Details;
    /**
     * This is a boxed Boolean, as is HasMore, so it stays null when unset.
     */
    public Boolean Success;
    public String Message;
    public List<Design> Views;
    public List<Design> Favorites;
    public List<Design> Designs;
    public List<Integer> ArtistFavorites;

    public List<Design> Recommends;
    public List<Design> Populars;
    public List<Design> Latest;
    public List<Design> Videos;

    public List<Category> Categories;
    public List<Artist> Artists;

    public Favorite Favorite;

    public List<Menu> Menus;

    public Artist Artist;

    public Boolean HasMore;
}
