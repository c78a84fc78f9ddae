/*
 * Stand-in for ARCore's Session (ARCore is the device's AR service: native code and the camera).
 * It tracks no real scene: the images of its configured database that setImagesInView puts in the
 * stand-in camera's view are reported as tracked, once each, by the next update.
 */
package com.google.ar.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Session {

  /** The physical width, in metres, that the stand-in camera estimates for every image. */
  private static final float IMAGE_EXTENT = 0.2f;

  private static final Set<String> inView = new HashSet<>();

  private final Set<String> tracked = new HashSet<>();
  private Config config;

  public Session(Context context) {
  }

  /** Stand-in only: the names of the images that the camera sees from now on. */
  public static synchronized void setImagesInView(String... names) {
    inView.clear();
    inView.addAll(Arrays.asList(names));
  }

  public void configure(Config config) {
    this.config = config;
  }

  public Config getConfig() {
    return config;
  }

  public Frame update() {
    List<AugmentedImage> updated = new ArrayList<>();
    AugmentedImageDatabase database = config == null ? null : config.getAugmentedImageDatabase();
    if (database != null) {
      synchronized (Session.class) {
        for (String name : inView) {
          if (database.contains(name) && tracked.add(name)) {
            updated.add(new AugmentedImage(name, IMAGE_EXTENT));
          }
        }
      }
    }
    return new Frame(updated);
  }
}
