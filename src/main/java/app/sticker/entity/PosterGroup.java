/*
 * Group row of the poster shop. setSource and setThumbDownloadStatus, inherited from StickerBase,
 * end in setStatus, which writes posterType.
 */
package app.sticker.entity;

import androidx.room.Entity;

/** A group of the poster shop. */
@Entity
public class PosterGroup extends ShopGroup {
    public int posterType;

    public PosterGroup(long id, String downloadType, String fileName) {
        super(id, downloadType, fileName);
    }

    @Override
    public void setStatus(int status) {
        posterType = status;
    }
}
