/*
 * Stand-in for Sceneform's ViewSizer (renderer, not served): how big a view is in the scene.
 */
package com.google.ar.sceneform.rendering;

public interface ViewSizer {
}
