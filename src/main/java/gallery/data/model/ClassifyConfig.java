/*
 * Holds process-wide classification and display settings: an integer sort mode plus flags for
 * grouping by date or by type and for showing videos, hidden items and empty albums. getInstance
 * creates the single shared object on first use. Every field starts at Java's defaults, 0 and
 * false, until a setter changes it, and any setter affects every caller holding the instance.
 */
package gallery.data.model;

public class ClassifyConfig {
    private static ClassifyConfig instance;
    private int sortMode;

    private boolean groupByDate;
    private boolean groupByType;

    private boolean showVideos;
    private boolean showHidden;
    private boolean showEmptyAlbums;


    public static ClassifyConfig getInstance() {
        if (instance == null) {
            instance = new ClassifyConfig();
        }
        return instance;
    }


    public int getSortMode() {
        return sortMode;
    }

    public boolean isGroupByDate() {
        return groupByDate;
    }

    public boolean isGroupByType() {
        return groupByType;
    }

    public boolean isShowEmptyAlbums() {
        return showEmptyAlbums;
    }

    public boolean isShowHidden() {
        return showHidden;
    }

    public boolean isShowVideos() {
        return showVideos;
    }

    public void setGroupByDate(boolean groupByDate) {
        this.groupByDate = groupByDate;
    }

    public void setGroupByType(boolean groupByType) {
        this.groupByType = groupByType;
    }

    public void setShowEmptyAlbums(boolean showEmptyAlbums) {
        this.showEmptyAlbums = showEmptyAlbums;
    }

    public void setShowHidden(boolean showHidden) {
        this.showHidden = showHidden;
    }

    public void setShowVideos(boolean showVideos) {
        this.showVideos = showVideos;
    }

    public void setSortMode(int sortMode) {
        this.sortMode = sortMode;
    }
}
