/*
 * Adapts the XML camera menus to what the open camera reports. getPreferenceGroup inflates the
 * group and records the camera id and capabilities in fields. It then narrows the list menus to
 * the supported enum values and rewrites the two ratio menus so each entry's value is a
 * WIDTHxHEIGHT string. initSizeDefaults writes the settings screen's size lists and first-time
 * defaults. isSquareRatioSupported and isShutterSoundDisableSupported read the fields from the
 * latest of those two calls; before either runs they see no capabilities and camera id 0.
 */
package app.camera;

import android.content.Context;
import android.hardware.Camera;

import androidx.core.util.Pair;

import com.fenvaro.lib.cameracompat.AspectRatio;
import com.fenvaro.lib.cameracompat.CameraCapabilities;
import com.fenvaro.lib.cameracompat.preferences.CameraPreference;
import com.fenvaro.lib.cameracompat.preferences.IconListPreference;
import com.fenvaro.lib.cameracompat.preferences.ListPreference;
import com.fenvaro.lib.cameracompat.preferences.PreferenceGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import app.camera.advance.CameraSize;

/**
 * Builds the camera menus from res/xml for the opened camera: entries the camera lacks are
 * dropped, the ratio menus offer the largest size of each supported ratio and store it under the
 * camera's size key, and the size lists of the settings screen are written to AppPreferences.
 */
public class CameraPreferenceSetup {
    /**
     * Compared with each size's width times height, so 1080x1920 (2073600) passes and 2560x1440
     * (3686400) is dropped.
     */
    private static final int MAX_VIDEO_AREA = 1920 * 1080;
    private final AppPreferences preferences;
    private final Context context;
    private CameraCapabilities capabilities;
    private int cameraId;

    public CameraPreferenceSetup(AppPreferences preferences, Context context) {
        this.preferences = preferences;
        this.context = context;
    }

    /**
     * If the Camera1 query throws, any id other than 0 is taken as front, so 0 counts as back.
     */
    static boolean isFront(int cameraId) {
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        } catch (RuntimeException e) {
            return cameraId != 0;
        }
    }

    public PreferenceGroup getPreferenceGroup(int xmlRes, int cameraId, CameraCapabilities capabilities) {
        this.capabilities = capabilities;
        this.cameraId = cameraId;
        // Inflated before the null check, so with no capabilities the menu comes back with every
        // entry from the XML.
        PreferenceGroup group = PreferenceGroup.inflate(context, xmlRes);
        if (capabilities == null) {
            return group;
        }
        boolean front = isFront(cameraId);
        filter(group, "pref_camera_flash_mode_key", capabilities.flashModes);
        filter(group, "pref_camera_video_flash_mode_key", capabilities.flashModes);
        filter(group, "pref_camera_scene_mode_key", capabilities.sceneModes);
        filter(group, "pref_camera_white_balance_key", capabilities.whiteBalances);
        filter(group, "pref_camera_iso_key", capabilities.isoValues);
        // Camera1, the only API here, sets no exposure time.
        group.removePreference("pref_camera_exposure_time_key");
        bindRatios(group, "pref_camera_picture_ratio_key", capabilities.getSupportedPictureSizes(),
                front ? "picture_size_front" : "picture_size_back");
        bindRatios(group, "pref_camera_video_ratio_key", videoSizes(capabilities),
                front ? "pref_video_size_front" : "pref_video_size_back");
        return group;
    }

    /** Keeps the entries whose value names a supported constant; a list left with one entry goes. */
    private static void filter(PreferenceGroup group, String key, List<? extends Enum<?>> supported) {
        // A key missing from the group, or bound to something other than a list, is left alone.
        CameraPreference pref = group.findPreference(key);
        if (!(pref instanceof ListPreference)) {
            return;
        }
        ListPreference list = (ListPreference) pref;
        List<String> names = new ArrayList<>();
        for (Enum<?> e : supported) {
            names.add(e.name());
        }
        List<Integer> kept = new ArrayList<>();
        CharSequence[] values = list.getEntryValues();
        for (int i = 0; i < values.length; i++) {
            // Upper-casing with Locale.US keeps the match free of locale case rules; e.g. value
            // "auto" matches constant AUTO.
            if (names.contains(values[i].toString().toUpperCase(Locale.US))) {
                kept.add(i);
            }
        }
        // With zero or one supported entry there is nothing to choose, so the whole menu goes;
        // e.g. a camera reporting only OFF for flash loses its flash menu.
        if (kept.size() < 2) {
            group.removePreference(key);
        } else {
            keep(list, kept, null);
        }
    }

    /**
     * Rebuilds the list in kept order. Titles come from the old entries, and values from newValues
     * when given (position i pairs with kept index i) or else from the old values. Icon lists
     * carry their icons over, with 0 where the old icon array is shorter.
     */
    private static void keep(ListPreference list, List<Integer> kept, CharSequence[] newValues) {
        CharSequence[] entries = new CharSequence[kept.size()];
        CharSequence[] values = new CharSequence[kept.size()];
        int[] icons = list instanceof IconListPreference ? new int[kept.size()] : null;
        for (int i = 0; i < kept.size(); i++) {
            int index = kept.get(i);
            entries[i] = list.getEntries()[index];
            values[i] = newValues != null ? newValues[i] : list.getEntryValues()[index];
            if (icons != null) {
                int[] all = ((IconListPreference) list).getImageIds();
                icons[i] = index < all.length ? all[index] : 0;
            }
        }
        list.setEntries(entries, values);
        if (icons != null) {
            ((IconListPreference) list).setImageIds(icons);
        }
    }

    /**
     * The ratio menu lists AspectRatio names; each becomes the largest supported size of that
     * ratio, stored under sizeKey. Ratios without a size are dropped.
     */
    private static void bindRatios(PreferenceGroup group, String key, List<CameraSize> sizes, String sizeKey) {
        CameraPreference pref = group.findPreference(key);
        if (!(pref instanceof ListPreference)) {
            return;
        }
        ListPreference list = (ListPreference) pref;
        List<Integer> kept = new ArrayList<>();
        List<CharSequence> values = new ArrayList<>();
        CharSequence[] ratios = list.getEntryValues();
        for (int i = 0; i < ratios.length; i++) {
            // e.g. if 4000x3000 and 3264x2448 both have this entry's ratio, the entry's value
            // becomes "4000x3000".
            CameraSize largest = largestOf(sizes, AspectRatio.valueOf(ratios[i].toString()));
            if (largest != null) {
                kept.add(i);
                values.add(largest.getWidth() + "x" + largest.getHeight());
            }
        }
        keep(list, kept, values.toArray(new CharSequence[0]));
        list.setStorageKey(sizeKey);
    }

    /**
     * Keeps the greatest size by CameraSize.compareTo (area first, then width) among those whose
     * ratio is the same object as ratio, and returns null when none is.
     */
    private static CameraSize largestOf(List<CameraSize> sizes, AspectRatio ratio) {
        CameraSize largest = null;
        for (CameraSize size : sizes) {
            if (size.aspectRatio == ratio && (largest == null || size.compareTo(largest) > 0)) {
                largest = size;
            }
        }
        return largest;
    }

    private static List<CameraSize> videoSizes(CameraCapabilities capabilities) {
        // An empty video list means the preview sizes are used instead.
        List<CameraSize> all = capabilities.getSupportedVideoSizes().isEmpty()
                ? capabilities.getSupportedPreviewSizes() : capabilities.getSupportedVideoSizes();
        List<CameraSize> sizes = new ArrayList<>();
        for (CameraSize size : all) {
            if ((long) size.getWidth() * size.getHeight() <= MAX_VIDEO_AREA) {
                sizes.add(size);
            }
        }
        return sizes;
    }

    /**
     * Writes the size lists of the opened camera (largest first, for the settings screen) and,
     * where none is stored yet, its default picture and video sizes: the largest of each.
     */
    public void initSizeDefaults(int cameraId, CameraCapabilities capabilities) {
        if (capabilities == null) {
            return;
        }
        this.capabilities = capabilities;
        this.cameraId = cameraId;
        boolean front = isFront(cameraId);
        List<CameraSize> pictures = new ArrayList<>(capabilities.getSupportedPictureSizes());
        List<CameraSize> videos = videoSizes(capabilities);
        // The reverse of CameraSize's ordering puts the largest area first; e.g. 1920x1080
        // (2073600) comes before 1440x1080 (1555200), which comes before 1280x720 (921600).
        Collections.sort(pictures, Collections.reverseOrder());
        Collections.sort(videos, Collections.reverseOrder());
        store(front ? "pictureFrontSizeValue" : "pictureBackSizeValue", front ? "picture_size_front" : "picture_size_back", pictures);
        store(front ? "videoFrontSizesValue" : "videoBackSizesValue", front ? "pref_video_size_front" : "pref_video_size_back", videos);
    }

    private void store(String listKey, String sizeKey, List<CameraSize> sizes) {
        if (sizes.isEmpty()) {
            return;
        }
        StringBuilder csv = new StringBuilder();
        for (CameraSize size : sizes) {
            if (csv.length() > 0) {
                csv.append(',');
            }
            csv.append(size.getWidth()).append('x').append(size.getHeight());
        }
        preferences.putString(listKey, csv.toString());
        // Only a missing default is written, so a size chosen earlier is kept; the default is the
        // first, and therefore largest, size.
        if (preferences.getString(sizeKey, null) == null) {
            preferences.putString(sizeKey, sizes.get(0).getWidth() + "x" + sizes.get(0).getHeight());
        }
    }

    /**
     * This is false until capabilities are set, and also false when no picture size has the
     * one-to-one ratio.
     */
    public boolean isSquareRatioSupported() {
        return capabilities != null && largestOf(capabilities.getSupportedPictureSizes(), AspectRatio.OneOne) != null;
    }

    public boolean isShutterSoundDisableSupported() {
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            return info.canDisableShutterSound;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** The sizes that fit within max (width, height) either way round; null keeps them all. */
    public static List<CameraSize> filterBySize(List<CameraSize> sizes, Pair<Integer, Integer> max) {
        // A null pair, or a pair with either side null, means no limit, and the same list object
        // is returned rather than a copy.
        if (max == null || max.first == null || max.second == null) {
            return sizes;
        }
        // Matching long side to long side and short to short lets a portrait limit accept
        // landscape sizes; e.g. max (1080, 1920) keeps 1920x1080 and 1280x720 but drops 2560x1440.
        int longSide = Math.max(max.first, max.second);
        int shortSide = Math.min(max.first, max.second);
        List<CameraSize> kept = new ArrayList<>();
        for (CameraSize size : sizes) {
            if (Math.max(size.getWidth(), size.getHeight()) <= longSide && Math.min(size.getWidth(), size.getHeight()) <= shortSide) {
                kept.add(size);
            }
        }
        return kept;
    }

    /** "4000x3000,1920x1080" gives {"4000x3000", "1920x1080"}. */
    public static String[] parseSizes(String csv) {
        return csv.split(",");
    }

    /** Nanoseconds as a shutter speed: 0 is AUTO, a second or more "2s", shorter "1/125". */
    public static String formatExposureTime(long time) {
        if (time <= 0) {
            return "AUTO";
        }
        if (time >= 1000000000L) {
            // Whole seconds lose their ".0": 2000000000 gives "2.0s" and then "2s", while
            // 1500000000 stays "1.5s".
            return String.format(Locale.US, "%.1fs", time / 1e9).replace(".0s", "s");
        }
        // Shorter times print as a rounded reciprocal: 8000000 gives 1e9/8e6 = 125, so "1/125",
        // and 3000000 gives 333.33, rounded to "1/333".
        return "1/" + Math.round(1e9 / time);
    }
}
