/*
 * Declares the package's C2D_MESSAGE permission name as a string constant.
 */
package com.talvelor.multiwindow;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.talvelor.multiwindow.permission.C2D_MESSAGE";
  }
}
