/*
 * One slideshow settings row: a title and a switch, whose changes are reported through
 * CheckChangeCallback together with this row. Text and checked state may be set before inflation;
 * they are stored in fields and applied in onFinishInflate, and after inflation the setters write
 * straight to the views.
 */
package com.fenvaro.lib.photos.gallery.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import gallery.launcher.IdRes;

public class SlideShowSettingView extends ConstraintLayout implements
        CompoundButton.OnCheckedChangeListener {

    public int textId;
    public boolean checked = false;
    public AppCompatTextView titleView;
    public SwitchCompat switchView;
    public CheckChangeCallback checkChangeCallback;

    public SlideShowSettingView(Context context) {
        super(context);
    }

    public SlideShowSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideShowSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        titleView = (AppCompatTextView) findViewById(IdRes.cgallery_slide_setting_txt);
        // 0 means no text was given, so the layout's own text is kept.
        if (textId != 0) {
            titleView.setText(textId);
        }

        switchView = (SwitchCompat) findViewById(IdRes.cgallery_slide_setting_switch);
        // The stored state is applied before the listener is attached, so restoring it does not
        // fire the callback.
        switchView.setChecked(checked);
        switchView.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (checkChangeCallback != null) {
            checkChangeCallback.onCheckedChanged(this, isChecked);
        }
    }

    public void setTxtId(int textId) {
        this.textId = textId;
        if (titleView != null) {
            titleView.setText(textId);
        }
    }

    /**
     * After inflation, setChecked fires onCheckedChanged, and so the callback, when the state
     * actually changes; before inflation only the field is set.
     */
    public void setCheck(boolean check) {
        this.checked = check;
        if (switchView != null) {
            switchView.setChecked(check);
        }
    }

    public void setCheckChangeCallback(CheckChangeCallback checkChangeCallback) {
        this.checkChangeCallback = checkChangeCallback;
    }

    /**
     * Before inflation this returns the stored field; afterwards the switch decides, so taps by
     * the user are reflected.
     */
    public boolean isChecked() {
        return switchView != null ? switchView.isChecked() : checked;
    }

    public interface CheckChangeCallback {
        void onCheckedChanged(View v, boolean checked);
    }

}
