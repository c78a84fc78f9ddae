/*
 * Connection and profile settings for one repository; only remoteProfileDir can be reassigned.
 */
package it.valsavik.ambrogiolibrary.packetsmanager.model

import java.io.File

data class AmbrogioRepoConfig(
	val root: File,
	var remoteProfileDir: String,
	val host: String,
	val user: String,
	val password: String,
	val profileName: String,
	val profileVersion: Int
)
