package com.miradex.teetimes;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
