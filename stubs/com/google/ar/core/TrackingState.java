/*
 * Stand-in for ARCore's TrackingState (the device's AR service).
 */
package com.google.ar.core;

public enum TrackingState { TRACKING, PAUSED, STOPPED }
