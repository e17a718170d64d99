/*
 * Holds the push-message permission name as a string constant.
 */
package com.welvelio.massagechair_dotast;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.norromex.massagechair.permission.JPUSH_MESSAGE";
    }
}
