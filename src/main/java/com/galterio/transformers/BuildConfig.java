package com.galterio.transformers;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
