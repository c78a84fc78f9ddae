package selrovik.zaldetec.com.remote20.ar

import android.net.Uri
import android.os.Looper
import androidx.fragment.app.FragmentActivity

import com.google.ar.core.Session
import com.google.ar.sceneform.AnchorNode
import com.google.firebase.storage.FirebaseStorage
import com.google.android.material.bottomsheet.BottomSheetBehavior

import java.io.File
import java.nio.file.Files
import java.time.Duration

import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/**
 * The host's part, which is not in the app: the storage folder set (holding [videos]), [inView]
 * in the stand-in camera's view, and a FragmentActivity hosting ArMainContainer.
 */
class ArScreen(videos: List<String>, inView: String) {
  val storage: File = Files.createTempDirectory("bucket").toFile()

  init {
    videos.forEach { File(storage, it).writeText("video") }
    System.setProperty(FirebaseStorage.DIR_PROPERTY, storage.path)
    Session.setImagesInView(inView)
  }

  val activity: FragmentActivity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
  val container = ArMainContainer().also {
    activity.supportFragmentManager.beginTransaction().add(android.R.id.content, it).commitNow()
  }
  val arFragment = container.childFragmentManager.findFragmentById(R.id.ar_fragment) as ArVideoFragment
  val repository: ArRepository = GlobalContext.get().get()

  init {
    videos.forEach {
      ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.fromFile(File(storage, it))),
        ShadowMediaPlayer.MediaInfo(10_000, PREPARATION_MILLIS))
    }
  }

  val helpState get() = BottomSheetBehavior.from(container.viewDataBinding.help).state

  val imagesInConfig get() = arFragment.arSceneView.session!!.config?.augmentedImageDatabase?.numImages

  /** The loading nodes in the scene, each under its anchor. */
  val loadingNodes get() = arFragment.arSceneView.scene.children
    .filterIsInstance<AnchorNode>().flatMap { it.children }.filterIsInstance<LoadingViewNode>()

  /** Runs the main looper, where frames, slider events and storage answers arrive, for [millis]. */
  fun run(millis: Long) {
    val end = System.currentTimeMillis() + millis
    while (System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40))
      Thread.sleep(10)
    }
  }

  /** Runs the main looper until done() or 5 s. */
  fun runUntil(done: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + 5_000
    while (!done() && System.currentTimeMillis() < end) run(50)
    return done()
  }

  companion object {
    /** How long the stand-in player takes to get a video ready (main looper time). */
    const val PREPARATION_MILLIS = 1000
    const val HELP_EXPANDED = BottomSheetBehavior.STATE_EXPANDED
    const val HELP_HIDDEN = BottomSheetBehavior.STATE_HIDDEN
  }
}
