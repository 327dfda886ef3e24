package com.lanvator.mehndi.designs.helpers;

/**
 * Addresses and keys. The server is the stand-in on this machine unless the "mehndi.server"
 * system property names another one.
 */
public class Constants {

    public static String getBaseUrl() {
        return System.getProperty("mehndi.server", "http://127.0.0.1:8088/");
    }

    // The code appends artist/, design/, thumb/, video/ or menu/ and a file name.
    public static String getImageUrl() {
        return getBaseUrl() + "images/";
    }

    // No player key or ad unit is set up here: the SDK stand-ins in stubs/ need none.
    public static String getYoutubeKey() {
        return "";
    }

    public static String getAdBanner() {
        return "";
    }

    public static String getAdInterstitial() {
        return "";
    }
}
