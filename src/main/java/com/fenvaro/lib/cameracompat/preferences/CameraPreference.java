package com.fenvaro.lib.cameracompat.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;

import app.camera.AppPreferences;

/**
 * One entry of the camera menus, read from res/xml (photo_menu_preferences, video_menu_preferences)
 * by PreferenceGroup.inflate. Attributes carry no namespace: key, title, singleIcon. Values are
 * stored in AppPreferences under the key.
 */
public abstract class CameraPreference {
    protected final Context context;
    private final String key;
    private String storageKey;
    private final CharSequence title;
    private final int singleIcon;

    public CameraPreference(Context context, AttributeSet attrs) {
        this.context = context;
        key = attrs.getAttributeValue(null, "key");
        storageKey = key;
        title = text(context, attrs, "title");
        singleIcon = attrs.getAttributeResourceValue(null, "singleIcon", 0);
    }

    static CharSequence text(Context context, AttributeSet attrs, String name) {
        int id = attrs.getAttributeResourceValue(null, name, 0);
        return id != 0 ? context.getText(id) : attrs.getAttributeValue(null, name);
    }

    public String getKey() {
        return key;
    }

    /** The key the value is stored under; the menu key unless a camera-specific key is set. */
    public String getStorageKey() {
        return storageKey;
    }

    public void setStorageKey(String storageKey) {
        this.storageKey = storageKey;
    }

    public CharSequence getTitle() {
        return title;
    }

    public int getSingleIcon() {
        return singleIcon;
    }

    public abstract void setValue(String value);

    protected SharedPreferences getSharedPreferences() {
        return AppPreferences.getInstanceOrCreate(context).getSharedPreferences();
    }
}
