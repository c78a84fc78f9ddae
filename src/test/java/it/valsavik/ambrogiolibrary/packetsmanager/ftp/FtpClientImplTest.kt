/*
 * Drives FtpClientImpl directly against a LocalFtpServer on port 21, as plain JUnit without
 * Robolectric. Unlike ManualManager, the client reports failures by throwing. The second test
 * checks that a failed connect or download leaves no connection or file behind.
 */
package it.valsavik.ambrogiolibrary.packetsmanager.ftp

import it.valsavik.ambrogiolibrary.packetsmanager.ftp.LocalFtpServer.Companion.HOST
import it.valsavik.ambrogiolibrary.packetsmanager.ftp.LocalFtpServer.Companion.PASSWORD
import it.valsavik.ambrogiolibrary.packetsmanager.ftp.LocalFtpServer.Companion.USER

import java.io.File
import java.nio.file.Files

import kotlinx.coroutines.runBlocking

import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test

class FtpClientImplTest {

  private val served = Files.createTempDirectory("ftp").toFile()
  private val local = Files.createTempDirectory("local").toFile()
  private lateinit var server: LocalFtpServer
  /**
   * The 3000 bytes cycle through every byte value, including 10 and 13, so a binary download that
   * altered any byte would fail assertArrayEquals.
   */
  private val bytes = ByteArray(3000) { it.toByte() }

  @Before fun start() {
    File(served, "manual.pdf").writeBytes(bytes)
    server = LocalFtpServer(served)
  }

  @After fun stop() = server.close()

  @Test fun connectListDownloadDisconnect() = runBlocking {
    val client: IFtpClient = FtpClientImpl(isBinary = true)
    assertFalse(client.isConnected())
    assertTrue(client.connect(HOST, 21, USER, PASSWORD))
    assertTrue(client.isConnected())
    assertEquals(listOf("manual.pdf"), client.listFiles().map { it.name })
    val target = File(local, "copy.pdf")
    assertTrue(client.download("/manual.pdf", target))
    assertArrayEquals(bytes, target.readBytes())
    client.disconnect()
    assertFalse(client.isConnected())
  }

  @Test fun failuresArriveAsExceptions() = runBlocking {
    val client = FtpClientImpl(isBinary = false)
    assertThrows { client.connect(HOST, 21, USER, "wrong") }
    assertFalse(client.isConnected())
    // disconnect after a failed connect must not throw, or the test would end here.
    client.disconnect()

    client.connect(HOST, 21, USER, PASSWORD)
    val target = File(local, "missing.pdf")
    assertThrows { client.download("/missing.pdf", target) }
    assertFalse(target.exists())
    client.disconnect()

    server.close()
    assertThrows { client.connect(HOST, 21, USER, PASSWORD) }
  }

  /**
   * Takes a suspend block, which JUnit's own assertThrows cannot run. Any Exception counts as a
   * pass.
   */
  private suspend fun assertThrows(block: suspend () -> Unit) {
    try {
      block()
    } catch (e: Exception) {
      return
    }
    fail("no exception")
  }
}
