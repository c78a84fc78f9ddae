/*
 * Root of the JSON AR database; a missing db field becomes empty.
 */
package selrovik.zaldetec.com.remote20.ar

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ArDatabase(val db: ArDatabaseItems = ArDatabaseItems())
