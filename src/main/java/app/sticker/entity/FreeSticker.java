package app.sticker.entity;

import androidx.room.Entity;

/** A background of the free layout shop. */
@Entity
public class FreeSticker extends ShopItem {
    public int freeType;

    public FreeSticker(long id, String downloadType, String fileName) {
        super(id, downloadType, fileName);
    }

    @Override
    public int getStatus() {
        return freeType;
    }

    @Override
    public void setStatus(int status) {
        freeType = status;
    }

    /** The downloaded file, or the bundled asset. */
    @Override
    public String getPath() {
        return getLocalPath();
    }

    public String getPreviewPath() {
        return getThumbPath();
    }

    /** The work tag of its download. */
    public String getTag() {
        return getName();
    }
}
