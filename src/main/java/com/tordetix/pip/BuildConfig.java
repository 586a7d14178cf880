package com.tordetix.pip;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
