/*
 * Stand-in for Firebase Storage's StorageReference (a server, not served by a registry): a path in
 * the bucket, resolved to a file of the folder that FirebaseStorage.DIR_PROPERTY names.
 */
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class StorageReference {

  private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

  private final FirebaseStorage storage;
  private final String path;

  StorageReference(FirebaseStorage storage, String path) {
    this.storage = storage;
    this.path = path;
  }

  public StorageReference child(String pathString) {
    return new StorageReference(storage, path.isEmpty() ? pathString : path + "/" + pathString);
  }

  /** Fails when no folder is set or the object is not in it. */
  public Task<Uri> getDownloadUrl() {
    return Tasks.call(EXECUTOR, () -> {
      String dir = System.getProperty(FirebaseStorage.DIR_PROPERTY);
      if (dir == null) {
        throw new IllegalStateException(FirebaseStorage.DIR_PROPERTY + " is not set");
      }
      File object = new File(dir, path);
      if (!object.isFile()) {
        throw new FileNotFoundException("Object does not exist at location: "
            + storage.getBucket() + "/" + path);
      }
      return Uri.fromFile(object);
    });
  }
}
