package de.zensanor.youdrive.android;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
