/*
 * Stand-in for Firebase Storage's Kotlin extensions (a server, not served by a registry): the
 * storage of a bucket, by its gs:// URL.
 */
package com.google.firebase.storage.ktx

import com.google.firebase.ktx.Firebase
import com.google.firebase.storage.FirebaseStorage

fun Firebase.storage(url: String): FirebaseStorage = FirebaseStorage.forBucket(url)
