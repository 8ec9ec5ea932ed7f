package app.sticker.entity;

import androidx.room.Ignore;

/**
 * Item row of the free background, poster and splicing shops. Its state, kept in the table's type
 * column, is 0 for a bundled item, 1 for one on the server and 2 for a downloaded one; downloadState
 * is 0 idle, 1 running, 2 done.
 */
public abstract class ShopItem extends StickerBase {
    public int progress;
    public int downloadState;
    public boolean isHot;
    @Ignore
    public boolean top;
    /** Bytes of the item's file downloaded so far; not stored. */
    @Ignore
    public long downloadedSize;

    public ShopItem(long id, String downloadType, String fileName) {
        super(id, downloadType, fileName);
    }

    public abstract int getStatus();

    public int getType() {
        return getStatus();
    }

    public int getDownloadType() {
        return getStatus();
    }

    public void setDownloadType(int type) {
        setStatus(type);
    }

    public void setLoadState(int state) {
        setStatus(state);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setDownloadProgress(int progress) {
        this.progress = progress;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    /** The editor's template panels read a row's stored state (0 bundled, 1 on the server, 2 downloaded) as its download state. */
    public void refreshState() {
        downloadState = getStatus();
    }

    public boolean isHot() {
        return isHot;
    }

    public void setHot(boolean hot) {
        isHot = hot;
    }

    public void setHotFlag(boolean hot) {
        isHot = hot;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public boolean isTop() {
        return top;
    }

    /** The thumbnail: an asset URI for a bundled item, else its path on the server. */
    public String getPath() {
        return getThumbPath();
    }
}
