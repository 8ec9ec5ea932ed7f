/*
 * Describes one background and turns its fields into asset URLs for a thumbnail and for the full
 * image. Items built by the XML handler take the group name as their folder and a null photoPath.
 */
package app.editor.background;

import app.imageprocess.callback.Callback;

import java.io.File;

public class BackgroundItem implements Callback<Void> {
    public final String folder;
    public final String icon;
    public final String highRes;
    public final int id;
    public final String name;
    /**
     * Compared with "photo" in getImageUrl and with "vector" in the adapter; it must not be null
     * in either place.
     */
    public final String type;
    /**
     * Used only when type is "photo", in place of the asset path.
     */
    public final String photoPath;

    public BackgroundItem(int id, String name, String icon, String highRes, String folder, String type, String photoPath) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.highRes = highRes;
        this.folder = folder;
        this.type = type;
        this.photoPath = photoPath;
    }

    public String getFolder() {
        return this.folder;
    }

    public String getHighRes() {
        return this.highRes;
    }

    public int getId() {
        return this.id;
    }

    public String getIcon() {
        return this.icon;
    }

    public String getIconUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append("file:///android_asset/backgrounds");
        sb.append(File.separatorChar);
        sb.append(this.folder);
        sb.append(File.separatorChar);
        sb.append(this.icon);
        return sb.toString();
    }

    public String getType() {
        return this.type;
    }

    public String getPhotoPath() {
        return this.photoPath;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Photo items return photoPath as it is. Every other type builds the asset URL from folder and
     * highRes, in the same form as getIconUrl.
     */
    public String getImageUrl() {
        if (this.type.equals("photo")) {
            return this.photoPath;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("file:///android_asset/backgrounds");
        sb.append(File.separatorChar);
        sb.append(this.folder);
        sb.append(File.separatorChar);
        sb.append(this.highRes);
        return sb.toString();
    }
}
