/*
 * Implements IFtpClient on the ftp4j client inherited as ftpClient. Each blocking call runs on a
 * new thread and resumes the suspended coroutine with the result or the thrown exception.
 * Connection state is kept in _connected rather than read from the library. download sets the
 * transfer type and passive mode before every transfer.
 */
package it.valsavik.ambrogiolibrary.packetsmanager.ftp

import it.sauronsoftware.ftp4j.FTPClient

import java.io.File

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine

class FtpClientImpl @JvmOverloads constructor(
  useFtps: Boolean = false,
  isExplicit: Boolean = false,
  private val isBinary: Boolean,
  private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : BaseFtpClient(useFtps, isExplicit) {

  /**
   * Becomes true only after login succeeds and false after disconnect, even one whose QUIT fails,
   * since the connection is closed either way.
   */
  private var _connected = false

  /**
   * Resumes with true or throws; it never yields false.
   */
  override suspend fun connect(
    host: String,
    port: Int,
    user: String,
    password: String
  ): Boolean = suspendCancellableCoroutine { cont ->
    kotlin.concurrent.thread {
      try {
        ftpClient.connect(host, port)
        // Login must follow connect, because the control connection has to exist first.
        ftpClient.login(user, password)
        _connected = true
        cont.resume(true)
      } catch (e: Exception) {
        // A rejected login leaves the control connection open: it is closed here.
        runCatching { ftpClient.disconnect(false) }
        cont.resumeWithException(e)
      }
    }
  }

  override fun isConnected(): Boolean = _connected

  override suspend fun listFiles(): List<ZcsFTPFile> = suspendCancellableCoroutine { cont ->
    kotlin.concurrent.thread {
      try {
        val files = ftpClient.list()
          .map { ZcsFTPFile(it) }
        cont.resume(files)
      } catch (e: Exception) {
        cont.resumeWithException(e)
      }
    }
  }

  override suspend fun download(
    remoteFile: String,
    localFile: File
  ): Boolean = suspendCancellableCoroutine { cont ->
    kotlin.concurrent.thread {
      try {
        ftpClient.setType(
          if (isBinary) FTPClient.TYPE_BINARY else FTPClient.TYPE_AUTO
        )
        // Passive mode makes the client open the data connection to the server.
        ftpClient.setPassive(true)
        ftpClient.download(remoteFile, localFile)
        // Like connect, it resumes with true or throws.
        cont.resume(true)
      } catch (e: Exception) {
        cont.resumeWithException(e)
      }
    }
  }

  override suspend fun disconnect(): Unit = suspendCancellableCoroutine<Unit> { cont ->
    kotlin.concurrent.thread {
      try {
        // Passing true sends QUIT before closing. _connected is cleared on the failure path as
        // well.
        ftpClient.disconnect(true)
        _connected = false
        cont.resume(Unit)
      } catch (e: Exception) {
        e.printStackTrace()
        _connected = false
        cont.resumeWithException(e)
      }
    }
  }

}
