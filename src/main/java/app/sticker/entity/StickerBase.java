package app.sticker.entity;

import androidx.room.PrimaryKey;

/**
 * One downloadable row of the shop database "download-db": a file (or a pack) with its remote
 * path, its local copy and its place in a group. The columns are those of the migration DDL in
 * DownloadDbHelper.
 */
public abstract class StickerBase {
    @PrimaryKey(autoGenerate = true)
    public long id;
    public String fileName;
    public String downloadPath;
    public boolean downloaded;
    public String localPath;
    public String groupName;
    /** The download type: "sticker", "free_background", "poster_cover" or "splicing_cover". */
    public String downloadType;
    public String thumbPath;
    public String versionCode;
    public boolean needPay;
    public long position;

    public StickerBase(long id, String downloadType, String fileName) {
        this.id = id;
        this.downloadType = downloadType;
        this.fileName = fileName;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return fileName;
    }

    public void setName(String name) {
        this.fileName = name;
    }

    public String getFileName() {
        return fileName;
    }

    /** The folder under the storage path that the downloads of this type go to. */
    public String getDirectoryName() {
        return downloadType;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public String getRemotePath() {
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setNeedPay(boolean needPay) {
        this.needPay = needPay;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    /**
     * The state kept in the table's type column: 0 bundled, 1 on the server, 2 downloaded (or, for
     * a sticker, picked from the user's photos). A bundled row keeps its asset thumbnail in
     * thumbPath and its asset file in localPath.
     */
    public abstract void setStatus(int status);

    public void setSource(int source) {
        setStatus(source);
    }

    public void setThumbDownloadStatus(int status) {
        setStatus(status);
    }

    public void setThumbUrl(String url) {
        setThumbPath(url);
    }

    public void setDownloadUrl(String url) {
        setLocalPath(url);
    }

    public void setBuiltIn(boolean builtIn) {
        setDownloaded(builtIn);
    }
}
