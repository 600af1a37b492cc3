package com.obbenex.ikair;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
