/*
 * Stand-in for Sceneform's ArSceneView (renderer, not served): while resumed, it updates the
 * ARCore session about 30 times a second on the main thread and hands each frame to the scene.
 * It draws nothing.
 */
package com.google.ar.sceneform;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.google.ar.core.Frame;
import com.google.ar.core.Session;

public class ArSceneView extends FrameLayout {

  private static final long FRAME_MILLIS = 33;

  private final Scene scene = new Scene();
  private final Handler handler = new Handler(Looper.getMainLooper());
  private Session session;
  private Frame arFrame;
  private boolean resumed;

  private final Runnable frame = new Runnable() {
    @Override
    public void run() {
      if (resumed && session != null) {
        arFrame = session.update();
        scene.dispatchUpdate(new FrameTime());
        handler.postDelayed(this, FRAME_MILLIS);
      }
    }
  };

  public ArSceneView(Context context) {
    super(context);
  }

  public void setupSession(Session session) {
    this.session = session;
  }

  public Session getSession() {
    return session;
  }

  public Scene getScene() {
    return scene;
  }

  public Frame getArFrame() {
    return arFrame;
  }

  public void resume() {
    if (!resumed) {
      resumed = true;
      handler.postDelayed(frame, FRAME_MILLIS);
    }
  }

  public void pause() {
    resumed = false;
    handler.removeCallbacks(frame);
  }
}
