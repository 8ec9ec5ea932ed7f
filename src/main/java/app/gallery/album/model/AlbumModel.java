/*
 * Groups media into albums keyed by bucket id and keeps two copies of the result: working lists
 * that processing and updates mutate, and published lists that the getters read. processItems
 * builds the working state from the inherited mediaList, imageList and videoList. It creates the
 * special albums, builds one album per bucket with its media kept sorted, and splits regular
 * albums into fixed, top and overflow lists. onFinish then adds a combined album from the
 * repository. addItem, removeItem and replaceItem keep the same structures in step one item at a
 * time, and publishResults copies working state into the published fields.
 */
package app.gallery.album.model;

import android.util.SparseArray;

import gallery.data.classify.ClassifyCallback;
import gallery.data.classify.ClassifyTask;
import app.media.data.MediaRepository;
import g.e.c.b.util.AlbumNames;

import com.fenvaro.lib.cgallery.datas.bean.AlbumItem;
import com.fenvaro.lib.cgallery.datas.bean.ImageItem;
import com.fenvaro.lib.cgallery.datas.bean.MediaItem;
import com.fenvaro.lib.cgallery.datas.bean.VideoItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.collections4.multimap.ArrayListValuedHashMap;

public class AlbumModel extends ClassifyTask {

    /**
     * Albums whose name matches one of the two fixed names; they are listed in mainAlbums rather
     * than topAlbums.
     */
    public AlbumItem fixedAlbumA;
    public AlbumItem fixedAlbumB;
    public AlbumItem allMediaAlbum;
    public AlbumItem videosAlbum;
    public AlbumItem latestAlbum;
    /**
     * Tile appended as the sixth entry of topAlbums whenever overflowAlbums is non-empty; its
     * cover path comes from the first overflow album.
     */
    public AlbumItem overflowAlbum;
    /**
     * Rebuilt on every onFinish from the repository, not from mediaList.
     */
    public AlbumItem combinedAlbum;

    /**
     * Order kept by the code: all-media album at 0, videos album at 1 when present, then the fixed
     * albums, with the combined album appended by onFinish.
     */
    public final List<AlbumItem> mainAlbums;
    /**
     * Holds at most five regular albums, plus the tile at index 5 when overflowAlbums is
     * non-empty; removeAlbum and addAlbumToLists rely on that layout.
     */
    public final List<AlbumItem> topAlbums;
    public final List<AlbumItem> overflowAlbums;
    public final List<AlbumItem> allAlbums;
    /**
     * Maps a bucket id to that bucket's media, each list kept sorted through findIndex so that
     * index 0 is the album cover. get returns a view even for an unknown key, and adding to that
     * view creates the mapping.
     */
    public final ArrayListValuedHashMap<Integer, MediaItem> mediaByType;
    /**
     * Album per key, holding both the bucket albums and the special albums.
     */
    public final SparseArray<AlbumItem> albumsByType;
    public final List<AlbumItem> typeAlbums;

    /**
     * Snapshot read by the getters and filled only by publishResults. List membership changes
     * after a publish stay hidden, but counts and covers set on the shared AlbumItem objects show
     * through.
     */
    public final List<AlbumItem> publishedMainAlbums;
    public final List<AlbumItem> publishedTopAlbums;
    public final List<AlbumItem> publishedOverflowAlbums;
    public final List<AlbumItem> publishedAllAlbums;
    public final List<AlbumItem> publishedTypeAlbums;
    public final ArrayListValuedHashMap<Integer, MediaItem> publishedMediaByType;
    public SparseArray<AlbumItem> publishedAlbumsByType;

    public MediaRepository mediaSource;


    public AlbumModel(MediaRepository mediaSource, List<ImageItem> images, List<VideoItem> videos, List<MediaItem> media, ClassifyCallback dispatcher) {
        super(images, videos, media, dispatcher);
        this.mediaSource = mediaSource;

        mainAlbums = new ArrayList<>();
        topAlbums = new ArrayList<>();
        overflowAlbums = new ArrayList<>();
        allAlbums = new ArrayList<>();
        mediaByType = new ArrayListValuedHashMap<>();
        albumsByType = new SparseArray<>();
        typeAlbums = new ArrayList<>();

        publishedMainAlbums = new ArrayList<>();
        publishedTopAlbums = new ArrayList<>();
        publishedOverflowAlbums = new ArrayList<>();
        publishedAllAlbums = new ArrayList<>();
        publishedTypeAlbums = new ArrayList<>();
        publishedMediaByType = new ArrayListValuedHashMap<>();
        publishedAlbumsByType = new SparseArray<>();
    }

    public List<AlbumItem> getPublishedOverflowAlbums() {
        return publishedOverflowAlbums;
    }

    public List<AlbumItem> getPublishedTypeAlbums() {
        return publishedTypeAlbums;
    }

    public List<AlbumItem> getPublishedMainAlbums() {
        return publishedMainAlbums;
    }

    public final void removeAlbum(AlbumItem outAlbum) {
        String displayTitle = outAlbum.getAlbumName();

        if (AlbumNames.FIRST_FIXED_ALBUM_NAME.equals(displayTitle)) {
            mainAlbums.remove(fixedAlbumA);
            fixedAlbumA = null;
        }
        else if (AlbumNames.SECOND_FIXED_ALBUM_NAME.equals(displayTitle)) {
            mainAlbums.remove(fixedAlbumB);
            fixedAlbumB = null;
        }
        // Remove regular albums & replace overflow
        else {
            // No overflow album yet: just remove the album
            if (topAlbums.size() > 0 && topAlbums.size() < 6) {
                topAlbums.remove(outAlbum);
            }
            // Remove album, replace overflow & update overflow cover
            else if (topAlbums.size() > 5) {
                // A size above 5 means the tile sits at index 5 and overflowAlbums is non-empty.
                int overflowRemoveIndex = overflowAlbums.indexOf(outAlbum);

                // Resolve for removing album from the overflow list
                if (overflowRemoveIndex != -1) {
                    overflowAlbums.remove(overflowRemoveIndex);
                }
                // Resolve for removing top album and replacing with overflow
                else {
                    // Example: top [A,B,C,D,E,tile], overflow [F,G]; removing C leaves
                    // [A,B,D,E,tile], F goes in at index 4 ahead of the tile to give
                    // [A,B,D,E,F,tile], and overflow becomes [G].
                    int removeIndex = topAlbums.indexOf(outAlbum);

                    if (removeIndex != -1) {
                        topAlbums.remove(removeIndex);
                        topAlbums.add(4, overflowAlbums.get(0));
                        overflowAlbums.remove(0);
                    }
                }

                // Update overflow album
                if (overflowAlbums.size() > 0) {
                    // Replace the previous overflow album
                    topAlbums.remove(5);
                    // The tile is recreated rather than edited, so its cover follows whatever
                    // album is now first in overflowAlbums; in the example above that is G.
                    overflowAlbum = new AlbumItem(5, overflowAlbums.get(0).getCoverPath(), "null", new AtomicInteger(0), new AtomicInteger(0));
                    topAlbums.add(overflowAlbum);
                }
                // Remove overflow
                else {
                    // With overflow emptied, dropping the tile leaves exactly five regular top
                    // albums.
                    topAlbums.remove(5);
                    overflowAlbum = null;
                }
            }
        }
    }

    /**
     * Keeps the special albums in step with a removal: counts drop and the cover becomes the first
     * remaining item of the inherited lists. It runs after super.removeItem, so covers reflect the
     * lists as that call left them. An album whose list is now empty leaves its display list and
     * its field is set to null.
     */
    public final void removeMediaFromAlbums(MediaItem item) {
        if (allMediaAlbum != null) {
            decrementCounts(allMediaAlbum, item);

            if (!mediaList.isEmpty()) {
                allMediaAlbum.setCover(mediaList.get(0));
                albumsByType.put(allMediaAlbum.getBucketId(), allMediaAlbum);
            } else {
                mainAlbums.remove(allMediaAlbum);
                allMediaAlbum = null;
            }
        }

        if (latestAlbum != null) {
            decrementCounts(latestAlbum, item);

            if (!mediaList.isEmpty()) {
                latestAlbum.setCover(mediaList.get(0));
                albumsByType.put(latestAlbum.getBucketId(), latestAlbum);
            } else {
                typeAlbums.remove(latestAlbum);
                latestAlbum = null;
            }
        }

        // Only videos change the videos album, matching the video-only count it was built with.
        if (videosAlbum != null && item instanceof VideoItem) {
            decrementCounts(videosAlbum, item);

            if (!videoList.isEmpty()) {
                videosAlbum.setCover(videoList.get(0));
                albumsByType.put(videosAlbum.getBucketId(), videosAlbum);
            } else {
                mainAlbums.remove(videosAlbum);
                videosAlbum = null;
            }
        }
    }

    @Override
    public void addItem(MediaItem item) {
        // super.addItem runs first so that refreshSpecialAlbums builds the special albums from the
        // updated lists.
        super.addItem(item);
        refreshSpecialAlbums();

        int bucket = item.getBucketId();
        AlbumItem outAlbum = albumsByType.get(bucket);
        List<MediaItem> list = mediaByType.get(bucket);

        // A new bucket gets an album built from this item, placed in the display lists by
        // addAlbumToLists.
        if (outAlbum == null) {
            outAlbum = new AlbumItem(item);
            outAlbum.setDateAdded(item.getDateAdded());
            outAlbum.setDateModified(item.getDateModified());
            outAlbum.setDateTaken(item.getDateTaken());
            albumsByType.put(bucket, outAlbum);
            addAlbumToLists(outAlbum);
        }

        // A match means an older copy of the item is present: it is removed and its counts taken
        // back, then the search runs again to find where the new copy belongs.
        int index = findIndex(list, item);
        if (index >= 0) {
            decrementCounts(outAlbum, list.remove(index));
            index = findIndex(list, item);
        }

        // Item not in media list: insert it at its sorted position
        if (index < 0) {
            // A negative findIndex result is treated as -(insertion point) - 1, as with
            // Collections.binarySearch; for example, -3 gives 3 - 1 = position 2.
            index = Math.abs(index) - 1;

            list.add(index, item);
            // Only an item landing at the head of the sorted list becomes the cover.
            if (index == 0) {
                outAlbum.setCover(item);
            }

            incrementCounts(outAlbum, item);
        }
    }

    @Override
    public void processItems() {
        // Only appends to the working lists, so they must start empty. With no media, only
        // onFinish runs and the combined album is the sole entry.
        if (mediaList != null && mediaList.size() > 0) {
            // Initialize special albums

            allMediaAlbum = new AlbumItem(1, "null", "null", new AtomicInteger(imageList.size()), new AtomicInteger(videoList.size()));
            // The all-media and latest albums start with whole-library image and video counts and
            // take the first item of mediaList as their cover.
            allMediaAlbum.setCover(mediaList.get(0));

            // Index 0 of mainAlbums belongs to the all-media album; refreshSpecialAlbums later
            // replaces it by removing index 0.
            mainAlbums.add(0, allMediaAlbum);
            albumsByType.put(allMediaAlbum.getBucketId(), allMediaAlbum);

            latestAlbum = new AlbumItem(6, "null", "null", new AtomicInteger(imageList.size()), new AtomicInteger(videoList.size()));
            latestAlbum.setCover(mediaList.get(0));

            typeAlbums.add(0, latestAlbum);
            albumsByType.put(latestAlbum.getBucketId(), latestAlbum);

            // The videos album exists only when there are videos, at index 1 right after the
            // all-media album; addAlbumToLists uses its presence to place the fixed albums.
            if (videoList.size() > 0) {
                videosAlbum = new AlbumItem(2, "null", "null", new AtomicInteger(0), new AtomicInteger(videoList.size()));
                videosAlbum.setCover(videoList.get(0));

                mainAlbums.add(1, videosAlbum);
                albumsByType.put(videosAlbum.getBucketId(), videosAlbum);
            }

            // Process data & store into albums
            int size = mediaList.size();
            // Walks mediaList in order, so each bucket album is created from its first item and
            // allAlbums lists buckets in order of first appearance.
            for (int i = 0; i < size; i++) {
                MediaItem media = mediaList.get(i);
                int bucket = media.getBucketId();
                List<MediaItem> list = mediaByType.get(bucket);
                AlbumItem outAlbum = albumsByType.get(bucket);

                if (outAlbum == null) {
                    outAlbum = new AlbumItem(media);
                    outAlbum.setDateAdded(media.getDateAdded());
                    outAlbum.setDateModified(media.getDateModified());
                    outAlbum.setDateTaken(media.getDateTaken());

                    typeAlbums.add(outAlbum);
                    allAlbums.add(outAlbum);
                    albumsByType.put(bucket, outAlbum);
                }

                int index = findIndex(list, media);

                // Item not in media list: insert it at its sorted position
                if (index < 0) {
                    index = Math.abs(index) - 1;

                    list.add(index, media);
                    if (index == 0) {
                        outAlbum.setCover(media);
                    }

                    incrementCounts(outAlbum, media);
                }
            }

            // Process album list
            int albumSize = allAlbums.size();
            int topSize = 0;

            // Sort albums into fixed, top and overflow albums
            for (int i = 0; i < albumSize; i++) {
                // Example: eight albums with no fixed name give five top and three overflow
                // albums, and then the tile becomes the sixth top entry.
                AlbumItem outAlbum = allAlbums.get(i);
                String displayTitle = outAlbum.getAlbumName();
                if (displayTitle != null && displayTitle.equals(AlbumNames.FIRST_FIXED_ALBUM_NAME)) {
                    fixedAlbumA = outAlbum;
                } else if (displayTitle != null && displayTitle.equals(AlbumNames.SECOND_FIXED_ALBUM_NAME)) {
                    fixedAlbumB = outAlbum;
                } else {
                    // First 5 items go into top albums
                    if (topSize < 5) {
                        topSize++;
                        topAlbums.add(outAlbum);
                    } else {
                        // After top 5 albums, start overflow items
                        overflowAlbums.add(outAlbum);
                    }
                }
            }

            // Fixed albums go after the all-media and videos albums in mainAlbums, A before B.
            if (fixedAlbumA != null) {
                mainAlbums.add(fixedAlbumA);
            }
            if (fixedAlbumB != null) {
                mainAlbums.add(fixedAlbumB);
            }

            if (overflowAlbums.size() > 0) {
                overflowAlbum = new AlbumItem(5, overflowAlbums.get(0).getCoverPath(), "null", new AtomicInteger(0), new AtomicInteger(0));
                topAlbums.add(overflowAlbum);
            }
        }
        // onFinish runs whether or not there was media.
        onFinish();
    }

    @Override
    public void publishResults() {
        // Appends rather than replaces, so clearResults must run first or the published lists get
        // duplicates. Only the containers are copied; the AlbumItem and MediaItem objects are
        // shared with the working state.
        super.publishResults();
        publishedMainAlbums.addAll(mainAlbums);
        publishedTopAlbums.addAll(topAlbums);
        publishedOverflowAlbums.addAll(overflowAlbums);
        publishedAllAlbums.addAll(allAlbums);
        publishedTypeAlbums.addAll(typeAlbums);
        publishedMediaByType.putAll(mediaByType);
        // SparseArray.clone makes a shallow copy, so later put and remove calls on albumsByType
        // leave the published map unchanged; it is replaced here rather than cleared in
        // clearResults.
        publishedAlbumsByType = albumsByType.clone();
    }

    @Override
    public void clearResults() {
        super.clearResults();

        publishedMainAlbums.clear();
        publishedTopAlbums.clear();
        publishedOverflowAlbums.clear();
        publishedAllAlbums.clear();
        publishedTypeAlbums.clear();
        publishedMediaByType.clear();
    }

    @Override
    public void onFinish() {
        // Removes the previous combined album from mainAlbums first, so only one is listed. Its
        // counts come from getAllImages and getHiddenVideos, and its cover is the head of both
        // lists merged and ordered by sortDescending. With both lists empty, the album is still
        // added, without a cover.
        List<MediaItem> combinedMediaItems = new ArrayList<>();
        List<ImageItem> lockedImages = mediaSource.getAllImages();
        List<VideoItem> lockedVideos = mediaSource.getHiddenVideos();

        if (combinedAlbum != null) {
            mainAlbums.remove(combinedAlbum);
        }
        combinedAlbum = new AlbumItem(3, "null", "null", new AtomicInteger(lockedImages.size()), new AtomicInteger(lockedVideos.size()));

        combinedMediaItems.addAll(lockedImages);
        combinedMediaItems.addAll(lockedVideos);
        sortDescending(combinedMediaItems);
        if (!combinedMediaItems.isEmpty()) {
            combinedAlbum.setCover(combinedMediaItems.get(0));
        }

        // Appended last, after the fixed albums.
        mainAlbums.add(combinedAlbum);
    }

    @Override
    public void removeItem(MediaItem media) {
        // super.removeItem runs first so that removeMediaFromAlbums takes special album covers
        // from the updated lists.
        super.removeItem(media);
        removeMediaFromAlbums(media);

        int bucket = media.getBucketId();
        List<MediaItem> list = mediaByType.get(bucket);
        AlbumItem outAlbum = albumsByType.get(bucket);

        // Nothing changes when the bucket has no album or no media, or when findIndex does not
        // find the item.
        if (outAlbum != null && !list.isEmpty()) {
            int index = findIndex(list, media);

            // Item in media list: remove it from the media list
            if (index >= 0) {
                list.remove(index);
                decrementCounts(outAlbum, media);

                // The last item of a bucket takes its album out of every structure; otherwise the
                // new head of the list becomes the cover.
                if (list.isEmpty()) {
                    // Drop the album of this bucket
                    albumsByType.remove(bucket);

                    removeAlbum(outAlbum);
                    allAlbums.remove(outAlbum);
                    typeAlbums.remove(outAlbum);
                } else {
                    outAlbum.setCover(list.get(0));
                }
            }
        }
    }

    @Override
    public void replaceItem(MediaItem item) {
        // Moves an item already in its bucket to its new sorted place, and ignores an item that is
        // not found; onFinish then rebuilds the combined album.
        super.replaceItem(item);

        int bucket = item.getBucketId();
        List<MediaItem> list = mediaByType.get(bucket);

        if (!list.isEmpty()) {
            int index = findIndex(list, item);
            if (index >= 0) {
                list.remove(index);
                // Searching again after the removal yields the insertion point for the updated
                // item; only a landing at index 0 changes the album cover.
                index = findIndex(list, item);

                if (index < 0) {
                    index = Math.abs(index) - 1;
                    list.add(index, item);

                    if (index == 0) {
                        albumsByType.get(bucket).setCover(item);
                    }
                } else {
                    // A match on the second search means an equal entry remains, and the item is
                    // inserted at that entry's index.
                    list.add(index, item);
                }
            }
        }
        onFinish();
    }

    public final void addAlbumToLists(AlbumItem outAlbum) {
        // Every new album joins typeAlbums and allAlbums. Fixed albums go into mainAlbums after
        // the all-media and videos entries, and regular albums go to the front of topAlbums, or to
        // the front of overflowAlbums once five are there.
        typeAlbums.add(outAlbum);
        allAlbums.add(outAlbum);
        String displayTitle = outAlbum.getAlbumName();

        if (AlbumNames.FIRST_FIXED_ALBUM_NAME.equals(displayTitle)) {
            fixedAlbumA = outAlbum;
            if (videosAlbum != null) {
                mainAlbums.add(2, outAlbum);
            } else {
                mainAlbums.add(1, outAlbum);
            }
        } else if (AlbumNames.SECOND_FIXED_ALBUM_NAME.equals(displayTitle)) {
            fixedAlbumB = outAlbum;

            // Fixed album B sits after all-media, videos and A: index 3 with both present, 1 with
            // neither, and 2 with one of them.
            if (fixedAlbumA != null && videosAlbum != null) {
                mainAlbums.add(3, outAlbum);
            } else if (fixedAlbumA == null && videosAlbum == null) {
                mainAlbums.add(1, outAlbum);
            } else {
                mainAlbums.add(2, outAlbum);
            }
        } else {
            // A size below 5 means no tile yet; with the tile present the size is 6, and the album
            // goes to overflow.
            if (topAlbums.size() < 5) {
                topAlbums.add(0, outAlbum);
            } else {
                overflowAlbums.add(0, outAlbum);

                // With exactly five regular albums and no tile there is nothing to drop; otherwise
                // the old tile goes before the new one, whose cover follows the album just put
                // first in overflow.
                if (overflowAlbum != null) {
                    topAlbums.remove(5);
                }

                overflowAlbum = new AlbumItem(5, overflowAlbums.get(0).getCoverPath(), "null", new AtomicInteger(0), new AtomicInteger(0));
                topAlbums.add(overflowAlbum);
            }
        }
    }

    public final void refreshSpecialAlbums() {
        // Recreates the special albums with current counts instead of adjusting them, assuming the
        // old all-media album sits at index 0 of mainAlbums and the old latest album at index 0 of
        // typeAlbums. With empty lists nothing changes.
        if (mediaList.size() > 0) {
            if (allMediaAlbum == null) {
                allMediaAlbum = new AlbumItem(1, "null", "null", new AtomicInteger(imageList.size()), new AtomicInteger(videoList.size()));
                mainAlbums.add(0, allMediaAlbum);
                albumsByType.put(1, allMediaAlbum);
            } else {
                mainAlbums.remove(0);
                allMediaAlbum = new AlbumItem(1, "null", "null", new AtomicInteger(imageList.size()), new AtomicInteger(videoList.size()));
                mainAlbums.add(0, allMediaAlbum);
                albumsByType.put(1, allMediaAlbum);
            }
            allMediaAlbum.setCover(mediaList.get(0));

            if (latestAlbum == null) {
                latestAlbum = new AlbumItem(6, "null", "null", new AtomicInteger(imageList.size()), new AtomicInteger(videoList.size()));
                typeAlbums.add(0, latestAlbum);
                albumsByType.put(6, latestAlbum);
            } else {
                typeAlbums.remove(0);
                latestAlbum = new AlbumItem(6, "null", "null", new AtomicInteger(imageList.size()), new AtomicInteger(videoList.size()));
                typeAlbums.add(0, latestAlbum);
                albumsByType.put(6, latestAlbum);
            }
            latestAlbum.setCover(mediaList.get(0));
        }

        if (videoList.size() > 0) {
            if (videosAlbum == null) {
                videosAlbum = new AlbumItem(2, "null", "null", new AtomicInteger(0), new AtomicInteger(videoList.size()));
                // Index 1 keeps the videos album right after the all-media album.
                mainAlbums.add(1, videosAlbum);
                albumsByType.put(videosAlbum.getBucketId(), videosAlbum);
            } else {
                mainAlbums.remove(videosAlbum);
                videosAlbum = new AlbumItem(2, "null", "null", new AtomicInteger(0), new AtomicInteger(videoList.size()));
                mainAlbums.add(1, videosAlbum);
                albumsByType.put(videosAlbum.getBucketId(), videosAlbum);
            }
            videosAlbum.setCover(videoList.get(0));
        }
    }

    public final void incrementCounts(AlbumItem outAlbum, MediaItem media) {
        // Only ImageItem and VideoItem are counted; any other MediaItem subtype, or a null album,
        // leaves the counts unchanged.
        if (outAlbum != null) {
            if (media instanceof ImageItem) {
                outAlbum.increaseImageCount();
            } else if (media instanceof VideoItem) {
                outAlbum.increaseVideoCount();
            }
        }
    }

    public final void decrementCounts(AlbumItem outAlbum, MediaItem media) {
        if (outAlbum != null) {
            if (media instanceof ImageItem) {
                outAlbum.decreaseImageCount();
            } else if (media instanceof VideoItem) {
                outAlbum.decreaseVideoCount();
            }
        }
    }

    public AlbumItem getAlbumByType(int displayType) {
        // Reads the published snapshot, so albums created since the last publishResults are not
        // found, and unknown keys return null.
        return publishedAlbumsByType.get(displayType);
    }

    public List<MediaItem> getMediaItems(AlbumItem outAlbum) {
        // A null album yields an empty list; otherwise it returns the bucket's published list.
        if (outAlbum != null && publishedMediaByType != null) {
            return publishedMediaByType.get(outAlbum.getBucketId());
        }
        return Collections.emptyList();
    }

    public List<AlbumItem> getPublishedAllAlbums() {
        return publishedAllAlbums;
    }

    public List<MediaItem> getFirstAlbumMedia() {
        // The first album in allAlbums is the bucket of the earliest item in mediaList at
        // processing time; albums added later go to the end.
        if (publishedAllAlbums.size() > 0) {
            AlbumItem album = publishedAllAlbums.get(0);
            return publishedMediaByType.get(album.getBucketId());
        }

        return Collections.emptyList();
    }

    public List<AlbumItem> getPublishedTopAlbums() {
        return publishedTopAlbums;
    }
}
