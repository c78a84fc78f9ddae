/*
 * Stand-in for Sceneform's DpToMetersViewSizer (renderer, not served): would size a view at a
 * number of dp per metre; nothing is drawn.
 */
package com.google.ar.sceneform.rendering;

public class DpToMetersViewSizer implements ViewSizer {

  public DpToMetersViewSizer(int dpPerMeters) {
  }
}
