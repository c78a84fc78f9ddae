/*
 * Returns the first size chars, UTF-8 encoded and wrapped, so non-ASCII text gives more than size
 * bytes.
 */
package it.valsavik.ambrogiolibrary.robots

import java.nio.ByteBuffer

fun String.asText(size: Int): ByteBuffer {
	return ByteBuffer.wrap(this.slice(0..<size).encodeToByteArray())
}
