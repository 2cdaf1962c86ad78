package com.calvofen.CBZZ.uc;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
