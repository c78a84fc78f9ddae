package it.valsavik.ambrogiolibrary.packetsmanager.model

/**
 * One file to fetch: its remote path (url), the local path it is saved to (realName), the MD5 it
 * should have (empty when unknown) and its position in a batch.
 */
data class DownloadInfo(
	val url: String,
	val realName: String,
	val expectedMd5: String,
	val index: Int
)
