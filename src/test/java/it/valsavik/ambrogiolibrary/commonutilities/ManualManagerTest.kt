/*
 * Exercises ManualManager against a LocalFtpServer serving a temporary folder that holds
 * manuals/guide_en.pdf, with downloads saved in manuals under the app's files folder. One test
 * walks a manual through download, open through the FileProvider authority, and delete. The other
 * checks that a wrong password, a missing file and a stopped server each make downloadManual
 * return false rather than throw, and that a later call downloads again once a server is back.
 */
package it.valsavik.ambrogiolibrary.commonutilities

import android.app.Activity
import android.content.Intent
import org.robolectric.RuntimeEnvironment

import it.valsavik.ambrogiolibrary.packetsmanager.ftp.FtpClientImpl
import it.valsavik.ambrogiolibrary.packetsmanager.ftp.LocalFtpServer
import it.valsavik.ambrogiolibrary.packetsmanager.model.ManualRepoConfig

import java.io.File
import java.nio.file.Files

import kotlinx.coroutines.runBlocking

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

import selrovik.zaldetec.com.remote20.bindingmodels.forgetFileProviderRoots

@RunWith(RobolectricTestRunner::class)
class ManualManagerTest {

  private val context = RuntimeEnvironment.getApplication()
  private val served = Files.createTempDirectory("ftp").toFile().also {
    File(it, "manuals").mkdirs()
    File(it, "manuals/guide_en.pdf").writeText("manual")
  }
  private val server = LocalFtpServer(served)
  private val root = File(context.filesDir, "manuals")

  /**
   * Only the password varies, so a wrong one can be tried against the running server.
   */
  private fun manager(password: String = LocalFtpServer.PASSWORD) = ManualManager(
    ManualRepoConfig(root, "/manuals", LocalFtpServer.HOST, LocalFtpServer.USER, password,
      "it.valsavik.niko.fileprovider"),
    FtpClientImpl(isBinary = true)
  )

  @After fun stop() = server.close()

  @Test fun downloadOpenAndDeleteAManual() = runBlocking {
    // openFile below needs FileProvider to map the files folder of this test's application, not a
    // cached one.
    forgetFileProviderRoots()
    val manager = manager()
    assertFalse(manager.isManualDownloaded("guide_en.pdf"))
    assertTrue(manager.downloadManual("guide_en.pdf"))
    assertTrue(manager.isManualDownloaded("guide_en.pdf"))
    assertEquals("manual", File(root, "guide_en.pdf").readText())

    val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    manager.openFile(activity, "guide_en.pdf")
    val intent = shadowOf(activity).nextStartedActivity
    assertEquals(Intent.ACTION_VIEW, intent.action)
    assertEquals("content", intent.data!!.scheme)
    assertEquals("it.valsavik.niko.fileprovider", intent.data!!.authority)
    assertTrue(intent.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)

    manager.deleteManual("guide_en.pdf")
    assertFalse(manager.isManualDownloaded("guide_en.pdf"))
    // After deletion openFile starts nothing, so nextStartedActivity is null.
    manager.openFile(activity, "guide_en.pdf")
    assertNull(shadowOf(activity).nextStartedActivity)
  }

  @Test fun everyFailureReturnsFalse() = runBlocking {
    assertFalse(manager(password = "wrong").downloadManual("guide_en.pdf"))
    val manager = manager()
    // A missing remote file gives false and leaves nothing that isManualDownloaded counts.
    assertFalse(manager.downloadManual("missing.pdf"))
    assertFalse(manager.isManualDownloaded("missing.pdf"))
    assertTrue(manager.downloadManual("guide_en.pdf"))
    // Deleting first means the next isManualDownloaded can only be true if the download attempted
    // while the server is stopped wrote a file.
    manager.deleteManual("guide_en.pdf")
    server.close()
    // The connection drops while connected: QUIT fails too, and the next call connects again.
    assertFalse(manager.downloadManual("guide_en.pdf"))
    assertFalse(manager.isManualDownloaded("guide_en.pdf"))
    // A new server on the same folder and port lets the same manager download again after the
    // failed connection.
    LocalFtpServer(served).use { assertTrue(manager.downloadManual("guide_en.pdf")) }
  }
}
