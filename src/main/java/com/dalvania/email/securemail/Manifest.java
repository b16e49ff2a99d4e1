/*
 * Holds the app's custom permission name as a string constant.
 */
package com.dalvania.email.securemail;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.dalvania.email.securemail.permission.C2D_MESSAGE";
  }
}
