package com.i4u.epc.cantiquesbulu;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
