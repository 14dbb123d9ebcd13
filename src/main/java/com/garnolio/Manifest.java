/*
 * Holds the permission name string for the package's cloud-to-device messages.
 */
package com.garnolio;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.garnolio.permission.C2D_MESSAGE";
    }
}
