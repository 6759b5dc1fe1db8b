/*
 * Stand-in for the Google Analytics for Android tracker (com.google.analytics.tracking.android),
 * which no registry serves. The app only declares a field of this type, so it has no members.
 */
package com.google.analytics.tracking.android;

public class Tracker {
}
