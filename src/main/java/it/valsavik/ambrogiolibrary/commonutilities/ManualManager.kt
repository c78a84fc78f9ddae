/*
 * Stores manuals as files under the configured local root, fetches them by FTP from the remote
 * profile directory, opens them in a viewer and deletes them. The constructor creates the root so
 * later downloads have a target directory. downloadManual connects only when needed, using the
 * configured host and credentials on port 21, and writes to root/name. Every failure during
 * download is caught: the client is disconnected and false is returned.
 */
package it.valsavik.ambrogiolibrary.commonutilities

import android.content.Context
import android.content.Intent

import androidx.core.content.FileProvider

import it.valsavik.ambrogiolibrary.packetsmanager.ftp.IFtpClient
import it.valsavik.ambrogiolibrary.packetsmanager.model.DownloadInfo
import it.valsavik.ambrogiolibrary.packetsmanager.model.ManualRepoConfig

import java.io.File
import java.io.FileNotFoundException

class ManualManager(
  private val cfg: ManualRepoConfig,
  private val client: IFtpClient
) {

  companion object {
    const val TAG = "ManualManager"
  }

  init {
    initRootDirectory(cfg.root)
  }

  private fun initRootDirectory(root: File) {
    if (!root.exists()) {
      root.mkdirs()
    }
  }

  private fun remoteFilePath(filename: String): String {
    return "${cfg.remoteProfileDir}/$filename"
  }

  private fun getAbsolutePath(filename: String): File {
    return getAbsolutePath(File(filename))
  }

  /**
   * A relative name lands under the root, for example "a.pdf" becomes root/a.pdf, while an
   * absolute path is returned unchanged by resolve.
   */
  private fun getAbsolutePath(file: File): File {
    return cfg.root.resolve(file)
  }

  fun isManualDownloaded(name: String): Boolean {
    return cfg.root.resolve(name).exists()
  }

  suspend fun downloadManual(name: String): Boolean {
    // Only url (the remote path) and realName (the local absolute path) are read below.
    val downloadInfo = DownloadInfo(
      remoteFilePath(name),
      getAbsolutePath(name).path,
      "",
      0
    )
    try {
      // An existing session is reused, so repeated downloads do not log in again.
      if (!client.isConnected()) {
        client.connect(cfg.host, 21, cfg.user, cfg.password)
      }
      // Checked again because the client reports connected only after login has succeeded.
      if (client.isConnected()) {
        if (!client.download(downloadInfo.url, File(downloadInfo.realName))) {
          throw Exception("Cannot download file at ${downloadInfo.url}")
        }
        return true
      } else {
        throw Exception("Client Not Connected!!!")
      }
    } catch (e: Exception) {
      // On a dropped connection QUIT fails as well; that failure must not escape either.
      try {
        client.disconnect()
      } catch (d: Exception) {
        d.printStackTrace()
      }
      e.printStackTrace()
    }
    // Reached only after a caught failure, so callers get false and never an exception.
    return false
  }

  @Throws(FileNotFoundException::class)
  fun openFile(context: Context, manual: String) {
    val file = getAbsolutePath(manual)
    // If the manual is not on disk, nothing happens and no activity is started.
    if (file.exists()) {
      val uri = FileProvider.getUriForFile(
        context,
        cfg.autority,
        file
      )
      val intent = Intent(Intent.ACTION_VIEW).apply {
        data = uri
        // Lets the receiving viewer read the content URI without access to the app's files.
        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
      }
      context.startActivity(intent)
    }
  }

  fun deleteManual(file: String) {
    // A missing file is a no-op, and the result of delete is discarded.
    getAbsolutePath(file).takeIf { it.exists() }?.delete()
  }

}
