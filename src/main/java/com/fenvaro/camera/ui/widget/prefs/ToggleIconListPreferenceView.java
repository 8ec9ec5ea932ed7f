/*
 * Keeps an image button in step with one IconListPreference. setIconListPreference binds the
 * preference and draws its current icon, refresh redraws after changes made elsewhere, and
 * performClick moves the stored value forward before normal click handling.
 */
package com.fenvaro.camera.ui.widget.prefs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;

import com.fenvaro.lib.cameracompat.preferences.IconListPreference;

/**
 * Image button that cycles through the entries of an IconListPreference on each click. It shows
 * the icon from getImageIds() at the position given by getCurrentIndex().
 */
public class ToggleIconListPreferenceView extends AppCompatImageButton {
    public IconListPreference preference;

    public ToggleIconListPreferenceView(Context context) {
        super(context);
    }

    public ToggleIconListPreferenceView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ToggleIconListPreferenceView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void refresh() {
        // Does nothing until a preference is bound.
        if (preference != null) {
            updateIcon(preference);
        }
    }

    public final void updateIcon(IconListPreference pref) {
        int[] iconIds = pref.getImageIds();
        int currentIndex = pref.getCurrentIndex();
        // A null icon array or an out-of-range index leaves the current image unchanged.
        if(iconIds != null && currentIndex >= 0 && currentIndex < iconIds.length) {
            setImageResource(iconIds[currentIndex]);
        }
    }

    @Override
    public boolean performClick() {
        // The value advances before super.performClick, so any OnClickListener already sees the
        // new entry.
        toggle();
        final boolean result = super.performClick();
        if(!result) {
            playSoundEffect(SoundEffectConstants.CLICK);
        }
        return result;
    }

    public void setIconListPreference(IconListPreference pref) {
        preference = pref;
        refresh();
    }

    public final void toggle() {
        // With 2 entries at index 1, the next index is 2, which is at least 2, so it wraps to 0.
        // The stored value is then redrawn.
        if(preference != null) {
            int size = preference.size();
            int nextIndex = preference.getCurrentIndex() + 1;
            if(nextIndex >= size) {
                nextIndex = 0;
            }

            preference.setValueIndex(nextIndex);
            refresh();
        }
    }
}
