/*
 * Describes one image by id, path, name, width and a visibility flag, as mutable fields with plain
 * accessors.
 */
package poster.model;

public class ImageInfo {
    public int id;
    public int width;
    public String path;
    public String name;
    public boolean visible;

    public int getWidth() {
        return width;
    }

    public int getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }


    /**
     * Leaves every field at its default: zero, null or false.
     */
    public ImageInfo() {
    }

    /**
     * Sets every field except name, which stays null until setName is called.
     */
    public ImageInfo(int id, String path, int width, boolean visible) {
        this.id = id;
        this.path = path;
        this.width = width;
        this.visible = visible;
    }
}
