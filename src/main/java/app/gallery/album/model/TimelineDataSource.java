/*
 * Groups classified media into a date timeline. mediaByGroup maps each item's date key to its
 * items in sorted order, groupItems holds one TimeLineGroupItem header per key in sorted order,
 * and groupHeaders maps each key to its header. processItems builds these from the whole
 * mediaList, while addItem, removeItem and replaceItem update them per item after calling the
 * ClassifyTask versions. publishResults appends the working data into visibleMedia and
 * visibleGroups, which clearResults empties, so clearResults must run before each publish or the
 * visible data doubles.
 */
package app.gallery.album.model;

import androidx.collection.ArrayMap;

import com.fenvaro.lib.cgallery.datas.bean.ImageItem;
import com.fenvaro.lib.cgallery.datas.bean.MediaItem;
import com.fenvaro.lib.cgallery.datas.bean.TimeLineGroupItem;
import com.fenvaro.lib.cgallery.datas.bean.VideoItem;

import gallery.data.classify.ClassifyCallback;
import gallery.data.classify.ClassifyTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.collections4.multimap.ArrayListValuedHashMap;

public class TimelineDataSource extends ClassifyTask {
  public final ArrayListValuedHashMap<String, MediaItem> visibleMedia = new ArrayListValuedHashMap<>();
  public final List<TimeLineGroupItem> visibleGroups = new ArrayList<>();
  public final ArrayMap<String, TimeLineGroupItem> groupHeaders = new ArrayMap<>();
  /**
   * get on this multimap returns a live list view, empty rather than null for an unknown key.
   * Adding to that view stores the value under the key, which the group updates rely on.
   */
  public ArrayListValuedHashMap<String, MediaItem> mediaByGroup = new ArrayListValuedHashMap<>();
  public List<TimeLineGroupItem> groupItems = new ArrayList<>();

  public TimelineDataSource(List<ImageItem> images, List<VideoItem> videos, List<MediaItem> otherMediaItems, ClassifyCallback callBack) {
    super(images, videos, otherMediaItems, callBack);
  }


  @Override
  public void addItem(MediaItem item) {
    super.addItem(item);
    String key = item.getDateKey();
    List<MediaItem> existingItems = mediaByGroup.get(key);
    // An empty view means the date key is new, so the item starts the group and gets a header
    // built from its size and timestamp.
    if (existingItems.isEmpty()) {
      mediaByGroup.put(key, item);
      // Create group header
      TimeLineGroupItem groupItem = new TimeLineGroupItem(item);
      groupItem.setWidth(item.getWidth());
      groupItem.setTimestamp(item.getTimestamp());
      groupItem.setHeight(item.getHeight());
      // The comparator reverses compareTo, keeping groupItems in descending compareTo order; a
      // null on either side compares as -1.
      int index = Collections.binarySearch(
          groupItems,
          groupItem,
          new Comparator<TimeLineGroupItem>() {
            @Override
            public int compare(TimeLineGroupItem arg0, TimeLineGroupItem arg1) {
              if(arg1 != null&&arg0!=null) {
                return arg1.compareTo(arg0);
              }else {
                return -1;
              }
            }
          });
      // A negative result encodes the insertion point as -(point) - 1
      if (index < 0) {
        // A header that compares equal to one already listed is not inserted, yet groupHeaders
        // below still maps the key to the new header.
        groupItems.add(Math.abs(index) - 1,groupItem);
      }
      groupHeaders.put(key, groupItem);

    } else {
      // A found entry is removed and the search repeated, so a negative result serves as an
      // insertion point; for example, -3 inserts at 2. In every case the item is inserted only if
      // a file exists at its path.
      int index = findIndex(existingItems, item);
      if (index >= 0) {
        existingItems.remove(index);
        index = findIndex(existingItems,item);
      }
      if (index < 0) {
        int p = Math.abs(index) - 1;
        File file = new File(item.getPath());
        if (file.exists()) {
          existingItems.add(p, item);
        }
      }
    }
  }


  @Override
  public void processItems() {
    if (mediaList != null && mediaList.size() > 0) {
      int length = mediaList.size();
      if (mediaByGroup == null) {
        mediaByGroup = new ArrayListValuedHashMap<>();
      }
      if (groupItems == null) {
        groupItems = new ArrayList<>();
      }
      for (int i = 0; i < length; i++) {
        MediaItem item = mediaList.get(i);
        String key = item.getDateKey();
        List<MediaItem> existing = mediaByGroup.get(key);
        if (existing.isEmpty()) {
          mediaByGroup.put(key, item);
          // Create group header
          TimeLineGroupItem groupItem = new TimeLineGroupItem(item);
          groupItem.setWidth(item.getWidth());
          groupItem.setTimestamp(item.getTimestamp());
          groupItem.setHeight(item.getHeight());
          int index = Collections.binarySearch(
              groupItems,
              groupItem,
              new Comparator<TimeLineGroupItem>() {
                @Override
                public int compare(TimeLineGroupItem arg0, TimeLineGroupItem arg1) {
                  if(arg1 != null&&arg0!=null) {
                    return arg1.compareTo(arg0);
                  }else {
                    return -1;
                  }
                }
              });
          if (index < 0) {
            groupItems.add(Math.abs(index) - 1, groupItem);
          }
          groupHeaders.put(key, groupItem);
        } else {
          // Unlike addItem, an item the search already finds is skipped rather than replaced, and
          // no file check is made.
          int index = Collections.binarySearch(
              existing,
              item,
              new Comparator<MediaItem>() {
                @Override
                public int compare(MediaItem arg0, MediaItem arg1) {
                  if (arg1 != null && arg0 != null) {
                    return arg1.compareTo(arg0);
                  } else {
                    return -1;
                  }
                }
              });
          if (index < 0) {
            existing.add(Math.abs(index) - 1, item);
          }
        }
      }
    }
  }


  @Override
  public void publishResults() {
    super.publishResults();
    visibleMedia.putAll(mediaByGroup);
    visibleGroups.addAll(groupItems);
  }

  @Override
  public void clearResults() {
    super.clearResults();
    visibleGroups.clear();
    visibleMedia.clear();
  }

  @Override
  public void removeItem(MediaItem item) {
    super.removeItem(item);
    String key = item.getDateKey();
    List<MediaItem> existing = mediaByGroup.get(key);
    // When the removal empties the group, its header leaves both groupItems and groupHeaders, so
    // no header remains without items.
    if (!existing.isEmpty()) {

      int index = findIndex(existing, item);
      if (index >= 0) {
        existing.remove(index);
      }
      if (existing.isEmpty()) {
        TimeLineGroupItem groupItem = groupHeaders.get(key);
        if (groupItem != null) {
          groupItems.remove(groupItem);
          groupHeaders.remove(key);
        }
      }
    }
  }

  /**
   * Acts only when the item is found under its current date key. The item is reinserted at its
   * sorted slot, or at the matching index if an equal entry remains. An item that is not found is
   * not added, unlike in addItem.
   */
  @Override
  public void replaceItem(MediaItem item) {
    super.replaceItem(item);
    String key = item.getDateKey();
    List<MediaItem> existing = mediaByGroup.get(key);
    if (!existing.isEmpty()) {
      int index = findIndex(existing, item);
      if (index >= 0) {
        existing.remove(index);
        index = findIndex(existing, item);
        if (index < 0) {
          int p = Math.abs(index) - 1;
          existing.add(p, item);
        } else {
          existing.add(index, item);
        }
      }
    }
  }

  /**
   * The getters return the published fields themselves, so callers see later publish and clear
   * calls.
   */
  public ArrayListValuedHashMap<String, MediaItem> getVisibleMedia() {
    return visibleMedia;
  }

  public int visibleMediaCount() {
    return visibleMedia.size();
  }

  public int visibleGroupCount() {
    return visibleGroups.size();
  }

  public List<TimeLineGroupItem> getVisibleGroups() {
    return visibleGroups;
  }
}
