/*
 * Stand-in for ARCore's AugmentedImageDatabase (the device's AR service): keeps the names of the
 * images added, and serializes them; the bitmaps themselves are not analysed.
 */
package com.google.ar.core;

import android.graphics.Bitmap;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class AugmentedImageDatabase {

  private final List<String> names = new ArrayList<>();

  public AugmentedImageDatabase(Session session) {
  }

  /**
   * ARCore extracts features from the bitmap and can reject an image of poor quality, while this
   * stub only records the name.
   */
  public int addImage(String name, Bitmap bitmap) {
    if (bitmap == null) {
      throw new IllegalArgumentException("No image for " + name);
    }
    names.add(name);
    return names.size() - 1;
  }

  public int getNumImages() {
    return names.size();
  }

  boolean contains(String name) {
    return names.contains(name);
  }

  public void serialize(OutputStream stream) throws IOException {
    DataOutputStream out = new DataOutputStream(stream);
    out.writeInt(names.size());
    for (String name : names) {
      out.writeUTF(name);
    }
    out.flush();
  }

  public static AugmentedImageDatabase deserialize(Session session, InputStream stream)
      throws IOException {
    DataInputStream in = new DataInputStream(stream);
    AugmentedImageDatabase database = new AugmentedImageDatabase(session);
    for (int i = in.readInt(); i > 0; i--) {
      database.names.add(in.readUTF());
    }
    return database;
  }
}
