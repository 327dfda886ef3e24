/*
 * Stores the signed-in artist as JSON, and a set of favorite design ids, in one private
 * SharedPreferences file. A Session built on any context reads and writes that same file, so a
 * change shows at once in the next instance.
 */
package com.lanvator.mehndi.designs.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.lanvator.mehndi.designs.models.Artist;
import com.lanvator.mehndi.designs.models.Design;

import java.util.HashSet;
import java.util.Set;

/**
 * The signed-in artist and the ids of the designs they marked as favorite, kept across starts.
 */
public class Session {
    private static final String ARTIST = "Artist";
    private static final String FAVORITES = "Favorites";
    private final SharedPreferences preferences;

    public Session(Context context) {
        preferences = context.getSharedPreferences("Session", Context.MODE_PRIVATE);
    }

    // Null when nobody is signed in.
    public Artist getSession() {
        String json = preferences.getString(ARTIST, null);
        // Gson turns the stored JSON back into an Artist on each call, so every caller gets a new
        // object.
        return json == null ? null : new Gson().fromJson(json, Artist.class);
    }

    public void setSession(Artist artist) {
        // apply() updates memory at once and writes to disk later.
        preferences.edit().putString(ARTIST, new Gson().toJson(artist)).apply();
    }

    public void unsetSession() {
        // Favorites survive this; unsetFavorite clears them separately.
        preferences.edit().remove(ARTIST).apply();
    }

    public boolean favoriteStatus(Design design) {
        // Matching is by DesignId only.
        return favorites().contains(design.DesignId);
    }

    public void addFavorite(Design design) {
        Set<String> favorites = favorites();
        // Adding an id already present changes nothing.
        favorites.add(design.DesignId);
        // Writing a new set object lets SharedPreferences see the change.
        preferences.edit().putStringSet(FAVORITES, favorites).apply();
    }

    public void deleteFavorite(Design design) {
        Set<String> favorites = favorites();
        favorites.remove(design.DesignId);
        preferences.edit().putStringSet(FAVORITES, favorites).apply();
    }

    public void unsetFavorite() {
        preferences.edit().remove(FAVORITES).apply();
    }

    // A copy: the set SharedPreferences hands out must not be changed.
    private Set<String> favorites() {
        return new HashSet<>(preferences.getStringSet(FAVORITES, new HashSet<>()));
    }
}
