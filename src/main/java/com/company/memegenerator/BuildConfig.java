package com.company.memegenerator;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
