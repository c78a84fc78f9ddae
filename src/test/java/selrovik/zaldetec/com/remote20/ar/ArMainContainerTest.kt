/*
 * Checks the AR screen through ArScreen hosting ArMainContainer, and checks ArViewModel and
 * ArRepository on their own. Storage answers, frames, slider events and video preparation arrive
 * on the main looper, so each test runs the looper before checking.
 */
package selrovik.zaldetec.com.remote20.ar

import android.app.Application
import android.net.Uri

import com.google.ar.core.AugmentedImageDatabase
import com.google.ar.core.Config
import com.google.ar.core.Session
import com.google.firebase.storage.FirebaseStorage
import com.zaldetec.valdalor.commons.lifecycle.EventObserver

import java.io.File
import java.nio.file.Files

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class ArMainContainerTest {

  private val image = "ar_robot_front"
  private val video = "ar_robot_front.mp4"

  // The only test that starts ArMainContainer: its Koin module is loaded once per process.
  @Test fun showsTheVideoOverARecognisedImage() {
    val screen = ArScreen(listOf(video), inView = image)
    // The help sheet is expanded while the session loads and hidden once it runs.
    assertEquals(ArScreen.HELP_EXPANDED, screen.helpState)

    screen.run(100)
    assertEquals(ArScreen.HELP_HIDDEN, screen.helpState)
    // A single image, the one listed in ar_db.json, goes into the session's config.
    assertEquals(1, screen.imagesInConfig)
    assertTrue(screen.runUntil { screen.loadingNodes.isNotEmpty() })

    val node = screen.loadingNodes.single()
    screen.container.viewDataBinding.xValue.value = 250f
    screen.container.viewDataBinding.xValue.value = 100f
    screen.container.viewDataBinding.zValue.value = -50f
    screen.run(50)
    // The node ends at one thousandth of the sliders' last values: 100 gives 0.1 and -50 gives
    // -0.05.
    assertEquals(0.1f, node.localPosition.x, 1e-6f)
    assertEquals(-0.05f, node.localPosition.z, 1e-6f)

    assertTrue(screen.runUntil { screen.repository.getVideoUrl(image) != null })
    assertEquals(Uri.fromFile(File(screen.storage, video)), screen.repository.getVideoUrl(image))
    assertTrue("the loading node leaves once the video plays",
      screen.runUntil { screen.loadingNodes.isEmpty() })
  }

  @Test fun cachedImageDatabaseIsUsed() {
    val app = RuntimeEnvironment.getApplication()
    val session = Session(app)
    // An empty database serialized under AR_DB_NAME is read instead of ar_db.json, so the config
    // holds 0 images rather than the 1 of the first test.
    File(app.filesDir, ArViewModel.AR_DB_NAME).outputStream().use {
      AugmentedImageDatabase(session).serialize(it)
    }
    val config = Config(session)
    ArViewModel(app, ArRepository(app)).start(config, session)
    assertEquals(0, config.augmentedImageDatabase.numImages)
  }

  @Test fun missingVideoObjectLeavesNoUrl() {
    System.setProperty(FirebaseStorage.DIR_PROPERTY, Files.createTempDirectory("bucket").toString())
    val repository = ArRepository(RuntimeEnvironment.getApplication())
    // The sleep gives the storage lookup in the empty folder time to answer before its result is
    // handed to the main looper.
    Thread.sleep(300)
    ShadowLooper.idleMainLooper()
    assertNull(repository.getVideoUrl(image))
  }

  @Test fun eachSliderDeltaIsDeliveredOnce() {
    val app = RuntimeEnvironment.getApplication() as Application
    val model = ArViewModel(app, ArRepository(app))
    val received = mutableListOf<Float>()
    model.updateX(5f)
    model.updateX(8f)
    model.dx.observeForever(EventObserver { received += it })
    model.dx.observeForever(EventObserver { received += it })
    // updateX(8f) after updateX(5f) gives a delta of 3, and only that latest event reaches the
    // observers. The second observer gets nothing because each event is handled once.
    assertEquals(listOf(3f), received)
  }
}
