/*
 * Drives a robot remotely by turning joystick stick movement, joystick buttons and, when enabled,
 * accelerometer tilt into single-byte keypresses sent over a Client. Joystick callbacks fill a
 * 10-slot pattern of direction bytes or set a pending button byte. After authentication a Timer
 * runs periodicSend every 100 ms, which hands one byte to a SendThread. That thread polls every 50
 * ms and sends any byte other than the idle value 0x2D through Remote.Keypress. The Client and
 * Robot arrive through static fields set before launch, and the send thread, timer and sensor
 * listener exist only between onResume and onPause.
 */
package it.valsavik.ambrogiocore.application.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.View;

import com.google.common.collect.ImmutableMap;

import it.valsavik.ambrogiocore.R;
import it.valsavik.ambrogiocore.application.model.Robot;
import it.valsavik.ambrogiocore.application.utility.AuthUtility;
import it.valsavik.ambrogiocore.application.utility.RemoteResourcesManager;
import it.valsavik.ambrogiocore.application.view.drive.JoystickLayout;
import it.valsavik.ambrogiocore.library.base.controller.BaseConnectedActivity;
import it.valsavik.ambrogiocore.library.communication.Client;
import it.valsavik.ambrogiocore.library.communication.protocol.protocols.Remote;
import it.valsavik.ambrogiocore.library.robot.programmer.ProgramID;
import it.valsavik.ambrogiocore.library.utility.Utils;

import java.nio.ByteBuffer;
import java.util.Timer;
import java.util.TimerTask;

public class DriveActivity extends BaseConnectedActivity implements JoystickLayout.JoystickDelegate, AuthUtility.AuthDelegate, SensorEventListener {
    private static final String TAG = "DRIVE";

    public static final int REQUEST_CODE = 334;
    public static final int RESULT_NOT_AUTHENTICATED = 101;
    public static final int RESULT_UPDATE_REQUESTED = 102;

    /**
     * Hands the client and robot over through static fields rather than Intent extras; onCreate of
     * the next created instance takes them and clears the fields.
     */
    public static void startActivityForResult(Activity from, Client client, Robot robot) {
        Intent intent = new Intent(from, DriveActivity.class);
        client_arg = client;
        robot_arg = robot;
        from.startActivityForResult(intent, REQUEST_CODE);
    }

    private class PeriodicTask extends TimerTask {
        @Override
        public void run() {
            periodicSend();
        }
    }

    /**
     * Sender thread holding one pending key byte; the Timer thread writes it through sendKeypress
     * while this thread reads it, hence the volatile fields.
     */
    private class SendThread extends Thread {
        private volatile boolean running = true;
        private volatile byte key = 0x2D;

        public SendThread() {}

        public void sendKeypress(byte key) {
            setKey(key);
        }

        private void setKey(byte key) {
            // A pending pause (0x50), charge (0x48) or 0x21 byte is never overwritten, so a button
            // byte handed in by periodicSend survives the direction bytes offered 100 ms later
            // until this thread has sent it and reset the key.
            if (this.key != 0x50 && this.key != 0x48 && this.key != 0x21)
                this.key = key;
        }

        private void resetKey() {
            key = 0x2D;
        }

        @Override
        public void run() {
            // With no client the thread ends at once and nothing is ever sent.
            if (client != null) {
                while (running) {
                    byte keyTmp = key;
                    // 0x2D is the idle value and is skipped.
                    if (keyTmp != 0x2D) {
                        /** TODO gestire onFailure */
                        client.command(
                                new Remote.Keypress(),
                                ImmutableMap.<String, Object>of("id", client.getUUID(), "key", keyTmp),
                                1);
                        // The key is reset only if no new key arrived while the command ran; a
                        // byte written meanwhile stays and goes out on the next pass.
                        if (keyTmp == key)
                            resetKey();
                    }
                    try {
                        // Polls every 50 ms, twice per 100 ms timer period, so the thread checks
                        // twice for each byte periodicSend hands in.
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        public void cancel() {
            running = false;
        }
    }

    /**
     * Sentinel marking filteredY as unset; the first accelerometer sample replaces it as-is.
     */
    private static final int FILTERED_VALUE_NOT_INITIALIZED = 100;
    /**
     * Weight of the smoothing filter: each new sample contributes one third.
     */
    private static final int FILTERED_VALUE_SAMPLE = 3;
    /**
     * Index of the directions slot periodicSend hands out next, wrapping at DIRECTIONS_COUNT.
     */
    private int directionsIndex;
    private static final int DIRECTIONS_COUNT = 10;
    /**
     * Timer period in milliseconds; one full cycle of the 10 direction slots takes 1 second.
     */
    private static final long PERIOD = 100;

    private Timer periodicTimer = null;

    private static Client client_arg;
    private static Robot robot_arg;

    private Robot robot;

    private SendThread sendThread;
    private JoystickLayout joystick;

    private SensorManager sensorManager;

    /**
     * key stays 0x2D in this code and is what keyBuffer falls back to once a button byte has been
     * handed to the send thread; keyBuffer holds a button byte waiting for the next timer tick.
     */
    private byte key, keyBuffer; // Can be '-', '!', 'H', 'P'
    private ByteBuffer id;
    /**
     * Ten-slot pattern cycled by periodicSend; the share of slots marked 'R' or 'L' sets how often
     * a turn byte is sent.
     */
    private byte[] directions;
    private float filteredY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drive);

        // Takes the handed-over objects and clears the statics so they are not held after this
        // activity.
        client = client_arg;
        client_arg = null;

        robot = robot_arg;
        robot_arg = null;

        // Default result; the authentication callbacks and the failure path in onResume replace it
        // before finishing.
        setResult(Activity.RESULT_OK);

        filteredY = FILTERED_VALUE_NOT_INITIALIZED;

        initJoystick();
    }

    /**
     * Republishes client and robot to the static fields so an instance recreated after this save
     * picks them up in onCreate.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        client_arg = client;
        robot_arg = robot;
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    /**
     * Fills the pattern with the idle value so nothing is sent before the stick moves.
     */
    private void initJoystick() {
        joystick = findViewById(R.id.ac_joystick);
        key = 0x2D;
        keyBuffer = 0x2D;
        directions = new byte[DIRECTIONS_COUNT];
        for (int i = 0; i < DIRECTIONS_COUNT; i++)
            directions[i] = 0x2D;
        joystick.setDelegate(this);
    }

    private void restoreOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A new thread on every resume, since onPause cancels the previous one and a Java Thread
        // cannot be started twice.
        sendThread = new SendThread();
        sendThread.start();

        client.setService(ProgramID.AM2000_BRIDGEI2C);

        boolean needsAuthentication;
        // A NullPointerException anywhere in the robot lookup or the authentication check ends the
        // activity with RESULT_CANCELED.
        try {
            needsAuthentication = RemoteResourcesManager
                    .getInstance(this)
                    .getRobotsResource()
                    .getRobotByProgramID((byte) robot.programid)
                    .needsAuthentication();
            if (needsAuthentication)
                authenticate();
            else {
                authenticated();
            }
        } catch (NullPointerException npe) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }

        // Queues 0x21 so the first timer tick after authentication sends it ahead of any direction
        // byte.
        keyBuffer = '!';

        sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
        // Samples feed onSensorChanged; the listener is removed again in onPause.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
            SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Interrompi thread di invio dati
        sendThread.cancel();
        // A later timer tick then sees null in periodicSend; one already past that check only sets
        // the key of the stopped thread, which sends nothing more.
        sendThread = null;

        // Interrompi timer
        if (periodicTimer != null) {
            // cancel stops future ticks, purge drops the cancelled task, and nulling the field
            // lets authenticated create a fresh timer on the next resume.
            periodicTimer.cancel();
            periodicTimer.purge();
            periodicTimer = null;
        }

        sensorManager.unregisterListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        restoreOrientation();
    }

    private void authenticate() {
        // Pairing starts 200 ms later through a Handler on the main thread; AuthUtility answers
        // through authenticated, authenticationCancelled or authenticationUpdateRequested.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AuthUtility.instance().pair(DriveActivity.this, client, DriveActivity.this);
            }
        }, 200);
    }

    private void periodicSend() {
        // Runs on the Timer thread; the local copy means a concurrent onPause nulling the field
        // cannot cause a null dereference between the check and the call.
        SendThread sendThread = this.sendThread;
        if (sendThread != null) {
            // A pending button byte takes priority and is handed over once, then keyBuffer falls
            // back to key. Otherwise slot directionsIndex goes out; with space 3, the ticks on
            // slots 0, 3, 6 and 9 send 'R' and the other six send a zero byte.
            if (keyBuffer == 0x50 || keyBuffer == 0x48 || keyBuffer == 0x21) {
                sendThread.sendKeypress(keyBuffer);
                keyBuffer = key;
            } else {
                sendThread.sendKeypress(directions[directionsIndex]);
                directionsIndex = (directionsIndex + 1) % DIRECTIONS_COUNT;
            }
        }
    }

    @Override
    public void authenticated() {
        // The guard keeps repeated authentication callbacks from starting a second timer; the
        // first tick comes one PERIOD after scheduling.
        if (periodicTimer == null) {
            periodicTimer = new Timer();
            periodicTimer.schedule(new PeriodicTask(), PERIOD, PERIOD);
        }
    }

    @Override
    public void authenticationCancelled() {
        setResult(RESULT_NOT_AUTHENTICATED);
        finish();
    }

    @Override
    public void authenticationUpdateRequested() {
        setResult(RESULT_UPDATE_REQUESTED);
        finish();
    }

    @Override
    public void joystickDirection(char direction) {

    }

    @Override
    public void joystickDirectionPercentage(float p) {
        // Clears the pattern to zero bytes, then marks every space-th slot with 'R' for positive p
        // or 'L' for negative p. For p = 0.35: d = 3.5, divider = 3, and 10 / 3 = 3 goes through
        // Utils.range with bounds 0 and 5, so slots 0, 3, 6 and 9 are marked. For |p| below 0.1,
        // divider is 0, space stays 0 and no slot is marked.
        int i;
        for (i = 0; i < DIRECTIONS_COUNT; i++)
            directions[i] = '\0';

        int space = 0;
        double d = p / 0.1;
        try {
            int divider = (int) Math.abs(d);
            if (divider != 0)
                space = (int) Utils.range(DIRECTIONS_COUNT / divider, 0, 5);
        } catch (ArithmeticException ae) {
            ae.printStackTrace();
        }

        if (space != 0) {
            if (p > 0) {
                for (i = 0; i < DIRECTIONS_COUNT; i += space)
                    directions[i] = 'R';
            } else if (p < 0) {
                for (i = 0; i < DIRECTIONS_COUNT; i += space)
                    directions[i] = 'L';
            }
        }
    }

    @Override
    public void joystickPausePressed() {
        keyBuffer = 0x50; // Pausa
    }

    @Override
    public void joystickChargePressed() {
        keyBuffer = 0x48; // Cerca elettrodo
    }

    @Override
    public void joystickAccelerometerStateChanged(boolean state) {
        // While tilt steering is on, the orientation lock keeps the display rotation fixed, so
        // onSensorChanged keeps reading the same axis.
        if (state)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        else
            restoreOrientation();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    private void filterYAcceleration(float value) {
        // Exponential smoothing: the first sample is taken as-is, and each later one gives two
        // thirds of the old value plus one third of the new; an old 0.6 and a new 0 give 0.4.
        if (filteredY == FILTERED_VALUE_NOT_INITIALIZED)
            filteredY = value;
        else {
            filteredY = filteredY / FILTERED_VALUE_SAMPLE * (FILTERED_VALUE_SAMPLE - 1)
                    + value / FILTERED_VALUE_SAMPLE;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            int ydir, rotation;

            float ax = event.values[0], ay = event.values[1], roll;

            // The display rotation chooses which raw axis is read as roll and, through ydir, its
            // sign.
            rotation = getWindowManager().getDefaultDisplay().getRotation();
            switch (rotation) {
                case Surface.ROTATION_270:
                    roll = ay;
                    ydir = -1;
                    break;
                case Surface.ROTATION_180:
                    roll = ax;
                    ydir = 1;
                    break;
                case Surface.ROTATION_90:
                    roll = ay;
                    ydir = 1;
                    break;
                case Surface.ROTATION_0:
                default:
                    roll = ax;
                    ydir = -1;
                    break;
            }

            // Divides by 5 before Utils.range with bounds -1 and 1, so a roll of 2.5 gives 0.5.
            // The joystick ignores the value unless accelerometer mode is on.
            filterYAcceleration(Utils.range(roll / 5.0f, -1, 1));
            joystick.updateNormalizedPosition(filteredY * ydir, false);
        }

    }
}
