/*
 * Stand-in for Sceneform's Quaternion (renderer, not served): a rotation's four components.
 */
package com.google.ar.sceneform.math;

public class Quaternion {

  public float x;
  public float y;
  public float z;
  public float w;

  public Quaternion(float x, float y, float z, float w) {
    this.x = x;
    this.y = y;
    this.z = z;
    this.w = w;
  }
}
