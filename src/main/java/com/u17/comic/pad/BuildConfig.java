package com.u17.comic.pad;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
