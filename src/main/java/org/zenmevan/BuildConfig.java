package org.zenmevan;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
