package app.sticker.entity;

import androidx.room.Entity;

/** A sticker pack. Its stickers carry its name as their group name. */
@Entity
public class StickerGroup extends ShopGroup {
    /** 0 bundled (its icon is an asset), 1 on the server. */
    public int type;
    /** A pack whose files ship with the app: the server does not change its paths. */
    public boolean isLocal;
    public long downloadTime;
    public int shopPosition;

    public StickerGroup(long id, String downloadType, String fileName) {
        super(id, downloadType, fileName);
    }

    @Override
    public void setStatus(int status) {
        type = status;
    }

    public int getType() {
        return type;
    }

    @Override
    public String getGroupName() {
        return getName();
    }

    public String getTitle() {
        return enName != null && !enName.isEmpty() ? enName : getName();
    }

    public String getIconPath() {
        return getThumbPath();
    }

    /** The pack's picture on the store page. */
    public String getThumbnailPath() {
        return storeImg;
    }

    public String getBackgroundColor() {
        return bgColor;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    public void setDownloadTime(long downloadTime) {
        this.downloadTime = downloadTime;
    }

    public void setShopPosition(int shopPosition) {
        this.shopPosition = shopPosition;
    }
}
