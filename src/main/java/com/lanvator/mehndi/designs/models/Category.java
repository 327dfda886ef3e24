/*
 * Holds one category's id, name, image and its design list.
 */
package com.lanvator.mehndi.designs.models;

import java.util.List;

public class Category {
    public String CategoryId;
    public String CategoryName;
    public String CategoryImage;
    public List<Design> Designs;

}
