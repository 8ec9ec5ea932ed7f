/*
 * Group row of the free background shop. setSource and setThumbDownloadStatus, inherited from
 * StickerBase, end in setStatus, which writes freeType.
 */
package app.sticker.entity;

import androidx.room.Entity;

/** A group of the free background shop. */
@Entity
public class FreeGroup extends ShopGroup {
    public int freeType;

    public FreeGroup(long id, String downloadType, String fileName) {
        super(id, downloadType, fileName);
    }

    @Override
    public void setStatus(int status) {
        freeType = status;
    }
}
