/*
 * Stand-in for Sceneform's AnchorNode (renderer, not served): a node fixed at an ARCore anchor.
 */
package com.google.ar.sceneform;

import com.google.ar.core.Anchor;

public class AnchorNode extends Node {

  public AnchorNode(Anchor anchor) {
  }
}
