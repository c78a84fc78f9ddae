package it.valsavik.ambrogiocore.application.controller

import android.app.Activity
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import it.valsavik.ambrogiocore.R
import it.valsavik.ambrogiocore.application.model.Robot
import it.valsavik.ambrogiocore.library.communication.Client

import java.time.Duration
import java.util.UUID

import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowSensor

import robot.StandInRobot

/**
 * The part of the screen that connects to a robot, which is not in the app: connects a Client to
 * the stand-in robot and starts DriveActivity for a Robot of [programId].
 */
class DriveRun(programId: Int, pairing: StandInRobot.Pairing) : AutoCloseable {
  val robot = StandInRobot(pairing)
  private val controller: ActivityController<DriveActivity>
  val activity: DriveActivity get() = controller.get()

  init {
    val sensors = RuntimeEnvironment.getApplication()
      .getSystemService(Context.SENSOR_SERVICE) as SensorManager
    shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
    val client = Client(robot.inputStream, robot.outputStream, UUID.randomUUID())
    val from = Robolectric.buildActivity(Activity::class.java).setup().get()
    DriveActivity.startActivityForResult(from, client, Robot(programId))
    controller = Robolectric.buildActivity(DriveActivity::class.java,
      shadowOf(from).nextStartedActivity).setup()
  }

  /** Runs the main looper, where pairing is started and answered, until done() or 5 s. */
  fun waitUntil(done: () -> Boolean): Boolean {
    val deadline = System.currentTimeMillis() + 5_000
    while (!done() && System.currentTimeMillis() < deadline) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
      Thread.sleep(10)
    }
    return done()
  }

  /** The keys the robot receives from now on, once at least [count] have arrived. */
  fun nextKeys(count: Int): List<Byte> {
    val start = robot.keys.size
    waitUntil { robot.keys.size >= start + count }
    return robot.keys.drop(start)
  }

  /** Clicks button [index] of the buttons layout: 0 pause, 1 charge. */
  fun clickButton(index: Int) = view<ViewGroup>(R.id.ac_joystick_buttons).getChildAt(index).performClick()

  fun <T : View> view(id: Int): T = activity.findViewById<T>(id)!!

  /** Touches the stick at [fraction] of its width and keeps holding it there. */
  fun holdStick(fraction: Float) {
    val stick = view<View>(R.id.ac_joystick_stick)
    val now = SystemClock.uptimeMillis()
    stick.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
      fraction * stick.width, stick.height / 2f, 0))
  }

  val resultCode get() = shadowOf(activity).resultCode

  override fun close() {
    controller.pause()
    robot.close()
  }
}

fun keysText(keys: List<Byte>) = keys.joinToString("") { if (it == 0.toByte()) "0" else it.toInt().toChar().toString() }
