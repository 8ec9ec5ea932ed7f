package kx.photo.editor.effect.models;

/** A photo with the folder (bucket) it lies in. */
public class PhotoItem extends MediaItem {
    public long bucketId;
    public String bucketName;

    public PhotoItem(long id, String title, String data, long bucketId, String bucketName, long size) {
        super(id, title, data, size);
        this.bucketId = bucketId;
        this.bucketName = bucketName;
    }
}
