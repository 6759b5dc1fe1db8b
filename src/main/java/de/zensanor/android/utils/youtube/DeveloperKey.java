package de.zensanor.android.utils.youtube;

/**
 * Single constant holding the YouTube API developer key.
 */
public class DeveloperKey {
    // Replace this with a valid API key for your application.
    public static final String DEVELOPER_KEY = "YOUR_YOUTUBE_API_KEY";
}
