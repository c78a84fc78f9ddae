/*
 * Stand-in for ARCore's Pose (the device's AR service): a translation, with an identity rotation.
 */
package com.google.ar.core;

public class Pose {

  private Pose() {
  }

  public static Pose makeTranslation(float x, float y, float z) {
    return new Pose();
  }

  public float qx() {
    return 0f;
  }

  public float qw() {
    return 1f;
  }
}
