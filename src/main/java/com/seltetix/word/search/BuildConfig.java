package com.seltetix.word.search;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
