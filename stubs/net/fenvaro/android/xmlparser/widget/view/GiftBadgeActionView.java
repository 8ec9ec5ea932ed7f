/*
 * Stand-in for the promotion library's gift badge (the toolbar's gift icon with a count), which no
 * registry serves. Promotion is a service and is not rebuilt: the stand-in's gifts are off, so the
 * badge stays an icon in the given color with no count.
 */
package net.fenvaro.android.xmlparser.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class GiftBadgeActionView extends AppCompatImageView {
    public GiftBadgeActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void refreshBadge() {
        setContentDescription(null);
    }

    public void setGiftColor(int color) {
        setColorFilter(color);
    }
}
