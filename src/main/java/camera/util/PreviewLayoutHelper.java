/*
 * Sizes and positions a camera preview inside a FrameLayout container. layoutPreview reads
 * measurements from a LayoutHost and scales the preview to fill one surface dimension. It then
 * chooses gravity, margins and two offsets by the preview's aspect-ratio class and hands them back
 * through setOffsets and applyLayoutParams.
 */
package camera.util;

import android.content.res.Resources;
import android.widget.FrameLayout;

public final class PreviewLayoutHelper {
    /**
     * layoutPreview reads all getters first. It then calls setOffsets at most once, and always
     * calls applyLayoutParams last.
     */
    public interface LayoutHost {
        FrameLayout.LayoutParams getLayoutParams();
        int getSurfaceWidth();
        int getContainerHeight();
        int getPreviewWidth();
        int getPreviewHeight();
        int getOffsetResId();
        int getTopPadding();
        int getMinGap();
        int getBottomSpace();
        int getExtraTopSpace();
        void applyLayoutParams(FrameLayout.LayoutParams params, int w, int h);
        void setOffsets(int left, int top);
    }

    public static int getAspectRatioType(int width, int height) {
        // A zero height gives type 0 rather than classifying an infinite or NaN ratio.
        if (height == 0) {
            return 0;
        }
        return classifyRatio(((float) width) / ((float) height));
    }

    // Maps an aspect ratio to a type code: 5 = 1:1, 2 = 4:3, 3 = 3:2, 6/7 = ~16:10, 1 = 16:9, 4 = ~2:1, 0 = other.
    public static int classifyRatio(float ratio) {
        // Portrait and landscape ratios share a type: 720x1280 gives 0.5625, inverted to 1.777,
        // which is type 1.
        if (ratio < 1.0f) {
            ratio = 1.0f / ratio;
        }
        if (ratio > 0.95f && ratio < 1.05f) {
            return 5;
        }
        if (ratio > 1.33f && ratio < 1.34f) {
            return 2;
        }
        if (ratio > 1.49f && ratio < 1.51f) {
            return 3;
        }
        if (ratio > 1.55f && ratio < 1.63f) {
            return 6;
        }
        if (ratio > 1.63f && ((double) ratio) < 1.73d) {
            return 7;
        }
        if (ratio > 1.77f && ratio < 1.78f) {
            return 1;
        }
        if (ratio >= 2.0f && ratio < 2.05f) {
            return 4;
        }
        return 0;
    }

    public static void layoutPreview(Resources res, LayoutHost host) {
        int surfaceW = host.getSurfaceWidth();
        int surfaceH = host.getContainerHeight();
        int previewW = host.getPreviewWidth();
        int previewH = host.getPreviewHeight();
        // The preview's width and height are used crosswise, so the preview is laid out rotated
        // against the surface.
        float f = ((float) surfaceW) / ((float) previewH);
        float ratioA = ((float) surfaceH) / ((float) previewW);
        float ratioB = surfaceW > surfaceH ? ratioA : f;
        float screenRatio = ((float) surfaceH) / ((float) surfaceW);
        float previewRatio = ((float) previewW) / ((float) previewH);
        // For a 1080x2160 surface and a 1440x1080 preview, ratioB is 1080/1080 = 1, giving w 1080
        // and h 1440.
        int w = (int) (((float) previewH) * ratioB);
        int h = (int) (((float) previewW) * ratioB);
        FrameLayout.LayoutParams params = host.getLayoutParams();
        params.width = w;
        params.height = h;
        params.topMargin = 0;
        params.bottomMargin = 0;
        // When screen and preview ratios are within 0.05, gravity 81 (BOTTOM | CENTER_HORIZONTAL)
        // pins the preview to the bottom, and only the resource offset is applied.
        if (Math.abs(screenRatio - previewRatio) < 0.05f) {
            params.gravity = 81;
            host.setOffsets(res.getDimensionPixelOffset(host.getOffsetResId()), 0);
        } else {
            int spaceExtra = host.getExtraTopSpace();
            if (spaceExtra < 0) {
                spaceExtra = 0;
            }
            int offsetTop = host.getTopPadding();
            int heightDeficiency = host.getMinGap();
            int offsetBottom = res.getDimensionPixelOffset(host.getOffsetResId());
            int bottomSpace = host.getBottomSpace();
            switch (getAspectRatioType(previewW, previewH)) {
                case 2:
                case 3:
                case 6:
                case 7:
                    // Stacks every space around the preview. If the total overflows the surface,
                    // the top padding is dropped and the preview starts at the top edge.
                    int totalHeight = ((((spaceExtra + offsetTop) + h) + offsetBottom) + bottomSpace);
                    if (totalHeight > surfaceH) {
                        params.topMargin = 0;
                        totalHeight -= offsetTop;
                    } else {
                        params.topMargin = offsetTop;
                    }
                    // Spare height beyond the min gap goes to the bottom offset. If the spare is
                    // below the min gap, all of it is added instead.
                    int deficiency = surfaceH - totalHeight;
                    if (deficiency > 0) {
                        int remainingGap = deficiency - heightDeficiency;
                        if (remainingGap < 0) {
                            offsetBottom += Math.abs(deficiency);
                        } else {
                            offsetBottom += remainingGap;
                        }
                    }
                    host.setOffsets(offsetBottom, 0);
                    // 49 is TOP | CENTER_HORIZONTAL.
                    params.gravity = 49;
                    if (spaceExtra > 0) {
                        params.topMargin += spaceExtra;
                        break;
                    }
                    break;
                case 5:
                    // A square preview sits a third of the free space down, e.g. (2160 - 1080) / 3
                    // = 360.
                    params.topMargin = (surfaceH - h) / 3;
                    params.gravity = 49;
                    host.setOffsets(offsetBottom, 0);
                    break;
                case 1:
                case 4:
                    // Bottom-anchor when the bottom space fits under the preview, adding it as the
                    // bottom margin.
                    if (bottomSpace > 0 && bottomSpace + h <= surfaceH) {
                        params.gravity = 81;
                        params.bottomMargin += bottomSpace;
                        host.setOffsets(offsetBottom, 0);
                    } else {
                        params.gravity = 49;
                        int requiredHeight = h;
                        if (spaceExtra > 0) {
                            requiredHeight = h + spaceExtra;
                            if (requiredHeight <= surfaceH) {
                                params.topMargin += spaceExtra;
                            } else {
                                // Extra top space that doesn't fit is cut to the height left, so
                                // the preview still ends inside the surface.
                                int deficit = surfaceH - h;
                                if (deficit < spaceExtra) {
                                    params.topMargin += deficit;
                                    requiredHeight = h + deficit;
                                }
                            }
                        }
                        // Top padding is added only if it still fits after the extra space.
                        if (requiredHeight + offsetTop <= surfaceH) {
                            params.topMargin += offsetTop;
                        }
                        int bottomGap = (surfaceH - h) - params.topMargin;
                        int remaining = bottomGap - params.bottomMargin;
                        // If the gap under the preview is positive but smaller than the resource
                        // offset, the offsets use that gap. Without bottom space, the preview
                        // first moves up by the top padding when that makes the gap big enough.
                        if (remaining > 0 && remaining < offsetBottom) {
                            if (bottomSpace > 0) {
                                host.setOffsets(remaining, 0);
                                break;
                            } else if (remaining + offsetTop >= offsetBottom) {
                                params.topMargin -= offsetTop;
                                host.setOffsets(remaining + offsetTop, 0);
                                break;
                            } else {
                                host.setOffsets(offsetBottom, remaining);
                                break;
                            }
                        }
                    }
                    break;
                default:
                    // 17 centres the preview in both directions for any other ratio class.
                    params.gravity = 17;
                    host.setOffsets(offsetBottom, 0);
                    break;
            }
        }
        host.applyLayoutParams(params, w, h);
    }
}
