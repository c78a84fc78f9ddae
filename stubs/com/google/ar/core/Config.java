/*
 * Stand-in for ARCore's Config (the device's AR service): holds the augmented image database.
 */
package com.google.ar.core;

public class Config {

  private AugmentedImageDatabase augmentedImageDatabase;

  public Config(Session session) {
  }

  public AugmentedImageDatabase getAugmentedImageDatabase() {
    return augmentedImageDatabase;
  }

  public void setAugmentedImageDatabase(AugmentedImageDatabase augmentedImageDatabase) {
    this.augmentedImageDatabase = augmentedImageDatabase;
  }
}
