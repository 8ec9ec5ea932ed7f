package app.sticker.entity;

/**
 * Group row of the shops, with the columns that the store page shows.
 */
public abstract class ShopGroup extends StickerBase {
    public String storeImg;
    public String bgColor;
    public String enName;

    public ShopGroup(long id, String downloadType, String fileName) {
        super(id, downloadType, fileName);
    }

    public void setStoreImg(String storeImg) {
        this.storeImg = storeImg;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public void setEnName(String enName) {
        this.enName = enName;
    }
}
