package it.valsavik.ambrogiocore.application.controller

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

import robot.StandInRobot.Pairing

/**
 * README example (not part of the test run): starts DriveActivity for a robot of program id
 * -Dprogramid (default 0x6c) with the stand-in robot answering pairing as -Dpairing (accept,
 * refuse or unknown_command), presses pause and charge, holds the stick right, and prints the keys
 * the robot receives and the activity's result.
 */
@RunWith(RobolectricTestRunner::class)
class DriveExample {

  @Test fun run() {
    val programId = Integer.decode(System.getProperty("programid", "0x6c"))
    val pairing = Pairing.valueOf(System.getProperty("pairing", "accept").uppercase())
    DriveRun(programId, pairing).use { run ->
      if (run.waitUntil { run.robot.keys.isNotEmpty() || run.activity.isFinishing }
        && !run.activity.isFinishing) {
        println("start:  ${keysText(run.robot.keys)}")
        run.clickButton(0)
        println("pause:  ${keysText(run.nextKeys(3))}")
        run.clickButton(1)
        println("charge: ${keysText(run.nextKeys(3))}")
        run.holdStick(1f)
        println("stick right: ${keysText(run.nextKeys(10))}")
      }
      println("robot received: ${keysText(run.robot.keys)} (0 = key '\\0', sent for empty slots)")
      println("result: ${run.resultCode} (RESULT_OK ${android.app.Activity.RESULT_OK}, " +
        "RESULT_CANCELED ${android.app.Activity.RESULT_CANCELED}, NOT_AUTHENTICATED " +
        "${DriveActivity.RESULT_NOT_AUTHENTICATED}, UPDATE_REQUESTED ${DriveActivity.RESULT_UPDATE_REQUESTED}), " +
        "finishing: ${run.activity.isFinishing}")
    }
  }
}
