/*
 * Maps between a fixed square coordinate space from -1000 to 1000 and a preview rectangle. The
 * forward matrix applies optional horizontal mirroring and a sensor rotation before fitting the
 * square onto the rectangle. The constructor builds it once, together with its inverse, and
 * mapToPreview uses the inverse to take preview rectangles back into the square space.
 */
package app.camera.advance;

import android.graphics.Matrix;
import android.graphics.RectF;

public class PreviewTransform {
    public static final RectF PREVIEW_BOUNDS = new RectF(-1000.0F, -1000.0F, 1000.0F, 1000.0F);
    public final Matrix transform;
    public final Matrix inverseTransform;

    /**
     * @param mirror 是否水平镜像
     * @param sensorOrientationDegrees 旋转的角度
     * @param previewRect Preview的区域
     */
    public PreviewTransform(boolean mirror, int sensorOrientationDegrees, RectF previewRect) {
        // A zero width or height would scale one axis to 0 and make the matrix non-invertible.
        // Negative sizes pass this check.
        if (!isValidRect(previewRect)) {
            throw new IllegalArgumentException("previewRect");
        } else {
            this.transform = this.buildTransform(mirror, sensorOrientationDegrees, previewRect);
            this.inverseTransform = this.invertMatrix(this.transform);
        }
    }

    /**
     * 构建从(-1000,-1000,1000,1000)坐标系到previewRect的Matrix
     */
    public final Matrix buildTransform(boolean cameraId, int sensorOrientationDegrees, RectF previewRect) {
        Matrix mirrorTransform = new Matrix();
        // true flips the x axis by scaling it by -1.
        mirrorTransform.setScale(cameraId ? -1.0F : 1.0F, 1.0F);
        // Rotating about the origin, the square's centre, keeps the bounds in place. For example,
        // 90 degrees maps (1000,0) to (0,1000).
        mirrorTransform.postRotate((float)sensorOrientationDegrees);
        Matrix fitTransform = new Matrix();
        fitTransform.setRectToRect(PREVIEW_BOUNDS, previewRect, Matrix.ScaleToFit.FILL);
        Matrix result = new Matrix();
        // The mirror and rotation are applied first, then the fit. With no mirror, 0 degrees and a
        // preview of (0,0,1920,1080), the point (0,0) maps to (960,540).
        result.setConcat(fitTransform, mirrorTransform);
        return result;
    }

    public final boolean isValidRect(RectF rect) {
        return rect.width() != 0.0F && rect.height() != 0.0F;
    }

    public final Matrix invertMatrix(Matrix transform) {
        Matrix result = new Matrix();
        // If the matrix cannot be inverted, result is left as the identity.
        transform.invert(result);
        return result;
    }

    /**
     * 使用逆矩阵映射矩形
     */
    public RectF mapToPreview(RectF r) {
        RectF result = new RectF();
        // mapRect returns the bounding box of the mapped corners, so after a rotation the result
        // is still axis-aligned.
        this.inverseTransform.mapRect(result, r);
        return result;
    }

}
