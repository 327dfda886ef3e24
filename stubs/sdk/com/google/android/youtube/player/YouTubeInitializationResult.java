// Stand-in for the YouTube Android Player API's result, which no registry here serves.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SUCCESS,
    INTERNAL_ERROR
}
