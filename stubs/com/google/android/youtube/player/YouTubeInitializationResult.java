/*
 * Stand-in for the YouTube Android Player API (com.google.android.youtube.player), which no
 * registry serves. The app uses this result only as a parameter type; the stand-in never fails.
 */
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
}
