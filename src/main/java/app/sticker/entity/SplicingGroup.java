/*
 * Group row of the splicing shop. setSource and setThumbDownloadStatus, inherited from
 * StickerBase, end in setStatus, which writes splicingType.
 */
package app.sticker.entity;

import androidx.room.Entity;

/** A group of the splicing shop. */
@Entity
public class SplicingGroup extends ShopGroup {
    public int splicingType;

    public SplicingGroup(long id, String downloadType, String fileName) {
        super(id, downloadType, fileName);
    }

    @Override
    public void setStatus(int status) {
        splicingType = status;
    }
}
