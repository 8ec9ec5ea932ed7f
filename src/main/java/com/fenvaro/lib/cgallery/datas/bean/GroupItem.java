package com.fenvaro.lib.cgallery.datas.bean;

import gallery.data.model.MediaItemBase;

/**
 * A grid row that stands for a group rather than a media item; callers only test for this type.
 */
public class GroupItem extends MediaItemBase {
}
