/*
 * Poster shop item row; posterType holds its status, written by setStatus and read by getStatus,
 * which ShopItem's getType and refreshState use.
 */
package app.sticker.entity;

import androidx.room.Entity;

/** An item of the poster shop. */
@Entity
public class PosterSticker extends ShopItem {
    public int posterType;

    public PosterSticker(long id, String downloadType, String fileName) {
        super(id, downloadType, fileName);
    }

    @Override
    public int getStatus() {
        return posterType;
    }

    @Override
    public void setStatus(int status) {
        posterType = status;
    }
}
