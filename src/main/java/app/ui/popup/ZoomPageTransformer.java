/*
 * ViewPager2 page transformer that shrinks and fades pages as they move away from the centre. The
 * first transformPage call fixes scaleOffset at 1 plus the position seen then. After that, pages
 * within plus or minus scaleOffset are scaled between 0.5 and 1, shifted sideways toward the
 * centre and faded between 0.3 and 1 alpha, while pages further out are set to half scale.
 * setEnabled switches all of this off without resetting anything.
 */
package app.ui.popup;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import androidx.core.view.ViewCompat;

public class ZoomPageTransformer implements ViewPager2.PageTransformer {

    public boolean initialized;
    /**
     * Chooses the direct View setters over the ViewCompat ones on API levels above 10.
     */
    public static final boolean useNativeAnim = Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1;
    public boolean enabled = true;
    public float scaleOffset = 1.0f;

    @TargetApi(11)
    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();
        int pageHeight = view.getHeight();

        if (this.enabled) {
            if (!this.initialized) {
                // Done once per transformer: if the first page reported is at 0, scaleOffset
                // becomes 1; if it is at 0.3, scaleOffset becomes 1.3.
                this.scaleOffset = (this.scaleOffset + position);
                this.initialized = true;
            }

            // Only scale is set outside the band; translation and alpha keep whatever values the
            // page last received.
            if (position < -this.scaleOffset) {
                if (useNativeAnim) {
                    view.setScaleX(0.5F);
                    view.setScaleY(0.5F);
                } else {
                    ViewCompat.setScaleX(view, 0.5F);
                    ViewCompat.setScaleY(view, 0.5F);
                }
            } else if (position <= this.scaleOffset) {
                // Worked example with scaleOffset 1 and position -0.4: scaleFactor = max(0.5, 0.6)
                // = 0.6, both margins are 20% of the page size, translation = 0.2·width −
                // 0.04·height, and alpha = 0.3 + 0.1/0.5·0.7 = 0.44.
                float scaleFactor = Math.max(0.5F, this.scaleOffset - Math.abs(position));
                float vertMargin = pageHeight * (1.0F - scaleFactor) / 2.0F;
                float horzMargin = pageWidth * (1.0F - scaleFactor) / 2.0F;
                float targetTranslation;
                if (position < 0.0F) {
                    // Pages left of centre move right and pages right of centre move left, each by
                    // the horizontal margin less a fifth of the vertical one.
                    targetTranslation = horzMargin - vertMargin / 5;
                    if (useNativeAnim) {
                        view.setTranslationX(targetTranslation);
                    } else {
                        ViewCompat.setTranslationX(view, targetTranslation);
                    }
                } else {
                    targetTranslation = -horzMargin + vertMargin / 5;
                    if (useNativeAnim) {
                        view.setTranslationX(targetTranslation);
                    } else {
                        ViewCompat.setTranslationX(view, targetTranslation);
                    }
                }

                // Needed when scaleOffset exceeds 1: with 1.3 and position 0 the raw factor is
                // 1.3, which is clamped to 1 so pages never grow and alpha never goes above 1.
                scaleFactor = Math.min(1.0f, scaleFactor);
                if (useNativeAnim) {
                    view.setScaleX(scaleFactor);
                    view.setScaleY(scaleFactor);
                } else {
                    ViewCompat.setScaleX(view, scaleFactor);
                    ViewCompat.setScaleY(view, scaleFactor);
                }

                // Linear map from scale 0.5 to 1 onto alpha 0.3 to 1.
                float alpha = 0.3F + (scaleFactor - 0.5F) / (1.0F - 0.5F) * (1.0F - 0.3F);
                if (useNativeAnim) {
                    view.setAlpha(alpha);
                } else {
                    ViewCompat.setAlpha(view, alpha);
                }

            } else {
                if (useNativeAnim) {
                    view.setScaleX(0.5F);
                    view.setScaleY(0.5F);
                } else {
                    ViewCompat.setScaleX(view, 0.5F);
                    ViewCompat.setScaleY(view, 0.5F);
                }
            }
        }
    }

    /**
     * Disabling leaves each page with the scale, translation and alpha it last received.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
