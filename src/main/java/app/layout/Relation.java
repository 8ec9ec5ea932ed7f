/*
 * Immutable link from a line to another line's id, tagged parent or neighbor. The constructor
 * accepts any kind, but Line.writeJson throws for any value other than these two constants.
 */
package app.layout;

public final class Relation {

    public static final int KIND_PARENT = 1;
    public static final int KIND_NEIGHBOR = 2;

    public final int kind;
    public final int targetId;

    public Relation(int kind, int targetId) {
        this.kind = kind;
        this.targetId = targetId;
    }

    public static Relation of(int kind, int targetId) {
        return new Relation(kind, targetId);
    }

    public int getTargetId() {
        return targetId;
    }

    public int getKind() {
        return kind;
    }
}
