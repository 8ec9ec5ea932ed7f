/*
 * Base for media entries that carry a timestamp and pixel size and sort by date. compareTo orders
 * ascending by the Date built from getTime, which returns the timestamp unless a subclass
 * overrides it. getDate and getDateKey build their values on first use and cache them.
 */
package gallery.data.model;

import gallery.res.util.DateFormatUtils;

import java.sql.Date;

public abstract class MediaItemBase implements Comparable<MediaItemBase> {
    private Date date;
    private long width;
    private long height;
    private long timestamp;
    private String dateKey;

    public MediaItemBase() {
    }

    public void setWidth(long width) {
        this.width = width;
    }

    public void setHeight(long height) {
        this.height = height;
    }


    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof MediaItemBase)) {
            return false;
        }
        // A differing timestamp, width or height rejects early; otherwise the result is Object's
        // equals on this instance.
        MediaItemBase other = (MediaItemBase) obj;
        if (timestamp != other.getTimestamp()) {
            return false;
        }
        if (width != other.getWidth()) {
            return false;
        }
        if (height != other.getHeight()) {
            return false;
        }

        return super.equals(obj);

    }


    @Override
    public int compareTo(MediaItemBase o) {
        if (o != null) {
            return getDate().compareTo(o.getDate());
        }
        // A null argument sorts this item first.
        return -1;
    }

    public final Date getDate() {
        // Cached on first call, so a later setTimestamp does not change the date; the same holds
        // for getDateKey.
        if (this.date == null) {
            this.date = new Date(this.getTime());
        }
        return this.date;
    }

    public long getWidth() {
        return width;
    }

    public long getHeight() {
        return this.height;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public final String getDateKey() {
        if (this.dateKey == null) {
            this.dateKey = DateFormatUtils.formatDate(this.getTime());
        }
        return this.dateKey;
    }

    public long getTime() {
        return timestamp;
    }
}
