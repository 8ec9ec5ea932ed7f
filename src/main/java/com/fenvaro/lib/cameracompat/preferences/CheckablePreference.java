/*
 * Stores an on/off menu entry as a boolean under the storage key; reads fall back to the XML
 * defaultValue, which is false when that attribute is missing.
 */
package com.fenvaro.lib.cameracompat.preferences;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An on/off entry of the camera menus, stored as a boolean (attribute defaultValue true/false).
 */
public class CheckablePreference extends CameraPreference {
    private final boolean defaultValue;

    public CheckablePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        defaultValue = attrs.getAttributeBooleanValue(null, "defaultValue", false);
    }

    public boolean getValue() {
        return getSharedPreferences().getBoolean(getStorageKey(), defaultValue);
    }

    public void setValue(boolean checked) {
        getSharedPreferences().edit().putBoolean(getStorageKey(), checked).apply();
    }

    @Override
    public void setValue(String value) {
        // Boolean.parseBoolean gives true only for "true" in any letter case, so null or any other
        // string stores false.
        setValue(Boolean.parseBoolean(value));
    }
}
