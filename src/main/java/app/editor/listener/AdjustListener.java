/*
 * Reports focus changes as FocusParams, plus finish, reset, enabled state and an int value.
 */
package app.editor.listener;

import imagefilters.effects.ImageFilterSkin.FocusParams;

public interface AdjustListener {
    void onAdjustChanged(FocusParams focusParams);

    void onFinish();

    void onReset();

    void setEnabled(boolean enabled);

    void setValue(int value);
}
