/*
 * Reports the chosen aspect ratio together with its list position.
 */
package app.editor.listener;

import com.fenvaro.photos.imageprocs.AspectRatio;

public interface AspectRatioListener {
    void onRatioSelected(int position, AspectRatio aspectRatio);
}
