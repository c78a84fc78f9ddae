/*
 * Drives a bound manual row, built by ManualRow, through download, open and delete against a
 * LocalFtpServer serving manuals/guide_en.pdf. After each step it checks the view model's flags
 * and what the layout shows. settle() runs the main looper until the download ends, then redraws
 * the bindings.
 */
package selrovik.zaldetec.com.remote20.bindingmodels

import android.content.Intent
import android.view.View

import it.valsavik.ambrogiolibrary.packetsmanager.ftp.LocalFtpServer

import java.io.File
import java.nio.file.Files

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ManualItemViewModelTest {

  private val served = Files.createTempDirectory("ftp").toFile().also {
    File(it, "manuals").mkdirs()
    File(it, "manuals/guide_en.pdf").writeText("manual")
  }
  private val server = LocalFtpServer(served)

  @After fun stop() = server.close()

  @Test fun rowDownloadsOpensAndDeletesAManual() {
    val row = ManualRow("guide_en.pdf")
    val b = row.binding
    assertNotNull(b.imageView17.drawable)
    assertEquals("Download", b.openOrDownload.text)
    assertEquals(View.GONE, b.delete.visibility)

    // performClick sets downloading at once, while the launched download waits for the main
    // looper, so the in-between state can be checked before settle().
    b.openOrDownload.performClick()
    b.executePendingBindings()
    assertTrue(row.model.downloading)
    assertEquals(View.GONE, b.openOrDownload.visibility)
    assertEquals(View.VISIBLE, b.progress.visibility)

    row.settle()
    assertTrue(File(row.root, "guide_en.pdf").exists())
    assertEquals("Open", b.openOrDownload.text)
    assertEquals(View.VISIBLE, b.openOrDownload.visibility)
    assertEquals(View.GONE, b.progress.visibility)
    assertEquals(View.VISIBLE, b.delete.visibility)

    // With the file present, the same button opens it through an ACTION_VIEW intent instead of
    // downloading.
    row.click(b.openOrDownload)
    val intent = shadowOf(row.activity).nextStartedActivity
    assertEquals(Intent.ACTION_VIEW, intent.action)
    assertTrue(intent.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)

    row.click(b.delete)
    assertFalse(File(row.root, "guide_en.pdf").exists())
    assertEquals("Download", b.openOrDownload.text)
    assertEquals(View.GONE, b.delete.visibility)
  }

  @Test fun failedDownloadLeavesTheRowNotDownloaded() {
    val row = ManualRow("missing.pdf")
    // The download of a file the server lacks ends with downloaded still false and the row back in
    // its first state.
    row.click(row.binding.openOrDownload)
    assertFalse(row.model.downloaded)
    assertEquals("Download", row.binding.openOrDownload.text)
    assertEquals(View.VISIBLE, row.binding.openOrDownload.visibility)
    assertEquals(View.GONE, row.binding.progress.visibility)
    assertEquals(View.GONE, row.binding.delete.visibility)
  }
}
