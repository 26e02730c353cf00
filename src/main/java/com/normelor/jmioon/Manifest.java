/*
 * Permission name constants for this package's C2D_MESSAGE permission.
 */
package com.normelor.jmioon;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.normelor.jmioon.permission.C2D_MESSAGE";
    }
}
