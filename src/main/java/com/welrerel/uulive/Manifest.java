/*
 * Declares the app's custom push-message permission name as a constant.
 */
package com.welrerel.uulive;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.welrerel.uulive.permission.JPUSH_MESSAGE";
  }
}
