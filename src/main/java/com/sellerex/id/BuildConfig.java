package com.sellerex.id;

/** The build's constants, as the Android build would generate them. */
public final class BuildConfig {
    public static final String APPLICATION_ID = "com.sellerex.id";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
}
