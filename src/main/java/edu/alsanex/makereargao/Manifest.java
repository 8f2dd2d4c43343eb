/*
 * Holds one custom permission name as a string constant, reachable as
 * Manifest.permission.JPUSH_MESSAGE.
 */
package edu.alsanex.makereargao;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "edu.alsanex.maker.permission.JPUSH_MESSAGE";
    }
}
