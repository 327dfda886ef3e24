/*
 * Holds one menu entry's id, name and image, all as strings.
 */
package com.lanvator.mehndi.designs.models;

public class Menu {
    public String MenuId;
    public String MenuName;
    public String MenuImage;
}
