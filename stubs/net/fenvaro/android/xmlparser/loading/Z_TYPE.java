/* Part of the stand-in for the ZLoading progress-dialog library (see ZLoadingDialog): the loading styles. */
package net.fenvaro.android.xmlparser.loading;

public enum Z_TYPE {
    CIRCLE
}
