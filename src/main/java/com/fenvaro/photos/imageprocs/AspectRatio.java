/*
 * Defines the fixed crop aspect ratios offered for selection. Each ratio carries its width and
 * height terms, a title string resource, and two icon resources: one for the normal state and one
 * for the selected state. ratio() turns the two terms into a single float, which
 * PhotoParameter.PhotoSize.convert uses to size output images.
 */
package com.fenvaro.photos.imageprocs;

import app.editor.drawable.DrawableIds;
import fenvaro.app.photo.editor.effect.R;

public enum AspectRatio {

    /**
     * Constructor order is width term, height term, title, normal icon, selected icon; the enum
     * name reads width-to-height in the same order.
     */
    OneToOne(1, 1, R.string.imgprocs_cropSquare, DrawableIds.ic_radio_1_1, DrawableIds.ic_radio_1_1_on),
    TwoToThree(2, 3, R.string.imgprocs_crop23, DrawableIds.ic_radio_2_3, DrawableIds.ic_radio_2_3_on),
    ThreeToTwo(3, 2, R.string.imgprocs_crop32, DrawableIds.ic_radio_3_2, DrawableIds.ic_radio_3_2_on),
    ThreeToFour(3, 4, R.string.imgprocs_crop34, DrawableIds.ic_radio_3_4, DrawableIds.ic_radio_3_4_on),
    FourToThree(4, 3, R.string.imgprocs_crop43, DrawableIds.ic_radio_4_3, DrawableIds.ic_radio_4_3_on),
    FourToFive(4, 5, R.string.imgprocs_crop45, DrawableIds.ic_radio_4_5, DrawableIds.ic_radio_4_5_on),
    FiveToFour(5, 4, R.string.imgprocs_crop54, DrawableIds.ic_radio_5_4, DrawableIds.ic_radio_5_4_on),
    NineToSixteen(9, 16, R.string.imgprocs_crop916, DrawableIds.ic_radio_9_16, DrawableIds.ic_radio_9_16_on),
    SixteenToNine(16, 9, R.string.imgprocs_crop169, DrawableIds.ic_radio_16_9, DrawableIds.ic_radio_16_9_on);

    public final int width;
    public final int height;
    public final int resTitleId;
    public final int resIconId;
    public int resSelectIconId;

    AspectRatio(int x, int y, int titleId, int iconId, int selectIconId) {
        width = x;
        height = y;
        resTitleId = titleId;
        resIconId = iconId;
        resSelectIconId = selectIconId;
    }

    /**
     * Multiplying by 1.0f first makes the division happen in float: NineToSixteen gives 9 / 16 =
     * 0.5625, while plain int division would give 0. Values above 1 mean landscape and values
     * below 1 mean portrait.
     */
    public float ratio() {
        return (1.0f * width) / height;
    }

}
