/*
 * Callback contract with one argument-free, result-free method, onComplete, for listeners.
 */
package app.sticker.shop.adapter;

public interface CompletionListener {
    void onComplete();
}
