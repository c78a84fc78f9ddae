package selrovik.zaldetec.com.remote20.bindingmodels

import android.app.Activity
import android.os.Looper
import android.view.View

import androidx.core.content.FileProvider

import it.valsavik.ambrogiolibrary.commonutilities.ManualManager
import it.valsavik.ambrogiolibrary.packetsmanager.ftp.FtpClientImpl
import it.valsavik.ambrogiolibrary.packetsmanager.ftp.LocalFtpServer
import it.valsavik.ambrogiolibrary.packetsmanager.model.ManualRepoConfig

import java.io.File

import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

import selrovik.zaldetec.com.remote20.R
import selrovik.zaldetec.com.remote20.databinding.ManualListItemBinding

/**
 * FileProvider caches each authority's roots for the process, while Robolectric gives each test
 * a new files folder: tests that open a file clear that cache first.
 */
fun forgetFileProviderRoots() {
  FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }
    .let { (it.get(null) as HashMap<*, *>).clear() }
}

/**
 * The manuals screen's part, which is not in the app: a row for [name] bound to a
 * ManualItemViewModel whose ManualManager fetches from the local FTP server's /manuals folder.
 */
class ManualRow(name: String) {
  init {
    forgetFileProviderRoots()
  }

  val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
  val root = File(activity.filesDir, "manuals")
  val manager = ManualManager(
    ManualRepoConfig(root, "/manuals", LocalFtpServer.HOST, LocalFtpServer.USER,
      LocalFtpServer.PASSWORD, "it.valsavik.niko.fileprovider"),
    FtpClientImpl(isBinary = true)
  )
  val model = ManualItemViewModel(name, R.drawable.flag_placeholder, manager)
  val binding = ManualListItemBinding.inflate(activity.layoutInflater).also {
    it.manual = model
    it.executePendingBindings()
  }

  fun click(button: View) {
    button.performClick()
    settle()
  }

  /** Runs the main looper until no download is under way, then redraws the row. */
  fun settle() {
    val deadline = System.currentTimeMillis() + 10_000
    do {
      shadowOf(Looper.getMainLooper()).idle()
      if (model.downloading) Thread.sleep(10)
    } while (model.downloading && System.currentTimeMillis() < deadline)
    binding.executePendingBindings()
  }

  fun shown(view: View) = view.visibility == View.VISIBLE

  fun describe() = "flag: ${binding.imageView17.drawable != null}, " +
    "button: ${if (shown(binding.openOrDownload)) binding.openOrDownload.text else "hidden"}, " +
    "delete: ${shown(binding.delete)}, progress: ${shown(binding.progress)}"
}
