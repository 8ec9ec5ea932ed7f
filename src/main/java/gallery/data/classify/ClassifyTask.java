/*
 * Base for a classification job that keeps its own sorted working copies of the media, image and
 * video lists and publishes snapshots of them as results. run calls the subclass's processItems,
 * copies the working lists into the result lists, then reports to the ClassifyCallback; start runs
 * that on a new thread. Incremental add, remove and replace calls keep the working lists ordered
 * by binary search, then republish. Each working list must stay sorted in reverse natural order,
 * the order findIndex searches in.
 */
package gallery.data.classify;

import com.fenvaro.lib.cgallery.datas.bean.ImageItem;
import com.fenvaro.lib.cgallery.datas.bean.MediaItem;
import com.fenvaro.lib.cgallery.datas.bean.VideoItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class ClassifyTask implements Runnable {
    protected List<MediaItem> mediaList;

    protected List<VideoItem> videoList;
    protected List<ImageItem> imageList;


    private List<MediaItem> mediaResult;
    private List<ImageItem> imageResult;
    private List<VideoItem> videoResult;
    private ClassifyCallback callback;


    /**
     * Copies the inputs so edits here leave the caller's lists untouched; the inputs are expected
     * to arrive already in reverse natural order.
     */
    public ClassifyTask(List<ImageItem> images, List<VideoItem> videos, List<MediaItem> medias, ClassifyCallback callback) {
        mediaList = new ArrayList<>();
        mediaList.addAll(medias);
        imageList = new ArrayList<>();
        imageList.addAll(images);
        videoList = new ArrayList<>();
        videoList.addAll(videos);
        this.callback = callback;
        mediaResult = new ArrayList<>();
        imageResult = new ArrayList<>();
        videoResult = new ArrayList<>();

    }

    public abstract void processItems();


    /**
     * A negative index means not found, and Math.abs(index) - 1 turns binarySearch's -(insertion
     * point) - 1 back into the insertion point: -3 becomes 2. An item comparing equal to one
     * already present is taken as present and not inserted.
     */
    public void addItem(MediaItem item) {
        int index = findIndex(mediaList, item);
        if (index < 0) {
            index = Math.abs(index) - 1;
            mediaList.add(index, item);
        }

        // Besides the combined list, the item goes into the list of its own type under the same
        // search rule.
        if (item instanceof VideoItem) {
            VideoItem videoItem = (VideoItem) item;
            index = findIndex(videoList, videoItem);
            if (index < 0) {
                videoList.add(Math.abs(index) - 1, videoItem);
            }

        } else if (item instanceof ImageItem) {
            ImageItem imageItem = (ImageItem) item;
            index = findIndex(imageList, imageItem);
            if (index < 0) {
                imageList.add(Math.abs(index) - 1, imageItem);
            }

        }
    }

    public void addItems(List<? extends MediaItem> items) {
        if (items != null) {
            int size = items.size();

            for (int i = 0; i < size; i++) {
                addItem(items.get(i));
            }

            // The onFinish hook runs after all edits and before the snapshot, so subclass work
            // there is included in the results. A null list skips both.
            onFinish();
            publishResults();
        }
    }

    public void onFinish() {
    }

    /**
     * The result lists are cleared and refilled in place, so references returned by the getters
     * see each new snapshot.
     */
    public void publishResults() {
        clearResults();
        mediaResult.addAll(mediaList);
        imageResult.addAll(imageList);
        videoResult.addAll(videoList);
    }

    public void clearResults() {
        mediaResult.clear();
        imageResult.clear();
        videoResult.clear();
    }

    /**
     * Returns the live result list, not a copy; its contents change on the next publish.
     */
    public List<MediaItem> getMediaResult() {
        return mediaResult;
    }

    public List<VideoItem> getVideoResult() {
        return videoResult;
    }

    public List<ImageItem> getImageResult() {
        return imageResult;
    }

    /**
     * Removals are applied before additions, and each half publishes its own snapshot.
     */
    public void updateItems(List<? extends MediaItem> removeItems, List<? extends MediaItem> addItems) {
        if (removeItems != null) {
            removeItems(removeItems);
        }
        if (addItems != null) {
            addItems(addItems);
        }
    }


    /**
     * Removes whichever element the search lands on among those comparing equal to item; nothing
     * changes if none does.
     */
    public void removeItem(final MediaItem item) {
        int index = findIndex(mediaList, item);
        if (index >= 0) {
            mediaList.remove(index);
        }

        if (item instanceof VideoItem) {
            VideoItem videoItem = (VideoItem) item;
            index = findIndex(videoList, videoItem);
            if (index >= 0) {
                videoList.remove(index);
            }

        } else if (item instanceof ImageItem) {
            ImageItem imageItem = (ImageItem) item;
            index = findIndex(imageList, imageItem);
            if (index >= 0) {
                imageList.remove(index);
            }


        }
    }

    public void removeItems(List<? extends MediaItem> items) {

        if (items != null) {
            int size = items.size();
            for (int i = 0; i < size; i++) {
                removeItem(items.get(i));
            }
            onFinish();
            publishResults();
        }
    }

    /**
     * Binary search in reverse natural order, matching sortDescending and the dispatcher's
     * sortByTime; on an unsorted list the result is undefined. A null on either side compares as
     * less, which pushes the search toward the end of the list.
     */
    public int findIndex(List<? extends MediaItem> list, MediaItem item) {
        return Collections.binarySearch(list, item, new Comparator<MediaItem>() {
            @Override
            public int compare(MediaItem o1, MediaItem o2) {
                if (o2 != null && o1 != null) {
                    return o2.compareTo(o1);
                }

                return -1;
            }
        });

    }

    public void sortDescending(List<MediaItem> mediaList) {
        Collections.sort(mediaList, new Comparator<MediaItem>() {
            public int compare(MediaItem o1, MediaItem o2) {
                if (o2 != null && o1 != null) {
                    return o2.compareTo(o1);
                }

                return 0;
            }

        });
    }

    /**
     * Runs this task on a fresh thread per call, so the callback then fires on that thread.
     */
    public void start() {
        new Thread(this).start();
    }

    /**
     * Only acts when an element comparing equal to item is found. That element is taken out, and
     * item is inserted where a fresh search places it, just before any remaining equal element.
     */
    public void replaceItem(MediaItem item) {
        int index = findIndex(mediaList, item);
        if (index >= 0) {
            mediaList.remove(index);
            index = findIndex(mediaList, item);
            if (index < 0) {
                mediaList.add(Math.abs(index) - 1, item);
            } else {
                mediaList.add(index, item);
            }

        }

        if (item instanceof VideoItem) {
            VideoItem videoItem = (VideoItem) item;
            index = findIndex(videoList, videoItem);
            if (index >= 0) {
                videoList.remove(index);
                index = findIndex(videoList, videoItem);
                if (index < 0) {
                    videoList.add(Math.abs(index) - 1, videoItem);
                } else {
                    videoList.add(index, videoItem);
                }

            }
        } else if (item instanceof ImageItem) {
            ImageItem imageItem = (ImageItem) item;
            index = findIndex(imageList, imageItem);
            if (index >= 0) {
                imageList.remove(index);
                index = findIndex(imageList, imageItem);
                if (index < 0) {
                    imageList.add(Math.abs(index) - 1, imageItem);
                } else {
                    imageList.add(index, imageItem);
                }
            }
        }
    }


    public void replaceItems(List<? extends MediaItem> items) {
        if (items != null) {
            int size = items.size();

            for (int i = 0; i < size; i++) {
                replaceItem(items.get(i));
            }
            // Publishes without calling the onFinish hook, unlike addItems and removeItems.
            publishResults();
        }
    }

    @Override
    public void run() {
        // Results are published before the callback, so a dispatcher reacting to onFinished reads
        // the complete snapshot.
        processItems();
        publishResults();
        if (callback != null) {
            callback.onFinished();
        }
    }
}
