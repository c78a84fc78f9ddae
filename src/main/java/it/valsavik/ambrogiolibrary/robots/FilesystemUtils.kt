/*
 * Runs file transfers and lookups on the robot's filesystem through Client commands. writeFile
 * sends create, then block writes, then flush, in that order, and stops at the first non-zero
 * error code. getFileInfo maps one reply into an AmbrogioFile result. Both methods change the
 * client's shared timeout for their own commands and put the old value back in finally.
 */
package it.valsavik.ambrogiolibrary.robots

import com.zaldetec.valdalor.commons.definitions.protocols.am4000.robot4000.v3.protocols.Filesystem

import it.valsavik.ambrogiolibrary.communication.Client
import it.valsavik.ambrogiolibrary.robots.filesystem.AmbrogioFile

import java.io.BufferedInputStream
import java.io.InputStream
import java.nio.ByteBuffer

import timber.log.Timber

object FilesystemUtils {

	fun writeFile(client: Client, filename: String, inputStream: InputStream): Boolean {

		// Keeps exactly 12 uppercased chars; a shorter name throws here, outside the try, before
		// the timeout is changed.
		val filenameEncoded = filename.uppercase().asText(12);

		val timeout = client.timeout;

		// A 30 s timeout covers the create, write and flush commands. The caller's timeout is
		// restored and the input stream closed in finally, on every path.
		client.timeout = 30.0;

		try {
			val createFileResp = client.command(Filesystem.CreateFile(filenameEncoded), 5) as? Filesystem.CreateFile
				?: throw Exception();

			if (createFileResp.error_codeRep?.toInt() != 0) {
				throw Exception("Cannot create file: ${createFileResp.error_codeRep}")
			}

			Timber.tag("FS_UTILS").d("START WRITE *********************");

			// Only the first bytesRead bytes of each chunk are sent, so a short final block
			// carries no leftover bytes from the previous read.
			BufferedInputStream(inputStream).use {
				val buffer = ByteArray(Filesystem.FILESYSTEM_BLOCKSIZE);
				var bytesRead = it.read(buffer);
				while (bytesRead != -1) {
					val dataAsList = buffer.asList().slice(0..<bytesRead)

					Timber.tag("FS_UTILS").d("READED: $bytesRead")

					val writeFileResp =
						client.command(Filesystem.WriteFile(ByteBuffer.wrap(dataAsList.toByteArray())), 5) as? Filesystem.WriteFile
							?: throw Exception();

					if (writeFileResp.error_codeRep?.toInt() != 0) {
						throw Exception("Cannot write file: ${createFileResp.error_codeRep}")
					}

					bytesRead = it.read(buffer);

				}
			}

			Timber.tag("FS_UTILS").d("END WRITE *********************");

			// FLUSH

			val flushFileResp = client.command(Filesystem.FlushFile(), 5) as? Filesystem.FlushFile ?: throw Exception();

			if (flushFileResp.error_codeRep?.toInt() != 0) {
				throw Exception("Cannot flush file: ${createFileResp.error_codeRep}")
			}
			return true;

		} catch (e: Exception) {
			return false;
		} finally {
			client.timeout = timeout;
			inputStream.close();
		}
	}

	fun getFileInfo(
		client: Client,
		filename: String,
		retry: Int = 3,
		timeout: Double = 3.0
	): AmbrogioFile? {
		// A name shorter than 12 chars throws here, outside the try.
		val filenameEncoded = filename.slice(0..11)

		var info: AmbrogioFile? = null

		val timeoutTmp = client.timeout;

		return try {
			client.timeout = timeout;
			val getFileInfoResp = client.command(Filesystem.GetFileInfo(ByteBuffer.wrap(filenameEncoded.encodeToByteArray())), 5)
				as? Filesystem.GetFileInfo;

			// A null or mistyped reply leaves info null, which differs from every error result.
			if (getFileInfoResp != null) {
				when (val errorCode = getFileInfoResp.error_codeRep.toInt()) {
					0 -> {
						// Size 4 or less, or a CRC mismatch, counts as corrupted; for example,
						// size 4 with matching CRCs is still corrupted.
						if (getFileInfoResp.sizeRep > 4 && getFileInfoResp.crcCalculated_Rep == getFileInfoResp.crcExpected_Rep) {
							info = AmbrogioFile.FileInfo(
								filename = filename,
								size = getFileInfoResp.sizeRep,
								crc = getFileInfoResp.crcCalculated_Rep
							)
						} else {
							info = AmbrogioFile.FileCorruptedError(filenameEncoded)
						}
					}

					11 -> {
						info = AmbrogioFile.FileNotFound(filenameEncoded)
					}

					else -> {
						info = AmbrogioFile.FileSystemError(filenameEncoded, errorCode.toByte())
					}
				}
			}
			info
		} catch (e: Exception) {
			// Carries the full name, while the other results carry the 12-char slice.
			AmbrogioFile.UnexpectedError(filename)
		} finally {
			client.timeout = timeoutTmp;
		}
	}

}
