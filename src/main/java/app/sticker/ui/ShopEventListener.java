/*
 * Callback carrying a single, argument-free notification of a shop event.
 */
package app.sticker.ui;

public interface ShopEventListener {
    void onEvent();
}
