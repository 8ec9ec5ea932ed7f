/*
 * Adds to a list entry a parallel array of drawable ids read from the icons attribute, where icon
 * i belongs to entry i.
 */
package com.fenvaro.lib.cameracompat.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

/**
 * A ListPreference with one icon per entry (attribute icons, an array of drawables).
 */
public class IconListPreference extends ListPreference {
    private int[] imageIds;

    public IconListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        int id = attrs.getAttributeResourceValue(null, "icons", 0);
        if (id != 0) {
            // The TypedArray yields each item's resource id, or 0 for an item that is not a
            // resource reference, and it must be recycled after reading.
            TypedArray array = context.getResources().obtainTypedArray(id);
            imageIds = new int[array.length()];
            for (int i = 0; i < imageIds.length; i++) {
                imageIds[i] = array.getResourceId(i, 0);
            }
            array.recycle();
        } else {
            // Without an icons attribute the array is empty rather than null, so length checks
            // need no null test.
            imageIds = new int[0];
        }
    }

    public int[] getImageIds() {
        return imageIds;
    }

    /** The values this camera supports. */
    public CharSequence[] getSupportedValues() {
        return getEntryValues();
    }

    public void setImageIds(int[] imageIds) {
        this.imageIds = imageIds;
    }
}
