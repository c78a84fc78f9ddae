/*
 * Stand-in for ARCore's Frame (the device's AR service): the trackables updated by one
 * Session.update.
 */
package com.google.ar.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Frame {

  private final List<?> updated;

  Frame(List<?> updated) {
    this.updated = updated;
  }

  public <T> Collection<T> getUpdatedTrackables(Class<T> type) {
    List<T> result = new ArrayList<>();
    for (Object trackable : updated) {
      if (type.isInstance(trackable)) {
        result.add(type.cast(trackable));
      }
    }
    return result;
  }
}
