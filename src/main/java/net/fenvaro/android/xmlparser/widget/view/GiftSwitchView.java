package net.fenvaro.android.xmlparser.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The gift icon of the toolbar's gift menu item, bound by the promotion library when gifts are on.
 */
public class GiftSwitchView extends AppCompatImageView {

    public GiftSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Drops the icon when the screen goes away. */
    public void release() {
        setImageDrawable(null);
    }
}
