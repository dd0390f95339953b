package com.example.sjq_zyzfw;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
