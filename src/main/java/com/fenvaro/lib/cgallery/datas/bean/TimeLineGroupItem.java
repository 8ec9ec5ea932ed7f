package com.fenvaro.lib.cgallery.datas.bean;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Header row of one day in the timeline, holding the number of items shown under it.
 */
public class TimeLineGroupItem extends GroupItem {
    public final AtomicInteger count;

    public TimeLineGroupItem(MediaItem item) {
        count = new AtomicInteger();
        setTimestamp(item.getTimestamp());
        setWidth(item.getWidth());
        setHeight(item.getHeight());
    }

    public TimeLineGroupItem(TimeLineGroupItem group, AtomicInteger count) {
        this.count = count;
        setTimestamp(group.getTimestamp());
        setWidth(group.getWidth());
        setHeight(group.getHeight());
    }

    public int getCount() {
        return count.get();
    }
}
