/*
 * Turns a touch position, or a value pushed from outside, into n in -1..1, moves the knob by
 * translation and reports direction and percentage to the delegate. Touch and accelerometer input
 * both go through updatePosition, which clamps n, and the accelerometer flag decides which of the
 * two is accepted. Every move reports to the delegate, including the return to 0 on release or on
 * leaving accelerometer mode.
 */
package it.valsavik.ambrogiocore.application.view.drive;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import it.valsavik.ambrogiocore.library.utility.Utils;

/**
 * A horizontal stick. Dragging the knob reports a percentage from -1 (left) to 1 (right) and a
 * direction ('L', 'R', or '-' in the middle); releasing it goes back to 0. In accelerometer mode
 * touch is ignored and the knob follows updateNormalizedPosition.
 */
public class StickLayout extends FrameLayout {
    public interface StickDelegate {
        void stickDirection(char direction);
        void stickPercentage(float percentage);
    }

    private StickDelegate delegate;
    private boolean accelerometer;
    private final View knob;

    public StickLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0x55, 0x6b, 0x2f));
        knob = new View(context);
        knob.setBackgroundColor(Color.rgb(0xff, 0xd5, 0x4f));
        // 64 density-independent pixels converted to pixels for this screen.
        int size = (int) (64 * getResources().getDisplayMetrics().density);
        // Centred, so translationX 0 puts the knob in the middle and every offset is measured from
        // there.
        addView(knob, new LayoutParams(size, size, Gravity.CENTER));
    }

    public void setDelegate(StickDelegate delegate) {
        this.delegate = delegate;
    }

    /** Leaving accelerometer mode brings the stick back to the middle. */
    public void setAccelerometer(boolean state) {
        boolean wasOn = accelerometer;
        accelerometer = state;
        if (wasOn && !state)
            updatePosition(0, false);
    }

    public void updateNormalizedPosition(float n, boolean animated) {
        if (accelerometer)
            updatePosition(n, animated);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the gesture unconsumed while the accelerometer drives the knob.
        if (accelerometer)
            return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float half = getWidth() / 2f;
                // With width 400, half is 200: a touch at x 300 gives 0.5, and a drag to x 500
                // gives 1.5, clamped later to 1. Before layout the width is 0, and 0 is sent
                // instead of dividing by zero.
                updatePosition(half > 0 ? (event.getX() - half) / half : 0, false);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                updatePosition(0, true);
                return true;
        }
        return false;
    }

    private void updatePosition(float n, boolean animated) {
        n = Utils.range(n, -1, 1);
        // Travel is half the free width on each side: width 400 and knob 160 give x = 120 at n =
        // 1, which puts the knob's right edge on the frame's edge.
        float x = n * (getWidth() - knob.getWidth()) / 2f;
        // Only a release animates; the delegate still gets the final n at once, before the knob
        // arrives.
        if (animated)
            knob.animate().translationX(x);
        else
            knob.setTranslationX(x);
        if (delegate != null) {
            // Only exactly 0 reports '-'; a value such as 0.01 already reports 'R'.
            delegate.stickDirection(n < 0 ? 'L' : n > 0 ? 'R' : '-');
            delegate.stickPercentage(n);
        }
    }
}
