/*
 * Compound view that, once attached, finds its stick, button and accelerometer-switch children,
 * becomes their delegate and forwards their events to one JoystickDelegate. Accelerometer mode is
 * stored under "accelerometer" in the "joystick" shared preferences. It is restored on attach and
 * pushed to the stick and the delegate whenever it changes. While it is off, positions passed to
 * updateNormalizedPosition are ignored.
 */
package it.valsavik.ambrogiocore.application.view.drive;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;

import it.valsavik.ambrogiocore.R;

public class JoystickLayout extends RelativeLayout implements StickLayout.StickDelegate, ButtonsLayout.ButtonsDelegate {
    public interface JoystickDelegate {
        void joystickDirection(char direction);
        void joystickDirectionPercentage(float percentage);
        void joystickPausePressed();
        void joystickChargePressed();
        void joystickAccelerometerStateChanged(boolean state);
    }

    private JoystickDelegate delegate;

    private boolean accelerometer;

    private StickLayout stickLayout;
    private ButtonsLayout buttonsLayout;
    public Switch accelerometerSwitch;

    public JoystickLayout(Context context) {
        super(context);
        init();
    }

    public JoystickLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void init() {
        delegate = null;
    }

    /**
     * A null delegate is ignored. Called before attach, it only stores the delegate;
     * onAttachedToWindow calls it again once the children exist, so the children get this view as
     * delegate once both are present.
     */
    public void setDelegate(JoystickDelegate delegate) {
        if (delegate != null) {
            this.delegate = delegate;
            if (stickLayout != null)
                stickLayout.setDelegate(this);
            if (buttonsLayout != null)
                buttonsLayout.setDelegate(this);
        }
    }

    /**
     * Runs from the switch listener or from onAttachedToWindow, after the stick has been found.
     * commit writes the preference synchronously before the delegate is told.
     */
    public void setAccelerometer(boolean state) {
        accelerometer = state;
        stickLayout.setAccelerometer(state);
        getContext().getSharedPreferences("joystick", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("accelerometer", state)
                .commit();

        if (delegate != null)
            delegate.joystickAccelerometerStateChanged(state);
    }

    public void updateNormalizedPosition(float n, boolean animated) {
        if (stickLayout != null && accelerometer)
            stickLayout.updateNormalizedPosition(n, animated);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        stickLayout = findViewById(R.id.ac_joystick_stick);
        buttonsLayout = findViewById(R.id.ac_joystick_buttons);
        accelerometerSwitch = findViewById(R.id.ac_joystick_accelerometer_switch);
        accelerometerSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setAccelerometer(isChecked);
            }
        });
        // Repeats setDelegate now that the children exist, covering a delegate set before attach.
        setDelegate(delegate);

        boolean checked = getContext().getSharedPreferences("joystick", Context.MODE_PRIVATE).getBoolean("accelerometer", false);
        // setChecked fires the listener only when the state changes, so the explicit call after it
        // makes sure the stick and delegate get the stored state either way; a stored true can
        // reach setAccelerometer twice.
        accelerometerSwitch.setChecked(checked);
        setAccelerometer(checked);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void stickDirection(char direction) {
        // Forwarding without a null check relies on the children getting this view as delegate
        // only through setDelegate, which requires a non-null delegate.
        delegate.joystickDirection(direction);
    }

    @Override
    public void stickPercentage(float p) {
        delegate.joystickDirectionPercentage(p);
    }

    @Override
    public void buttonPausePressed() {
        delegate.joystickPausePressed();
    }

    @Override
    public void buttonChargePressed() {
        delegate.joystickChargePressed();
    }
}
