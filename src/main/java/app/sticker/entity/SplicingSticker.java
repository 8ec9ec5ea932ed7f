package app.sticker.entity;

import androidx.room.Entity;

/** An item of the splicing shop. */
@Entity
public class SplicingSticker extends ShopItem {
    public int splicingType;
    /** Set from the catalogue's isSvg, where non-zero means SVG. */
    public boolean isSvg;

    public SplicingSticker(long id, String downloadType, String fileName) {
        super(id, downloadType, fileName);
    }

    @Override
    public int getStatus() {
        return splicingType;
    }

    @Override
    public void setStatus(int status) {
        splicingType = status;
    }

    public void setNonSvg(boolean nonSvg) {
        isSvg = nonSvg;
    }

    public void setSvgFlag(boolean flag) {
        isSvg = flag;
    }
}
