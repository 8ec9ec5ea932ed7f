/*
 * Holds one named category of backgrounds, with its items in the order they were added and the
 * file name of its icon.
 */
package app.editor.background;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BackgroundGroup {
    public final int id;
    /**
     * getItems returns this same list, so callers see and can change the list that addItem fills.
     */
    public final List<BackgroundItem> items = new ArrayList();
    public final String name;
    public final String icon;

    public BackgroundGroup(int id, String name, String icon) {
        this.id = id;
        this.name = name;
        this.icon = icon;
    }

    public void addItem(BackgroundItem backgroundItem) {
        this.items.add(backgroundItem);
    }

    public List<BackgroundItem> getItems() {
        return this.items;
    }

    public String getIcon() {
        return this.icon;
    }

    public String getIconUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append("file:///android_asset/backgrounds");
        sb.append(File.separatorChar);
        sb.append(this.name);
        sb.append(File.separatorChar);
        sb.append(this.icon);
        return sb.toString();
    }

    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }
}
