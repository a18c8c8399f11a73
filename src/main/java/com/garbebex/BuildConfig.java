package com.garbebex;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
