/*
 * Stand-in for Sceneform's Node (Sceneform is a renderer, not served): a node of the scene graph
 * with a parent, children, a local position and rotation, and a renderable. Nothing is drawn.
 */
package com.google.ar.sceneform;

import com.google.ar.sceneform.math.Quaternion;
import com.google.ar.sceneform.math.Vector3;
import com.google.ar.sceneform.rendering.Renderable;

import java.util.ArrayList;
import java.util.List;

public class Node {

  private Node parent;
  private final List<Node> children = new ArrayList<>();
  private Vector3 localPosition = new Vector3();
  private Quaternion localRotation = new Quaternion(0f, 0f, 0f, 1f);
  private Renderable renderable;
  private boolean enabled = true;

  public Node getParent() {
    return parent;
  }

  public void setParent(Node parent) {
    if (this.parent != null) {
      this.parent.children.remove(this);
    }
    this.parent = parent;
    if (parent != null) {
      parent.children.add(this);
    }
  }

  public void addChild(Node child) {
    child.setParent(this);
  }

  public void removeChild(Node child) {
    if (child.parent == this) {
      child.setParent(null);
    }
  }

  public List<Node> getChildren() {
    return new ArrayList<>(children);
  }

  /** A copy: changing it moves nothing until it is set back. */
  public Vector3 getLocalPosition() {
    return new Vector3(localPosition);
  }

  public void setLocalPosition(Vector3 position) {
    localPosition = new Vector3(position);
  }

  public Quaternion getLocalRotation() {
    return localRotation;
  }

  public void setLocalRotation(Quaternion rotation) {
    localRotation = rotation;
  }

  public Renderable getRenderable() {
    return renderable;
  }

  public void setRenderable(Renderable renderable) {
    this.renderable = renderable;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }
}
