/*
 * Parsed resource entries; a missing resources array yields an empty list.
 */
package selrovik.zaldetec.com.remote20.ar

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ArDatabaseItems(val resources: List<ArResource> = emptyList())
