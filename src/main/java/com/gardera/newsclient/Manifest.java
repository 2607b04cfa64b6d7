/*
 * Defines permission names as string constants in the nested permission class, so code can refer
 * to each one by field rather than repeating the literal.
 */
package com.gardera.newsclient;

public final class Manifest {
    public static final class permission {
        public static final String ACCESS_CACHE_FILESYSTEM="android.permission.ACCESS_CACHE_FILESYSTEM";
        public static final String BAIDU_LOCATION_SERVICE="android.permission.BAIDU_LOCATION_SERVICE";
        public static final String DELETE_CACHE_FILES="android.permission.DELETE_CACHE_FILES";
        /**
         * Permission for jPush.
         */
        public static final String JPUSH_MESSAGE="com.gardera.newsclient.permission.JPUSH_MESSAGE";
    }
}
