/*
 * Builds two equal-width buttons in code and forwards their clicks to a delegate that can be set
 * or replaced at any time. Each listener reads the delegate when the click happens, so setDelegate
 * may come after inflation. Clicks made before a delegate is set are dropped.
 */
package it.valsavik.ambrogiocore.application.view.drive;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import it.valsavik.ambrogiocore.R;

/**
 * The pause and charge buttons.
 */
public class ButtonsLayout extends LinearLayout {
    public interface ButtonsDelegate {
        void buttonPausePressed();
        void buttonChargePressed();
    }

    private ButtonsDelegate delegate;

    public ButtonsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        addButton(R.string.pause, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate != null)
                    delegate.buttonPausePressed();
            }
        });
        addButton(R.string.charge, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate != null)
                    delegate.buttonChargePressed();
            }
        });
    }

    private void addButton(int text, OnClickListener listener) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(listener);
        // Width 0 with weight 1 splits the row equally between the two buttons, whatever their
        // text length.
        addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setDelegate(ButtonsDelegate delegate) {
        this.delegate = delegate;
    }
}
