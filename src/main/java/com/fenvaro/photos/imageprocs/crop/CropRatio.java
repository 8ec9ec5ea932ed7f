/*
 * Lists the crop shapes: free-form plus nine fixed width-to-height ratios.
 */
package com.fenvaro.photos.imageprocs.crop;

public enum CropRatio {
    Free, Ratio11, Ratio12, Ratio21, Ratio23, Ratio32, Ratio34, Ratio43, Ratio916, Ratio169
}
