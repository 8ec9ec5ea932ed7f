/*
 * Stateless helpers for a camera screen: rotation arithmetic in degrees, preview-size selection by
 * aspect ratio and display size, rect conversions, focus checks and duration text. The only shared
 * state is the static fileNameFormatter. Its SimpleDateFormat and counters change on every call,
 * so formatFileName holds its lock while naming a capture.
 */
package camera.util;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera.CameraInfo;
import android.util.Log;
import android.view.Surface;

import com.fenvaro.lib.cameracompat.CameraCapabilities;

import app.camera.advance.CameraSize;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CameraUtils {

    /**
     * The quoted IMG is literal text, and the rest is the date and 24-hour time to the second.
     */
    public static final FileNameFormatter fileNameFormatter = new FileNameFormatter("'IMG'_yyyyMMdd_HHmmss");

    public static class FileNameFormatter {
        public final SimpleDateFormat dateFormat;
        /**
         * Cycles through 0 to 6 on sequenced calls only.
         */
        public int sequenceIndex = 0;

        /**
         * Used only by unsequenced calls, and lastCaptureTime changes only when a new second
         * starts.
         */
        public long lastCaptureTime;
        public int sameSecondCount;

        public FileNameFormatter(String pattern) {
            this.dateFormat = new SimpleDateFormat(pattern);
        }

        /**
         * With needSequenceIndex, suffixes repeat in a cycle of seven: _0 to _4, then _DepthMap,
         * then _Allfocus, after which the index resets to 0. The two modes keep separate counters
         * and never interfere.
         */
        public String formatName(long time, boolean needSequenceIndex) {
            Date date = new Date(time);
            String name = this.dateFormat.format(date);
            if (needSequenceIndex) {
                if (this.sequenceIndex == 5) {
                    name = name + "_DepthMap";
                    this.sequenceIndex++;
                } else if (this.sequenceIndex == 6) {
                    name = name + "_Allfocus";
                    this.sequenceIndex = 0;
                } else {
                    name = name + "_" + this.sequenceIndex;
                    this.sequenceIndex++;
                }
            } else {
                // Compares whole seconds. For example, calls at 1000, 1500, 1900 and 2100 ms give
                // base, base_1, base_2, then plain base again with the count reset.
                long deltaSeconds = (time / 1000) - (this.lastCaptureTime / 1000);
                if (deltaSeconds == 0) {
                    this.sameSecondCount++;
                    name = name + "_" + this.sameSecondCount;
                } else {
                    this.lastCaptureTime = time;
                    this.sameSecondCount = 0;
                }
            }
            return name;
        }
    }

    public static <T> T requireNonNull(T obj) {
        if (obj == null) {
            throw new NullPointerException();
        }
        return obj;
    }

    public static String formatFileName(long time) {
        String formatName;
        FileNameFormatter fileNameFormatter2 = fileNameFormatter;
        // SimpleDateFormat and the counters are not thread-safe, so concurrent captures must not
        // interleave here.
        synchronized (fileNameFormatter2) {
            formatName = fileNameFormatter2.formatName(time, false);
        }
        return formatName;
    }

    public static boolean objectsEqual(Object a, Object b) {
        // Two nulls count as equal, and a null a never has equals called on it.
        return a == b || (a != null && a.equals(b));
    }

    /**
     * Fills the caller's Point and returns that same instance.
     */
    public static Point getDisplaySize(Activity activity, Point out) {
        activity.getWindowManager().getDefaultDisplay().getSize(out);
        return out;
    }

    /**
     * Front cameras are mirrored: camera 270 with display 90 gives (360 - 0) % 360 = 0. Back:
     * camera 90 with display 0 gives 90.
     */
    public static int getCameraDisplayRotation(int displayOrientation, int cameraOrientation, int cameraFacing) {
        if (cameraFacing == CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - ((cameraOrientation + displayOrientation) % 360)) % 360;
        }
        return ((cameraOrientation - displayOrientation) + 360) % 360;
    }

    public static int getImageRotation(int orientation, int cameraOrientation, int cameraFacing) {
        // -1 means the orientation is unknown, and it is treated as upright.
        if (orientation == -1) {
            orientation = 0;
        }
        // Front camera 270 at device orientation 90 gives 180; back camera 90 at 90 gives 180.
        if (cameraFacing == CameraInfo.CAMERA_FACING_FRONT) {
            return ((cameraOrientation - orientation) + 360) % 360;
        }
        return (cameraOrientation + orientation) % 360;
    }

    /**
     * Returns -1 for a null or empty array. Otherwise it picks the size whose height is closest to
     * the display's shorter side.
     */
    public static int getOptimalPreviewSizeIndex(Activity activity,Point[] sizes, double targetRatio) {
        if (sizes == null) {
            return -1;
        }
        double minDiff = Double.MAX_VALUE;
        int optimalSizeIndex = -1;
        Point currentDisplaySize = getDisplaySize(activity,new Point());
        int targetHeight = Math.min(currentDisplaySize.x, currentDisplaySize.y);
        for (int i = 0; i < sizes.length; i++) {
            // Sizes whose ratio is more than 0.02 away from targetRatio are skipped, e.g.
            // 1440x1080 (1.333) passes for a 4:3 target.
            if (!(Math.abs((((double) sizes[i].x) / ((double) sizes[i].y)) - targetRatio) > 0.02d)) {
                double heightDiff = Math.abs(sizes[i].y - targetHeight);
                if (heightDiff < minDiff) {
                    optimalSizeIndex = i;
                    minDiff = Math.abs(sizes[i].y - targetHeight);
                } else if (heightDiff == minDiff && sizes[i].y < targetHeight) {
                    optimalSizeIndex = i;
                    minDiff = heightDiff;
                }
            }
        }
        if (optimalSizeIndex != -1) {
            return optimalSizeIndex;
        }
        Log.w("CameraUtils", "No preview size match the aspect ratio");
        // Fallback pass: ignores the ratio and keeps the first size with the closest height.
        double minDiff2 = Double.MAX_VALUE;
        int optimalSizeIndex2 = -1;
        for (int i2 = 0; i2 < sizes.length; i2++) {
            if (Math.abs(sizes[i2].y - targetHeight) < minDiff2) {
                optimalSizeIndex2 = i2;
                minDiff2 = Math.abs(sizes[i2].y - targetHeight);
            }
        }
        return optimalSizeIndex2;
    }

    public static CameraSize getOptimalPreviewSize(Activity activity, List<CameraSize> sizes, double targetRatio) {
        // Keeps list order, so the returned index maps straight back into sizes.
        Point[] sizes2 = new Point[sizes.size()];
        int i = 0;
        for (CameraSize size : sizes) {
            sizes2[i] = new Point(size.getWidth(), size.getHeight());
            i++;
        }
        int index = getOptimalPreviewSizeIndex(activity,sizes2, targetRatio);
        // Only an empty list reaches here, and it returns null.
        if (index == -1) {
            return null;
        }
        return sizes.get(index);
    }

    public static void copyToRect(RectF source, Rect target) {
        // Each edge is rounded on its own, so the width can change by one pixel.
        target.left = Math.round(source.left);
        target.top = Math.round(source.top);
        target.right = Math.round(source.right);
        target.bottom = Math.round(source.bottom);
    }

    public static boolean hasMultipleEntries(CameraCapabilities capabilities) {
        return capabilities.getEntries().size() > 1;
    }

    public static boolean supportsAutoFocus(CameraCapabilities capabilities) {
        // Needs both at least one focus area and the AUTO mode.
        return capabilities.getMaxFocusAreas() > 0
                && containsFocusMode(CameraCapabilities.FocusMode.AUTO, capabilities.getSupportedFocusModes());
    }

    public static boolean hasFocusSupport(CameraCapabilities capabilities) {
        return capabilities.getMaxFocusAreas() > 0;
    }

    public static boolean containsFocusMode(CameraCapabilities.FocusMode mode, List<CameraCapabilities.FocusMode> list) {
        // A null mode is false without touching the list.
        return mode != null && list.contains(mode);
    }

    /**
     * Trace for 3,723,456 ms: 1 hour, 2 minutes, 3 seconds and 456 ms left, giving "01:02:03.45"
     * with milliseconds. Without hours and under an hour it gives "MM:SS".
     */
    public static String formatDuration(long time, boolean milliSecond, boolean hours) {
        long seconds = time / 1000;
        long minutes = seconds / 60;
        long hourCount = minutes / 60;
        minutes -= hourCount * 60;
        seconds -= (60 * minutes) + (3600 * hourCount);
        time -= ((3600 * hourCount) + (60 * minutes) + seconds) * 1000;
        StringBuilder builder = new StringBuilder();
        if (hourCount > 0) {
            if (hourCount < 10) {
                builder.append('0');
            }
            builder.append(hourCount);
            builder.append(':');
        } else if (hours) {
            builder.append("00:");
        }
        if (minutes < 10) {
            builder.append('0');
        }
        builder.append(minutes);
        builder.append(':');
        if (seconds < 10) {
            builder.append('0');
        }
        builder.append(seconds);
        if (milliSecond) {
            builder.append('.');
            // Only hundredths are shown, and the last millisecond digit is dropped.
            time /= 10;
            if (time < 10) {
                builder.append('0');
            }
            builder.append(time);
        }
        return builder.toString();
    }

    public static Rect toRect(RectF rectF) {
        Rect rect = new Rect();
        copyToRect(rectF, rect);
        return rect;
    }

    public static RectF toRectF(Rect rect) {
        return new RectF((float) rect.left, (float) rect.top, (float) rect.right, (float) rect.bottom);
    }

    public static int snapOrientation(int orientation, int lastOrientation) {
        boolean isCloseTo360 = true;
        // Keeps lastOrientation unless it is unknown (-1) or at least 70 degrees away around the
        // circle. For example, last 90 and new 140 stays 90, while new 170 snaps to 180.
        if (lastOrientation != -1) {
            int diff = Math.abs(orientation - lastOrientation);
            if (Math.min(diff, 360 - diff) < 70) {
                isCloseTo360 = false;
            }
        }
        if (isCloseTo360) {
            // Rounds to the nearest quarter: 50 gives 90, and 350 gives 360 % 360 = 0.
            return ((orientation + 45) / 90) * 90 % 360;
        }
        return lastOrientation;
    }

    public static int clamp(int x, int min, int max) {
        // If min exceeds max, max wins because it is checked first.
        if (x > max) {
            return max;
        }
        if (x < min) {
            return min;
        }
        return x;
    }

    public static int toDegrees(int surfaceRotation) {
        switch (surfaceRotation) {
            case Surface.ROTATION_90:
            return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            // Any unrecognised rotation counts as 0 degrees.
            default:
                return 0;
        }
    }
}
