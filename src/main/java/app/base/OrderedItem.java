/*
 * Abstract comparable base holding an immutable rank set once at construction.
 */
package app.base;

public abstract class OrderedItem implements Comparable {

    public static int defaultValue = 0x1;

    public final int rank;


    public OrderedItem(int rank) {
        this.rank = rank;
    }

    public int getRank() {
        return rank;
    }
}
