/*
 * Stand-in for Firebase Storage (a server, not served by a registry): a bucket whose objects are
 * the files of a folder on this machine, named by the system property firebase.storage.dir.
 */
package com.google.firebase.storage;

public class FirebaseStorage {

  /** The setting that names the folder holding the bucket's objects. */
  public static final String DIR_PROPERTY = "firebase.storage.dir";

  private final String bucket;

  private FirebaseStorage(String bucket) {
    this.bucket = bucket;
  }

  /** The storage of the bucket at url (gs://...). */
  public static FirebaseStorage forBucket(String url) {
    return new FirebaseStorage(url);
  }

  public StorageReference getReference() {
    return new StorageReference(this, "");
  }

  String getBucket() {
    return bucket;
  }
}
