package selrovik.zaldetec.com.remote20.bindingmodels

import it.valsavik.ambrogiolibrary.packetsmanager.ftp.LocalFtpServer

import java.io.File
import java.nio.file.Files

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * README example (not part of the test run): serves a manual from a local FTP server and drives
 * one manual row through download, open and delete, printing what the row shows.
 */
@RunWith(RobolectricTestRunner::class)
class ManualRowExample {

  @Test fun run() {
    val served = Files.createTempDirectory("ftp").toFile()
    File(served, "manuals").mkdirs()
    File(served, "manuals/guide_en.pdf").writeText("%PDF-1.4 example manual\n")
    LocalFtpServer(served).use {
      val row = ManualRow("guide_en.pdf")
      println("row:            ${row.describe()}")
      row.binding.openOrDownload.performClick()
      row.binding.executePendingBindings()
      println("downloading:    ${row.describe()}")
      row.settle()
      println("downloaded:     ${row.describe()}, file ${File(row.root, "guide_en.pdf").length()} bytes")
      row.click(row.binding.openOrDownload)
      println("opened:         ${shadowOf(row.activity).nextStartedActivity}")
      row.click(row.binding.delete)
      println("deleted:        ${row.describe()}, file there: ${File(row.root, "guide_en.pdf").exists()}")
    }
  }
}
