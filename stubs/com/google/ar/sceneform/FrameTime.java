/*
 * Stand-in for Sceneform's FrameTime (renderer, not served): the time of one frame.
 */
package com.google.ar.sceneform;

public class FrameTime {
}
