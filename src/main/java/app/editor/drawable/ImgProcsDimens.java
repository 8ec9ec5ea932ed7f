/*
 * Gathers the crop overlay's dimension resource ids from the app's R class under one class. Each
 * constant is an id, not a size, and must be resolved through Resources before it is used as
 * pixels.
 */
package app.editor.drawable;

import fenvaro.app.photo.editor.effect.R;

/**
 * Dimension ids of the crop overlay.
 */
public final class ImgProcsDimens {
    public static final int imgprocsCropLineStroke = R.dimen.imgprocsCropLineStroke;
    public static final int imgprocs_cropCornerThumbRadius = R.dimen.imgprocs_cropCornerThumbRadius;
    public static final int imgprocs_cropEdgeDefaultTouchTolerance = R.dimen.imgprocs_cropEdgeDefaultTouchTolerance;
    public static final int imgprocs_cropEdgeThumbHeight = R.dimen.imgprocs_cropEdgeThumbHeight;
    public static final int imgprocs_cropEdgeThumbWidth = R.dimen.imgprocs_cropEdgeThumbWidth;
}
