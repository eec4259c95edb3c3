package com.renveTro;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.renveTroDemo";
    public static final String BUILD_TYPE = "demo";
    public static final boolean DEBUG = false;
    public static final Boolean TEST = false;
    public static final int VERSION_CODE = 15;
    public static final String VERSION_NAME = "";
}
