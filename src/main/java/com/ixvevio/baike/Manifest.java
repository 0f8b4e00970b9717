/*
 * Holds the name of a custom permission as a string constant, nested under a permission class.
 */
package com.ixvevio.baike;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.ixvevio.baike.permission.JPUSH_MESSAGE";
    }
}
