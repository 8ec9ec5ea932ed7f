package app.sticker.entity;

import androidx.room.Entity;

/**
 * One sticker of a pack, or a photo the user picked as a sticker (type 2). localPath is the file
 * the editor loads: the asset (for an SVG sticker, an asset path under stickers/), the downloaded
 * file or the picked photo.
 */
@Entity
public class Sticker extends StickerBase {
    /** 0 bundled, 1 on the server, 2 picked from the user's photos. */
    public int type;
    public boolean isSvg;
    public int clickCount;
    public long lastClickTime;

    public Sticker(long id, String downloadType, String fileName) {
        super(id, downloadType, fileName);
    }

    public String getDownloadType() {
        return downloadType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void setStatus(int status) {
        type = status;
    }

    public void setSourceType(int type) {
        this.type = type;
    }

    public boolean isSvg() {
        return isSvg;
    }

    public void setSvg(boolean svg) {
        isSvg = svg;
    }

    /** An SVG sticker, drawn by the XML loader rather than decoded as an image. */
    public boolean isCustomModel() {
        return isSvg;
    }

    /** The thumbnail: an asset URI for a bundled sticker, else its path on the server. */
    public String getPath() {
        return getThumbPath();
    }

    public void setPath(String path) {
        setLocalPath(path);
    }

    public void setFilePath(String path) {
        setLocalPath(path);
    }

    public void setHighResPath(String path) {
        setLocalPath(path);
    }
}
