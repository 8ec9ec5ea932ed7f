/*
 * Handles white balance: enabled state, int temperature, changed WBalanceParams, reset and a
 * startAuto call.
 */
package app.editor.listener;

import com.fenvaro.photos.imagefilters.ImageFilterWBalance;

public interface WhiteBalanceListener {
    void setEnabled(boolean enabled);

    void onReset();

    void onWhiteBalanceChanged(ImageFilterWBalance.WBalanceParams wBalanceParams);

    void setTemperature(int temperature);

    void startAuto();
}
