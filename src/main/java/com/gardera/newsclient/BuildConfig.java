package com.gardera.newsclient;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
