/*
 * Named image or video entry; absent metadata defaults to ResourceMetadata().
 */
package selrovik.zaldetec.com.remote20.ar

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ArResouceItem(
    val name: String,
    val metadata: ResourceMetadata = ResourceMetadata()
)
