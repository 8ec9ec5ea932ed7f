package kx.photo.editor.effect.models;

/** A MediaStore entry shown on the home screen. */
public class MediaItem {
    public long id;
    public String title;
    public String data;
    public long size;

    public MediaItem(long id, String title, String data, long size) {
        this.id = id;
        this.title = title;
        this.data = data;
        this.size = size;
    }
}
