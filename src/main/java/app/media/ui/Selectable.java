/*
 * Lets an item tell whether it may currently be selected.
 */
package app.media.ui;

public interface Selectable {
    boolean isSelectable();
}
