/*
 * Defines a suspending FTP session: connect, list, download and disconnect, plus a synchronous
 * isConnected check.
 */
package it.valsavik.ambrogiolibrary.packetsmanager.ftp

import java.io.File

interface IFtpClient {
  suspend fun connect(host: String, port: Int, user: String, password: String): Boolean
  suspend fun listFiles(): List<ZcsFTPFile>
  suspend fun download(remoteFile: String, localFile: File): Boolean
  suspend fun disconnect()
  fun isConnected(): Boolean
}
