/*
 * Declares string constants for two Android platform permission names inside a nested permission
 * class.
 */
package com.telnero.OnlineIslamicBooks;

public final class Manifest {
    public static final class permission {
        public static final String INTERACT_ACROSS_USERS_FULL = "android.permission.INTERACT_ACROSS_USERS_FULL";
        public static final String MEDIA_CONTENT_CONTROL = "android.permission.MEDIA_CONTENT_CONTROL";
    }
}
