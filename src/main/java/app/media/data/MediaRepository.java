/*
 * Storage contract for image and video records. It offers lookups by id, path, bucket id, hidden
 * or deleted state, album membership and time cutoff, plus insert, update, save and delete in
 * single and list forms. MediaManager obtains it from the Room database's DAO. RenameAlbumTask
 * reads records by bucket and rewrites them, and ExpiredMediaCleaner reads the older-than lists
 * and batch-deletes them.
 */
package app.media.data;

import com.fenvaro.lib.cgallery.datas.bean.ImageItem;
import com.fenvaro.lib.cgallery.datas.bean.VideoItem;

import java.util.List;

public interface MediaRepository {

    List<ImageItem> getAllImages();

    ImageItem getImageById(long id);

    ImageItem getImageByPath(String path);

    List<VideoItem> getAllVideos();

    VideoItem getVideoById(long id);

    VideoItem getVideoByPath(String path);

    List<ImageItem> getImagesByBucket(int bucketId);

    List<ImageItem> getHiddenImages();

    List<VideoItem> getHiddenVideos();

    List<ImageItem> getDeletedImages();

    List<ImageItem> getImagesNotInAlbum();

    List<VideoItem> getVideosNotInAlbum();

    List<VideoItem> getDeletedVideos();

    List<VideoItem> getVideosByBucket(int bucketId);

    List<ImageItem> getImagesNewerThan(long endMs);

    List<ImageItem> getImagesOlderThan(long endMs);

    List<VideoItem> getVideosNewerThan(long endMs);

    List<VideoItem> getVideosOlderThan(long endMs);

    /**
     * Single-item insert, used when a move gives a record a new MediaStore id.
     */
    void insertImage(ImageItem item);

    void saveImages(List<ImageItem> items);

    void insertVideo(VideoItem item);

    void updateImage(ImageItem item);

    void updateImages(List<ImageItem> item);

    void updateVideo(VideoItem item);

    void updateVideos(List<VideoItem> item);

    void saveVideos(List<VideoItem> items);

    void deleteImage(ImageItem item);

    void deleteImages(List<ImageItem> items);

    void deleteVideo(VideoItem item);

    void deleteVideos(List<VideoItem> items);
}
