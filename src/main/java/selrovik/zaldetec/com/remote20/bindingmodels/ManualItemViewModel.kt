package selrovik.zaldetec.com.remote20.bindingmodels

import android.view.View

import androidx.databinding.BaseObservable
import androidx.databinding.Bindable

import it.valsavik.ambrogiolibrary.commonutilities.ManualManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

import selrovik.zaldetec.com.remote20.BR

/**
 * One manual in the list: its flag (a drawable resource), whether it is on the phone, and
 * whether it is being downloaded. The FTP work runs off the main thread inside ManualManager.
 */
class ManualItemViewModel(
  val manual: String,
  @get:Bindable val flag: Int,
  private val manager: ManualManager,
  private val scope: CoroutineScope = MainScope()
) : BaseObservable() {

  @get:Bindable
  var downloaded: Boolean = manager.isManualDownloaded(manual)
    private set(value) {
      field = value
      notifyPropertyChanged(BR.downloaded)
    }

  @get:Bindable
  var downloading: Boolean = false
    private set(value) {
      field = value
      notifyPropertyChanged(BR.downloading)
    }

  fun delete(view: View) {
    manager.deleteManual(manual)
    downloaded = manager.isManualDownloaded(manual)
  }

  fun openOrDownload(view: View) {
    if (downloaded) {
      manager.openFile(view.context, manual)
    } else {
      downloading = true
      scope.launch {
        downloaded = manager.downloadManual(manual)
        downloading = false
      }
    }
  }
}
