/*
 * Looks up single media items or album summaries off the main thread and delivers them through
 * LiveData. Each method runs a one-shot Observable on an io thread that emits its result wrapped
 * in MaybeValue, so an absent result can pass through RxJava. The result is then unwrapped on the
 * main-thread executor and posted, with null meaning nothing was found. loadAlbumByPath queries
 * MediaStore directly. loadMediaByUri classifies the URI with uriMatcher or by the file name's
 * type and reads from the app's MediaRepository.
 */
package gallery.viewmodel;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Consumer;
import androidx.arch.core.executor.ArchTaskExecutor;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.startup.AppInitializer;

import com.fenvaro.lib.cgallery.datas.bean.AlbumItem;
import com.fenvaro.lib.cgallery.datas.bean.ImageItem;
import com.fenvaro.lib.cgallery.datas.bean.MediaItem;
import com.fenvaro.lib.cgallery.datas.bean.VideoItem;
import com.fenvaro.lib.cgallery.start.DataRepoInitializer;

import app.media.data.MaybeValue;
import app.media.data.MediaRepository;
import app.media.manager.MediaManager;
import app.media.util.MediaTypeUtils;

import androidx.lifecycle.MutableLiveData;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class MediaLookupViewModel extends ViewModel {

    /**
     * Match codes: 1 for an image content URI and 2 for a video content URI, each ending in a
     * numeric id. Anything else gives NO_MATCH (-1).
     */
    public final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    public MediaLookupViewModel() {
        uriMatcher.addURI("media", "/external/images/media/#", 1);
        uriMatcher.addURI("media", "/external/video/media/#", 2);
    }

    /**
     * Builds an AlbumItem summarizing the images and videos whose file path starts with path. The
     * album holds both counts, and its cover is chosen from the first image row and the first
     * video row. No matches and any failure both yield null.
     */
    public LiveData<AlbumItem> loadAlbumByPath(ContentResolver resolver, String path) {
        MutableLiveData<AlbumItem> liveData = new MutableLiveData<>();
        Observable<MaybeValue<AlbumItem>> flowable = Observable.create(new ObservableOnSubscribe<MaybeValue<AlbumItem>>() {
            @Override
            public void subscribe(ObservableEmitter<MaybeValue<AlbumItem>> emitter) {
                MediaItem cover = null;
                int imageCount = 0;
                int videoCount = 0;
                if (path != null) {
                    // The LIKE pattern is a prefix match, so files in subfolders of path match
                    // too. Rows come newest first by date taken, with ties broken by higher id, so
                    // the first row is the image cover candidate.
                    Cursor cursor = resolver.query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            ImageItem.PROJECTION,
                            MediaStore.Images.Media.DATA + " LIKE ?",
                            new String[]{path + "%"},
                            MediaStore.Images.Media.DATE_TAKEN + " DESC, " + MediaStore.Images.Media._ID + " DESC");
                    if (cursor != null) {
                        try {
                            if (cursor.moveToFirst()) {
                                cover = ImageItem.fromCursor(cursor);
                                // getCount is the total number of matching rows, not just the one
                                // row read.
                                imageCount = cursor.getCount();
                            }
                        } catch (Throwable tx) {
                            // The cursor is closed and any close error swallowed, so the original
                            // error is rethrown; Observable.create routes it to the error consumer
                            // below.
                            if (cursor != null) {
                                try {
                                    cursor.close();
                                } catch (Throwable tx1) {
                                }
                            }
                            throw tx;
                        }
                    }

                    // On the success path the cursor is closed here; the catch path has already
                    // closed it and rethrown.
                    if (cursor != null) {
                        cursor.close();
                    }

                    cursor = resolver.query(
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            VideoItem.PROJECTION,
                            MediaStore.Video.Media.DATA + " LIKE ?",
                            new String[]{path + "%"},
                            MediaStore.Video.Media.DATE_TAKEN + " DESC, " + MediaStore.Video.Media._ID + " DESC"
                    );

                    if (cursor != null) {
                        try {
                            if (cursor.moveToFirst()) {
                                VideoItem videoItem = VideoItem.fromCursor(cursor);
                                videoCount = cursor.getCount();
                                // The newer of the two first entries becomes the cover.
                                if (cover != null && videoItem != null) {
                                    // compareTo below 0 means the image ranks below the video, so
                                    // the video becomes the cover.
                                    if (cover.compareTo(videoItem) < 0) {
                                        cover = videoItem;
                                    }
                                } else if (cover == null) {
                                    cover = videoItem;
                                }
                            }
                        } catch (Throwable tx) {
                            if (cursor != null) {
                                try {
                                    cursor.close();
                                } catch (Throwable ignorable) {
                                }
                            }
                            throw tx;
                        }
                    }

                    if (cursor != null) {
                        cursor.close();
                    }
                }

                // Timestamp, width and height are copied from the cover onto the album, alongside
                // the counts from the two queries.
                if (cover != null) {
                    AlbumItem target = new AlbumItem(cover, imageCount, videoCount);
                    target.setTimestamp(cover.getTimestamp());
                    target.setWidth(cover.getWidth());
                    target.setHeight(cover.getHeight());
                    emitter.onNext(new MaybeValue<>(target));
                } else {
                    // MaybeValue carries the null because RxJava 2 does not allow null in onNext.
                    emitter.onNext(new MaybeValue<AlbumItem>(null));
                    emitter.onComplete();
                }
            }
        });
        flowable.subscribeOn(Schedulers.io())
                .observeOn(Schedulers.from(ArchTaskExecutor.getMainThreadExecutor()))
                .subscribe(new Consumer<MaybeValue<AlbumItem>>() {

                    @Override
                    public void accept(MaybeValue<AlbumItem> albumItemMaybeValue) {
                        AlbumItem item = albumItemMaybeValue.getNullableValue();
                        liveData.postValue(item);
                    }
                }, new Consumer<Throwable>() {

                    @Override
                    public void accept(Throwable throwable) {
                        // Any exception, such as a failed query, is posted as null, the same as no
                        // match.
                        liveData.postValue(null);
                    }
                });
        return liveData;
    }

    /**
     * Resolves a URI to a stored ImageItem or VideoItem. Content URIs with an id are looked up by
     * id, and any other URI by the file name in its path. Null is posted when the URI or
     * repository is null, the type is neither image nor video, or no row matches.
     */
    public LiveData<MediaItem> loadMediaByUri(Context context, ContentResolver r, Uri uri) {
        MutableLiveData<MediaItem> liveData = new MutableLiveData<>();
        Observable<MaybeValue<MediaItem>> flowable = Observable.create(new ObservableOnSubscribe<MaybeValue<MediaItem>>() {
            @Override
            public void subscribe(ObservableEmitter<MaybeValue<MediaItem>> emitter) {
                // The MediaManager is fetched inside subscribe, so any first-time initialization
                // runs on the io thread.
                MediaManager manager = AppInitializer.getInstance(context).initializeComponent(DataRepoInitializer.class);
                MediaRepository mediaDao = manager.getMediaDao();
                if (uri != null && mediaDao != null) {
                    int match = uriMatcher.match(uri);
                    if (match == 1) {
                        // parseId reads the last path segment as a number; for example, a URI
                        // ending in images/media/42 gives 42.
                        long id = ContentUris.parseId(uri);
                        ImageItem item = mediaDao.getImageById(id);
                        if (item != null) {
                            emitter.onNext(new MaybeValue<MediaItem>(item));
                        } else {
                            emitter.onNext(new MaybeValue<MediaItem>(null));
                        }
                        emitter.onComplete();
                        return;
                    } else if (match == 2) {
                        long id = ContentUris.parseId(uri);
                        VideoItem item = mediaDao.getVideoById(id);
                        if (item != null) {
                            emitter.onNext(new MaybeValue<MediaItem>(item));
                        } else {
                            emitter.onNext(new MaybeValue<MediaItem>(null));
                        }
                        emitter.onComplete();
                        return;
                    } else {
                        // Only the last path component is kept, for example
                        // /storage/Pictures/a.jpg becomes a.jpg, and that name is what
                        // getImageByPath or getVideoByPath receives.
                        String path = org.apache.commons.io.FilenameUtils.getName(uri.getPath());
                        MediaTypeUtils.MediaTypeInfo info = MediaTypeUtils.parse(path);
                        // A name whose type cannot be parsed, or that is neither image nor video,
                        // falls through to the null emission below.
                        if (info != null) {
                            if (MediaTypeUtils.isImage(info.type)) {
                                ImageItem item = mediaDao.getImageByPath(path);
                                if (item != null) {
                                    emitter.onNext(new MaybeValue<MediaItem>(item));
                                } else {
                                    emitter.onNext(new MaybeValue<MediaItem>(null));
                                }
                                emitter.onComplete();
                                return;
                            } else if (MediaTypeUtils.isVideo(info.type)) {
                                VideoItem item = mediaDao.getVideoByPath(path);
                                if (item != null) {
                                    emitter.onNext(new MaybeValue<MediaItem>(item));
                                } else {
                                    emitter.onNext(new MaybeValue<MediaItem>(null));
                                }
                                emitter.onComplete();
                                return;
                            }
                        }
                    }
                }

                // Reached by every case that did not return early, including a null uri or
                // repository.
                emitter.onNext(new MaybeValue<MediaItem>(null));
                emitter.onComplete();
            }
        });
        flowable.subscribeOn(Schedulers.io())
                .observeOn(Schedulers.from(ArchTaskExecutor.getMainThreadExecutor()))
                .subscribe(new Consumer<MaybeValue<MediaItem>>() {

                    @Override
                    public void accept(MaybeValue<MediaItem> mediaItemMaybeValue) {
                        MediaItem mi = mediaItemMaybeValue.getNullableValue();
                        liveData.postValue(mi);
                    }
                });
        return liveData;
    }
}
