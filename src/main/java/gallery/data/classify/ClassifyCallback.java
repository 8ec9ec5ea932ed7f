/*
 * Callback a classification task invokes once its run has finished.
 */
package gallery.data.classify;

public interface ClassifyCallback {
    void onFinished();
}
