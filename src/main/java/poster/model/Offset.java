/*
 * Holds an integer x and y pair, both starting at zero.
 */
package poster.model;

public class Offset {
    public int y;
    public int x;

    public int getY() {
        return y;
    }

    public int getX() {
        return x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setX(int x) {
        this.x = x;
    }
}
