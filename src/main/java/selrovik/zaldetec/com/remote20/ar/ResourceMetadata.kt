package selrovik.zaldetec.com.remote20.ar

import com.squareup.moshi.JsonClass

/**
 * width: the width of the source image, which over the image's extent gives the loading node's
 * scale.
 */
@JsonClass(generateAdapter = true)
data class ResourceMetadata(
    val width: Float = 0f
)
