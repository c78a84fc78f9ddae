/*
 * Stand-in for ARCore's Anchor (the device's AR service): a fixed pose in the scene.
 */
package com.google.ar.core;

public class Anchor {

  Anchor(Pose pose) {
  }
}
