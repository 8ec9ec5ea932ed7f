package com.fenvaro.lib.cameracompat.preferences;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A choice among entries (titles) and entryValues (stored strings), both string arrays, with an
 * optional defaultValue.
 */
public class ListPreference extends CameraPreference {
    private CharSequence[] entries;
    private CharSequence[] entryValues;
    private final String defaultValue;

    public ListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        entries = array(context, attrs, "entries");
        entryValues = array(context, attrs, "entryValues");
        CharSequence def = text(context, attrs, "defaultValue");
        defaultValue = def != null ? def.toString() : null;
    }

    private static CharSequence[] array(Context context, AttributeSet attrs, String name) {
        int id = attrs.getAttributeResourceValue(null, name, 0);
        return id != 0 ? context.getResources().getTextArray(id) : new CharSequence[0];
    }

    public String getValue() {
        return getSharedPreferences().getString(getStorageKey(), defaultValue);
    }

    @Override
    public void setValue(String value) {
        getSharedPreferences().edit().putString(getStorageKey(), value).apply();
    }

    public CharSequence[] getEntries() {
        return entries;
    }

    public CharSequence[] getEntryValues() {
        return entryValues;
    }

    /** The title of the current value, or null when the value is not among the entry values. */
    public String getEntry() {
        int index = getCurrentIndex();
        return index >= 0 && index < entries.length ? entries[index].toString() : null;
    }

    /** Index of the current value among the entry values, -1 when it is none of them. */
    public int getCurrentIndex() {
        String value = getValue();
        for (int i = 0; value != null && i < entryValues.length; i++) {
            if (value.contentEquals(entryValues[i])) {
                return i;
            }
        }
        return -1;
    }

    public int getValueIndex() {
        return getCurrentIndex();
    }

    public void setValueIndex(int index) {
        setValue(entryValues[index].toString());
    }

    public int size() {
        return entryValues.length;
    }

    public void setEntries(CharSequence[] entries, CharSequence[] entryValues) {
        this.entries = entries;
        this.entryValues = entryValues;
    }
}
