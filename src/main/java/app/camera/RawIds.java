/*
 * Holds int ids for raw resources; count alone is set in the static block, not inline.
 */
package app.camera;

/**
 * Raw resource ids.
 */
public final class RawIds {
    public static final int camera_click = 2131820544;
    public static final int count;
    public static final int focus_complete = 2131820546;
    public static final int video_record = 2131820547;

    static {
        count = 2131820545;
    }
}
