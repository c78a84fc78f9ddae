/*
 * Stand-in for Sceneform's ArFragment (renderer, not served): a fragment showing an ArSceneView
 * with its own ARCore session, updated while the fragment is resumed. No camera permission or
 * ARCore install is asked for.
 */
package com.google.ar.sceneform.ux;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.ar.core.Session;
import com.google.ar.sceneform.ArSceneView;

public class ArFragment extends Fragment {

  private ArSceneView arSceneView;
  private final TransformationSystem transformationSystem = new TransformationSystem();

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    arSceneView = new ArSceneView(requireContext());
    arSceneView.setupSession(new Session(requireContext()));
    return arSceneView;
  }

  @Override
  public void onResume() {
    super.onResume();
    arSceneView.resume();
  }

  @Override
  public void onPause() {
    super.onPause();
    arSceneView.pause();
  }

  public ArSceneView getArSceneView() {
    return arSceneView;
  }

  public TransformationSystem getTransformationSystem() {
    return transformationSystem;
  }
}
