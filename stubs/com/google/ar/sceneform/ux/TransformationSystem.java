/*
 * Stand-in for Sceneform's TransformationSystem (renderer, not served): would turn gestures into
 * node transforms; the stand-in handles none.
 */
package com.google.ar.sceneform.ux;

public class TransformationSystem {
}
