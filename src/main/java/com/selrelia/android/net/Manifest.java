package com.selrelia.android.net;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    /**
     * Permission names match as exact strings, so keep this spelling unchanged.
     */
    public static final class permission {
        /**
         * 权限
         */
        public static final String PERMISSSION = "com.selrelia.android.UPGRADE.PERMISSSION";
    }
}
