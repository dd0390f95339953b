/*
 * Holds the app's custom permission name as a string constant.
 */
package com.example.sjq_zyzfw;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE="com.example.sjq_zyzfw.permission.JPUSH_MESSAGE";
    }
}
