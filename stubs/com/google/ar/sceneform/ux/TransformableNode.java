/*
 * Stand-in for Sceneform's TransformableNode (renderer, not served): a node that gestures could
 * move, scale and rotate through its transformation system.
 */
package com.google.ar.sceneform.ux;

import com.google.ar.sceneform.Node;

public class TransformableNode extends Node {

  public TransformableNode(TransformationSystem transformationSystem) {
  }
}
