/*
 * Names three camera API choices as plain constants, with no fields or methods.
 */
package com.fenvaro.lib.cameracompat;

public enum CameraApi {
    AUTO,
    API_1,
    API_2
}
