/*
 * Stand-in for Sceneform's ViewRenderable (renderer, not served): builds by inflating its layout
 * for real; the view is not drawn into the scene.
 */
package com.google.ar.sceneform.rendering;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.util.concurrent.CompletableFuture;

public class ViewRenderable extends Renderable {

  private final View view;
  private ViewSizer sizer;

  private ViewRenderable(View view) {
    this.view = view;
  }

  public static Builder builder() {
    return new Builder();
  }

  public ViewSizer getSizer() {
    return sizer;
  }

  public void setSizer(ViewSizer sizer) {
    this.sizer = sizer;
  }

  public static class Builder {
    private Context context;
    private int layout;

    public Builder setView(Context context, int layout) {
      this.context = context;
      this.layout = layout;
      return this;
    }

    /**
     * The future is already complete when returned here, whereas Sceneform's builder completes it
     * later, after loading its assets.
     */
    public CompletableFuture<ViewRenderable> build() {
      CompletableFuture<ViewRenderable> result = new CompletableFuture<>();
      try {
        result.complete(new ViewRenderable(LayoutInflater.from(context).inflate(layout, null)));
      } catch (RuntimeException e) {
        result.completeExceptionally(e);
      }
      return result;
    }
  }
}
