/*
 * Public, mutable holder of one artist's profile, designs and counts, with the counts stored as
 * strings rather than numbers.
 */
package com.lanvator.mehndi.designs.models;

import java.util.List;

public class Artist {
    public String ArtistId;
    public String ArtistName;
    public String Password;
    public String MobileNo;
    public String ArtistImage;
    public List<Design> Designs;
    public String TotalFollower;
    public String TotalFollow;
    public String TotalDesign;

}
