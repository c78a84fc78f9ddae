/*
 * Starts an Apache FtpServer as soon as an instance is built, listening on HOST and the given
 * port, with one user whose home is root. A client path such as /manuals/guide_en.pdf therefore
 * names root/manuals/guide_en.pdf. close stops the server, after which a new instance can listen
 * on the same port.
 */
package it.valsavik.ambrogiolibrary.packetsmanager.ftp

import org.apache.ftpserver.FtpServer
import org.apache.ftpserver.FtpServerFactory
import org.apache.ftpserver.listener.ListenerFactory
import org.apache.ftpserver.usermanager.impl.BaseUser

import java.io.File

/**
 * A real FTP server (Apache FtpServer) on 127.0.0.1 serving [root] to user/secret. Port 21 is
 * the one ManualManager always uses.
 */
class LocalFtpServer(val root: File, port: Int = 21) : AutoCloseable {

  private val server: FtpServer = FtpServerFactory().run {
    addListener("default", ListenerFactory().apply {
      serverAddress = HOST
      this.port = port
    }.createListener())
    userManager.save(BaseUser().apply {
      name = USER
      password = PASSWORD
      homeDirectory = root.absolutePath
    })
    createServer()
  }.also { it.start() }

  override fun close() = server.stop()

  companion object {
    const val HOST = "127.0.0.1"
    const val USER = "user"
    const val PASSWORD = "secret"
  }
}
