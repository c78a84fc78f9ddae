package selrovik.zaldetec.com.remote20.ar

import com.squareup.moshi.JsonClass

/**
 * An image to recognise and the video shown over it.
 */
@JsonClass(generateAdapter = true)
data class ArResource(
    val image: ArResouceItem,
    val video: ArResouceItem
)
