/*
 * Contract through which a layer view requests layout, reports changes, hands over its final
 * bitmap and then releases it.
 */
package app.imageprocess;

import android.graphics.Bitmap;
import android.graphics.RectF;

public interface FinalBitmapTarget<T extends BaseLayerView> {

    void requestLayout();

    void onLayout2(RectF result, RectF content, boolean rotated);

    void onChanged();

    Bitmap getFinalBitmap();

    void recycle();
}
