package it.valsavik.ambrogiolibrary.packetsmanager.model

import java.io.File

/**
 * Where manuals are kept on the phone (root), where they are on the FTP host
 * (remoteProfileDir), how to log in there, and the FileProvider authority that opens them.
 */
data class ManualRepoConfig(
	val root: File,
	val remoteProfileDir: String,
	val host: String,
	val user: String,
	val password: String,
	val autority: String
)
