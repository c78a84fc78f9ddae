package selrovik.zaldetec.com.remote20.ar

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * README example (not part of the test run): hosts ArMainContainer in a FragmentActivity with a
 * storage folder holding the video of the image listed in ar_db.json and that image in the
 * stand-in camera's view, moves the X slider, and prints what the screen does.
 */
@RunWith(RobolectricTestRunner::class)
class ArExample {

  @Test fun run() {
    val screen = ArScreen(listOf("ar_robot_front.mp4"), inView = "ar_robot_front")
    fun help() = if (screen.helpState == ArScreen.HELP_EXPANDED) "expanded" else if (screen.helpState == ArScreen.HELP_HIDDEN) "hidden" else "${screen.helpState}"
    println("help sheet while loading: ${help()}")
    screen.runUntil { screen.loadingNodes.isNotEmpty() }
    println("help sheet after loading: ${help()}")
    println("images in the AR config: ${screen.imagesInConfig}")
    val node = screen.loadingNodes.firstOrNull()
    println("loading node placed: ${node != null}, position x=${node?.localPosition?.x}")
    screen.container.viewDataBinding.xValue.value = 250f
    screen.run(50)
    println("after X slider to 250: position x=${node?.localPosition?.x}")
    println("video URL: ${screen.repository.getVideoUrl("ar_robot_front")}")
    screen.runUntil { screen.loadingNodes.isEmpty() }
    println("video playing, loading node left the scene: ${screen.loadingNodes.isEmpty()}")
  }
}
