/*
 * Maps the stored aspect-ratio string to the matching entry in the supported values list.
 */
package com.fenvaro.camera.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.fenvaro.lib.cameracompat.AspectRatio;
import com.fenvaro.lib.cameracompat.preferences.IconListPreference;

public class PictureRatioPreference extends IconListPreference {

    public PictureRatioPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public String getValue() {
        // Returns the first supported entry whose parsed AspectRatio is the same object as the
        // parsed stored value. A null value, or no match, returns the stored string unchanged.
        String ratio = super.getValue();
        AspectRatio aspectRatio = null;
        if (ratio != null) {
            aspectRatio = AspectRatio.of(ratio);
            for (CharSequence item : getSupportedValues()) {
                AspectRatio aspectRatio1 = AspectRatio.of(item.toString());
                if (aspectRatio1 != null && aspectRatio == aspectRatio1) {
                    return item.toString();
                }
            }
        }
        return ratio;
    }
}
