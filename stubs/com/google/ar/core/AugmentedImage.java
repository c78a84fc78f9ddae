/*
 * Stand-in for ARCore's AugmentedImage (the device's AR service): an image of the database seen
 * by the stand-in camera, tracked at the origin.
 */
package com.google.ar.core;

public class AugmentedImage {

  private final String name;
  private final float extentX;

  AugmentedImage(String name, float extentX) {
    this.name = name;
    this.extentX = extentX;
  }

  public String getName() {
    return name;
  }

  public TrackingState getTrackingState() {
    return TrackingState.TRACKING;
  }

  public float getExtentX() {
    return extentX;
  }

  public Pose getCenterPose() {
    return Pose.makeTranslation(0f, 0f, 0f);
  }

  public Anchor createAnchor(Pose pose) {
    return new Anchor(pose);
  }
}
