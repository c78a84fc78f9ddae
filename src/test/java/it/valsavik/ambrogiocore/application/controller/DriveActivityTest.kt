/*
 * Drives DriveActivity through DriveRun against the robot from robot.StandInRobot, which records
 * each key byte the app sends and answers pairing as each test's Pairing says. Each test runs the
 * main looper with waitUntil or nextKeys until keys arrive or the activity finishes. It then
 * checks the keys and the activity's result code. DriveRun.use pauses the activity and closes the
 * robot afterwards.
 */
package it.valsavik.ambrogiocore.application.controller

import android.app.Activity
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.widget.Switch

import it.valsavik.ambrogiocore.R
import it.valsavik.ambrogiocore.library.robot.programmer.ProgramID

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder

import robot.StandInRobot.Pairing

@RunWith(RobolectricTestRunner::class)
class DriveActivityTest {

  /**
   * The robot of this program id goes through pairing, so its run depends on the Pairing answer,
   * unlike the program id in robotWithoutPairingIsDrivenAtOnce.
   */
  private val pairedRobot = ProgramID.AMBROGIO_L200R_V15_DELUXE.toInt()
  private val R_KEY = 'R'.code.toByte()

  @Test fun drivesThePairedRobot() = DriveRun(pairedRobot, Pairing.ACCEPT).use { run ->
    assertTrue(run.waitUntil { run.robot.keys.isNotEmpty() })
    assertEquals('!'.code.toByte(), run.robot.keys.first())
    assertEquals(0x83.toByte(), run.robot.service)

    run.clickButton(0)
    assertTrue(run.waitUntil { 'P'.code.toByte() in run.robot.keys })
    run.clickButton(1)
    assertTrue(run.waitUntil { 'H'.code.toByte() in run.robot.keys })

    run.holdStick(1f)
    // With the stick held at the full right edge, every key must be 'R'. The first two keys after
    // the touch are left out, since they may have been sent before the touch was handled.
    val keys = run.nextKeys(12).drop(2)
    assertEquals(keysText(keys), setOf(R_KEY), keys.toSet())
    assertEquals(Activity.RESULT_OK, run.resultCode)
  }

  @Test fun endsWithoutDrivingWhenTheRobotIsUnknownOrNotPaired() {
    // The first case accepts pairing, so only its program id can end the run with RESULT_CANCELED.
    // The other two map a refused pairing and an unknown pairing command to their own result
    // codes.
    for ((programId, pairing, result) in listOf(
      Triple(0x7f, Pairing.ACCEPT, Activity.RESULT_CANCELED),
      Triple(pairedRobot, Pairing.REFUSE, DriveActivity.RESULT_NOT_AUTHENTICATED),
      Triple(pairedRobot, Pairing.UNKNOWN_COMMAND, DriveActivity.RESULT_UPDATE_REQUESTED))) {
      DriveRun(programId, pairing).use { run ->
        assertTrue(run.waitUntil { run.activity.isFinishing })
        assertEquals(result, run.resultCode)
      }
    }
  }

  /**
   * The same UNKNOWN_COMMAND answer that ends the paired robot's run leaves this program id's
   * activity open and driving.
   */
  @Test fun robotWithoutPairingIsDrivenAtOnce() =
    DriveRun(ProgramID.AMBROGIO_L200_DELUXE.toInt(), Pairing.UNKNOWN_COMMAND).use { run ->
      assertTrue(run.waitUntil { run.robot.keys.isNotEmpty() })
      assertFalse(run.activity.isFinishing)
      assertEquals(Activity.RESULT_OK, run.resultCode)
    }

  @Test fun stickPercentageSetsTheSlotPattern() = DriveRun(pairedRobot, Pairing.ACCEPT).use { run ->
    run.waitUntil { run.robot.keys.isNotEmpty() }
    run.holdStick(0.675f) // 0.35 of the way right: 'R' in slots 0, 3, 6 and 9 of 10
    val keys = run.nextKeys(32).drop(2)
    // With 'R' in 4 of 10 slots, about 0.4 of the keys turn. The 0.25..0.55 range allows for a
    // window that starts mid-pattern, and every other key must be 0, the byte sent for an empty
    // slot.
    val turns = keys.count { it == R_KEY }.toDouble() / keys.size
    assertTrue(keysText(keys), turns in 0.25..0.55)
    assertTrue(keysText(keys), keys.all { it == R_KEY || it == 0.toByte() })
  }

  @Test fun accelerometerModeLetsTiltMoveTheStick() = DriveRun(pairedRobot, Pairing.ACCEPT).use { run ->
    run.waitUntil { run.robot.keys.isNotEmpty() }
    // Turning the switch on must be saved as "accelerometer" in the "joystick" preferences before
    // tilt is tried.
    run.view<Switch>(R.id.ac_joystick_accelerometer_switch).isChecked = true
    assertTrue(run.activity.getSharedPreferences("joystick", Context.MODE_PRIVATE)
      .getBoolean("accelerometer", false))

    // The stick is held at the left edge, so the all-'R' keys below show that the tilt, not the
    // touch, steers.
    run.holdStick(0f) // ignored in accelerometer mode
    val sensors = run.activity.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
      .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)!!)
      .setValues(floatArrayOf(-5f, 0f, 8f))
      .build())
    val keys = run.nextKeys(12).drop(2)
    assertEquals(keysText(keys), setOf(R_KEY), keys.toSet())
  }
}
