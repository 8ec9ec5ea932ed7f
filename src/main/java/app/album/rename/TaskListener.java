/*
 * Receives progress from MediaTask.run(): the item count first, then each zero-based index, then
 * completion.
 */
package app.album.rename;

public interface TaskListener {
    void onTaskStart(int max);
    void onProgress(int progress);
    void onComplete();
}
