package net.fenvaro.android.xmlparser.update;

import androidx.annotation.Keep;

/**
 * One update list as the list server sends it: the message to show, and the package of the app
 * to open instead (empty when the message only informs).
 */
@Keep
public class UpdateResult {
    private String message;
    private String newPackageName;

    public String getMessage() {
        return message;
    }

    public String getNewPackageName() {
        return newPackageName;
    }
}
