package com.fenvaro.lib.cgallery.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.GridLayout;

import com.fenvaro.pinview.pin.IndicatorDots;

import pinview.lock.PinLockListener;

/**
 * The private album's PIN pad: digits 1 to 9, delete and 0. Each key updates the dots and the
 * listener; the last digit of a PIN reports it whole and clears the pad for the next try.
 */
public class NumberKeyBoard extends GridLayout {
    private final StringBuilder pin = new StringBuilder();
    private int pinLength = 4;
    private IndicatorDots dots;
    private PinLockListener listener;

    public NumberKeyBoard(Context context) {
        this(context, null);
    }

    public NumberKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(3);
        String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "\u232B"};
        for (String key : keys) {
            Button button = new Button(context);
            button.setText(key);
            button.setEnabled(!key.isEmpty());
            button.setOnClickListener(v -> press(key));
            addView(button);
        }
    }

    public void setPinLength(int pinLength) {
        this.pinLength = pinLength;
    }

    public void attachIndicatorDots(IndicatorDots dots) {
        this.dots = dots;
        dots.setPinLength(pinLength);
    }

    public void setPinLockListener(PinLockListener listener) {
        this.listener = listener;
    }

    /** One key: a digit, or the delete key. */
    public void press(String key) {
        if ("\u232B".equals(key)) {
            if (pin.length() == 0) return;
            pin.setLength(pin.length() - 1);
        } else if (pin.length() < pinLength) {
            pin.append(key);
        }
        if (dots != null) dots.updateDot(pin.length());
        if (listener == null) return;
        if (pin.length() == 0) {
            listener.onEmpty();
        } else if (pin.length() == pinLength) {
            String entered = pin.toString();
            pin.setLength(0);
            if (dots != null) dots.updateDot(0);
            listener.onPinEntered(entered);
        } else {
            listener.onPinChanged(pin.length(), pin.toString());
        }
    }
}
