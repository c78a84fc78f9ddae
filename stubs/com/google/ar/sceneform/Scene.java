/*
 * Stand-in for Sceneform's Scene (renderer, not served): the root of the scene graph, telling its
 * update listeners of every frame.
 */
package com.google.ar.sceneform;

import java.util.ArrayList;
import java.util.List;

public class Scene extends Node {

  public interface OnUpdateListener {
    void onUpdate(FrameTime frameTime);
  }

  private final List<OnUpdateListener> listeners = new ArrayList<>();

  public void addOnUpdateListener(OnUpdateListener listener) {
    listeners.add(listener);
  }

  void dispatchUpdate(FrameTime frameTime) {
    for (OnUpdateListener listener : new ArrayList<>(listeners)) {
      listener.onUpdate(frameTime);
    }
  }
}
