/*
 * Mutable holder for an option's icon and name, both stored as ints, plus a selection flag;
 * toString prints all three.
 */
package app.imageprocess;

public class OperateData {
    public int icon;
    public int name;
    /**
     * Set through setSelected; there is no getter, so readers use the public field.
     */
    public boolean isSelect;

    public int getIcon() {
        return icon;
    }

    public int getName() {
        return name;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setName(int name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        isSelect = selected;
    }

    @Override
    public String toString() {
        return "OperateData{" +
                "icon=" + icon +
                ", name=" + name +
                ", isSelect=" + isSelect +
                '}';
    }
}
