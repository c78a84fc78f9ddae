/*
 * Stand-in for Sceneform's Renderable (renderer, not served): what a node would draw.
 */
package com.google.ar.sceneform.rendering;

public class Renderable {

  private boolean shadowCaster = true;
  private boolean shadowReceiver = true;

  public boolean isShadowCaster() {
    return shadowCaster;
  }

  public void setShadowCaster(boolean shadowCaster) {
    this.shadowCaster = shadowCaster;
  }

  public boolean isShadowReceiver() {
    return shadowReceiver;
  }

  public void setShadowReceiver(boolean shadowReceiver) {
    this.shadowReceiver = shadowReceiver;
  }
}
