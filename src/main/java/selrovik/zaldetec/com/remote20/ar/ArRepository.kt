/*
 * Loads the bundled ar_db JSON index of image-to-video resources and answers lookups keyed by
 * image name. At construction it parses the raw resource, then asks Firebase Storage for each
 * video's download URL. These URLs arrive asynchronously, so getVideoUrl returns null for an image
 * until its callback has stored the URI.
 */
package selrovik.zaldetec.com.remote20.ar

import android.content.Context
import android.net.Uri

import com.google.firebase.ktx.Firebase
import com.google.firebase.storage.StorageReference
import com.google.firebase.storage.ktx.storage
import com.squareup.moshi.Moshi

class ArRepository(private val context: Context) {

    private lateinit var arResources: ArDatabase
    private val storageRef: StorageReference = Firebase.storage("gs://storage-bucket.example").reference
    private val mVideoUrls = HashMap<String, Uri>() // Image, Remote


    /**
     * Order matters: loadVideoUrls reads arResources, which is lateinit and set only by
     * loadAugmentedArDatabase.
     */
    init {
        loadAugmentedArDatabase()
        loadVideoUrls()
    }

    private fun loadVideoUrls() {
        for (resource in arResources.db.resources) {
            storageRef.child(resource.video.name).downloadUrl
                .addOnSuccessListener { uri -> mVideoUrls[resource.image.name] = uri }
                .addOnFailureListener { ex -> ex.printStackTrace() }
        }
    }

    fun getVideoUrl(image: String): Uri? {
        return mVideoUrls[image]
    }

    private fun loadAugmentedArDatabase() {
        val moshi = Moshi.Builder().build()

        val adapter = moshi.adapter(ArDatabase::class.java)

        context.resources.openRawResource(R.raw.ar_db).use { stream ->
            val contents = stream.reader().buffered().readText()

            // Null JSON falls back to an empty database instead of leaving arResources unset.
            this.arResources = adapter.fromJson(contents) ?: ArDatabase()
        }
    }


    fun getVideoMetadata(name: String): ResourceMetadata? {
        // The first entry whose image name matches wins; later duplicates are never returned.
        return arResources.db.resources.firstOrNull {
            it.image.name == name
        }?.video?.metadata?.also {
            println("VideoMetadata -> $name - $it")
        }
    }

    fun getImageMetadata(name: String): ResourceMetadata? {
        return arResources.db.resources.firstOrNull {
            it.image.name == name
        }?.image?.metadata?.also {
            println("ImageMetadata -> $name - $it")
        }
    }

}
