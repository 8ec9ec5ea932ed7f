/*
 * Pages the media of one album, or of the album holding a chosen item, to a Paging
 * PositionalDataSource, reading lists from the AlbumModel helper of a classify dispatcher. The
 * factory picks a constructor from the album, target item and position callback it holds. The
 * constructor resolves currentAlbum, registers as observer and runs loadInitialPosition, which
 * stores the target's index in startPosition and reports it to the IndexListener. loadInitial then
 * starts the first page near startPosition rather than where Paging asked, and both loads go
 * through the private loadRange. On the first dispatcher change the source detaches and
 * invalidates.
 */
package app.gallery.album;

import android.content.Context;

import androidx.core.util.Pair;
import androidx.paging.DataSource;
import androidx.paging.PositionalDataSource;
import androidx.startup.AppInitializer;

import app.gallery.album.model.AlbumModel;
import app.media.manager.MediaManager;
import app.media.ui.IndexListener;

import com.fenvaro.lib.cgallery.datas.bean.AlbumItem;
import com.fenvaro.lib.cgallery.datas.bean.ImageItem;
import com.fenvaro.lib.cgallery.datas.bean.MediaItem;
import com.fenvaro.lib.cgallery.datas.bean.VideoItem;
import com.fenvaro.lib.cgallery.start.DataRepoInitializer;

import gallery.data.classify.AbstractClassifyDispatcher;
import gallery.data.classify.ClassifyObserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.ConcurrentModificationException;
import java.util.List;

public final class AlbumMediaDataSource extends PositionalDataSource<MediaItem> implements ClassifyObserver {
	public AbstractClassifyDispatcher repository;
	public AlbumModel albumStore;

	/**
	 * Set from topViewType; stays 0 when no dispatcher was given. 1 limits to images, 2 to videos,
	 * and other values keep all media.
	 */
	public int mediaType;

	public AlbumItem currentAlbum;
	/**
	 * Index of the target item found by loadInitialPosition; 0 when there is no callback or the
	 * item was not found.
	 */
	public int startPosition = 0;

	/**
	 * Used when no position callback exists, so loadInitialPosition returns at once.
	 */
	private AlbumMediaDataSource(AlbumItem media, int topViewType, AbstractClassifyDispatcher helper) {
		this(media, topViewType, helper, (Pair<MediaItem, IndexListener>) null);
	}

	/**
	 * Without a dispatcher nothing is set, so the source counts 0 and loads nothing. currentAlbum
	 * is whatever getAlbumByType returns for the given album's type, and it may be null.
	 */
	private AlbumMediaDataSource(AlbumItem media, int topViewType, AbstractClassifyDispatcher helper, Pair<MediaItem, IndexListener> callback) {
		if (helper != null) {
			repository = helper;
			mediaType = topViewType;
			albumStore = (AlbumModel) repository.getHelper(AlbumMediaDataSource.class);
			if (media != null && albumStore != null) {
				currentAlbum = albumStore.getAlbumByType(media.getType());
			}
			repository.addObserver(this);
			loadInitialPosition(callback);
		}
	}

	/**
	 * Same steps as the album constructor, except the album is found by passing the item's bucket
	 * id to getAlbumByType.
	 */
	private AlbumMediaDataSource(MediaItem media, int topViewType, AbstractClassifyDispatcher helper, Pair<MediaItem, IndexListener> callback) {
		if (helper != null) {
			repository = helper;
			mediaType = topViewType;
			albumStore = (AlbumModel) repository.getHelper(AlbumMediaDataSource.class);
			if (albumStore != null && media != null) {
				currentAlbum = albumStore.getAlbumByType(media.getBucketId());
			}
			repository.addObserver(this);
			loadInitialPosition(callback);
		}
	}

	@Override
	public void onChanged() {
		if (repository != null) {
			repository.removeObserver(this);
		}
		if (albumStore != null) {
			albumStore = null;
		}
		invalidate();
	}


	/**
	 * Replaces the requested start with startPosition while keeping the requested size, page size
	 * and placeholder flag. computeInitialLoadPosition then rounds the target index down to a page
	 * boundary, so the target lands in the first page. For example, index 57 with pageSize 10
	 * gives 50 when enough items follow.
	 */
	@Override
	public void loadInitial(PositionalDataSource.LoadInitialParams params, PositionalDataSource.LoadInitialCallback<MediaItem> callback) {
		int totalCount = countItems(currentAlbum);
		PositionalDataSource.LoadInitialParams p = new PositionalDataSource.LoadInitialParams(startPosition, params.requestedLoadSize, params.pageSize, params.placeholdersEnabled);
		int position = computeInitialLoadPosition(p, totalCount);
		int loadSize = computeInitialLoadSize(p, position, totalCount);
		List<MediaItem> items = loadRange(currentAlbum, position, loadSize);
		// loadRange can exceed loadSize only when loadSize is 0, because it checks its count after
		// adding an item. A shorter list, such as one cut off by invalidation, is still passed on.
		if (items.size() <= loadSize) {
			callback.onResult(items, position, totalCount);
		} else {
			invalidate();
		}
	}

	@Override
	public void loadRange(PositionalDataSource.LoadRangeParams params, PositionalDataSource.LoadRangeCallback<MediaItem> callback) {
		callback.onResult(loadRange(currentAlbum, params.startPosition, params.loadSize));
	}

	/**
	 * Type 2 albums count videos whatever mediaType is. Other albums count images, videos or all
	 * media according to mediaType.
	 */
	private int countItems(AlbumItem item) {
		if (albumStore == null)
			return 0;
		if (item == null)
			return 0;
		if (item.getType() == 2) {
			return item.getVideoCount();
		} else {
			if (mediaType == 1) {
				return item.getImageCount();
			} else if (mediaType == 2) {
				return item.getVideoCount();
			} else {
				return item.getMediaCount();
			}
		}
	}

	/**
	 * Picks the source list by album type. Types 1 and 6 use the model's whole image, video or
	 * media result according to mediaType, and type 2 uses the video result. Any other type uses
	 * the album's own items filtered by instanceof. The method then copies up to loadCount items
	 * from startPosition on.
	 */
	private List<MediaItem> loadRange(AlbumItem item, int startPosition, int loadCount) {
		List<MediaItem> items = new ArrayList<>();
		if (albumStore == null)
			return items;
		List<MediaItem> sortedItems = new ArrayList<>();
		if (item == null)
			return items;
		if (item.getType() == 1 || item.getType() == 6) {
			if (mediaType == 1) {
				sortedItems.addAll(albumStore.getImageResult());
			} else if (mediaType == 2) {
				sortedItems.addAll(albumStore.getVideoResult());
			} else {
				// Only this branch keeps the model's list itself rather than a copy into
				// sortedItems. It may therefore be null, which the check below turns into an empty
				// result.
				sortedItems = albumStore.getMediaResult();
			}
		} else if (item.getType() == 2) {
				sortedItems.addAll(albumStore.getVideoResult());
		}else {
			// On a concurrent change the unfiltered album list is used as is
			try {
				sortedItems = albumStore.getMediaItems(item);
				List<MediaItem> items1 = new ArrayList<>();
				if (mediaType == 1) {
					for (MediaItem media:sortedItems) {
						if (media instanceof ImageItem) {
							items1.add(media);
						}
					}
					sortedItems = items1;
				} else if (mediaType == 2) {
					for (MediaItem media:sortedItems) {
						if (media instanceof VideoItem) {
							items1.add(media);
						}
					}
					sortedItems = items1;
				}
			} catch (ConcurrentModificationException ex) {
				ex.printStackTrace();
			}
		}

		if (sortedItems != null) {
			int count = 0;
			int totalCount = sortedItems.size();
			try {
				// Stops once the source is invalidated and returns the items gathered so far. A
				// start at or past the end gives an empty result.
				for (int j = startPosition; j < totalCount; j++) {
					if (isInvalid()) {
						break;
					}
					try {
						MediaItem media = sortedItems.get(j);
						count++;
						items.add(media);
					} catch (IndexOutOfBoundsException e) {
						e.printStackTrace();
					}
					if (count == loadCount) {
						break;
					}
				}
			} catch (ConcurrentModificationException ex) {
				ex.printStackTrace();
			}
		}
		return items;
	}

	// Finds the position of the requested item so paging starts there
	private void loadInitialPosition(Pair<MediaItem, IndexListener> callback) {
		// Runs only when the pair has both an item and a listener and the model is present. The
		// list searched follows the album: the first album's media when currentAlbum is null, the
		// media result for type 1, the video result for type 2, and the album's items otherwise.
		// Type 6 takes this last branch, unlike in loadRange. Image and video sublists are split
		// out so the search runs on the list that mediaType pages over.
		if (callback != null && callback.first != null && callback.second != null && albumStore != null) {
			List<MediaItem> data = new ArrayList<>();
			List<MediaItem> imageItems = new ArrayList<>();
			List<MediaItem> videoItems = new ArrayList<>();
			if (currentAlbum == null) {
				List<MediaItem> dataList = albumStore.getFirstAlbumMedia();
				if (dataList != null) {
					try {
						for (MediaItem item : dataList) {
							if (item instanceof ImageItem)
								imageItems.add(item);
							else if (item instanceof VideoItem)
								videoItems.add(item);
						}
					} catch (ConcurrentModificationException ex) {
						ex.printStackTrace();
					}
					if (mediaType == 0) {
						// The comparator calls arg1.compareTo(arg0), so the list must be in
						// descending compareTo order for the binary search to hold, and a null on
						// either side counts as equal. A missing item gives a negative result that
						// Math.max turns into 0, so paging starts at the top. A mediaType outside
						// 0 to 2 leaves startPosition at 0 and never calls the listener.
						startPosition = Math.max(Collections.binarySearch(dataList, callback.first, new Comparator<MediaItem>() {
							@Override
							public int compare(MediaItem arg0, MediaItem arg1) {
								if (arg1 != null && arg0 != null) {
									return arg1.compareTo(arg0);
								}
								return 0;
							}
						}), 0);
						callback.second.onIndexChanged(startPosition);
					} else if (mediaType == 1) {
						startPosition = Math.max(Collections.binarySearch(imageItems, callback.first, new Comparator<MediaItem>() {
							@Override
							public int compare(MediaItem arg0, MediaItem arg1) {
								if (arg1 != null && arg0 != null) {
									return arg1.compareTo(arg0);
								}
								return 0;
							}
						}), 0);
						callback.second.onIndexChanged(startPosition);
					} else if (mediaType == 2) {
						startPosition = Math.max(Collections.binarySearch(videoItems, callback.first, new Comparator<MediaItem>() {
							@Override
							public int compare(MediaItem arg0, MediaItem arg1) {
								if (arg1 != null && arg0 != null) {
									return arg1.compareTo(arg0);
								}
								return 0;
							}
						}), 0);
						callback.second.onIndexChanged(startPosition);
					}

				}
			} else {
				if (currentAlbum.getType() == 1) {

					List<MediaItem> items = albumStore.getMediaResult();
					if (items != null) {
						try {
							for (MediaItem item : items) {
								if (item instanceof ImageItem)
									imageItems.add(item);
								else if (item instanceof VideoItem)
									videoItems.add(item);
							}
						} catch (ConcurrentModificationException ex) {
							ex.printStackTrace();
						}
						if (mediaType == 0) {
							startPosition = Math.max(Collections.binarySearch(items, callback.first, new Comparator<MediaItem>() {
								@Override
								public int compare(MediaItem arg0, MediaItem arg1) {
									if (arg1 != null && arg0 != null) {
										return arg1.compareTo(arg0);
									}
									return 0;
								}
							}), 0);
							callback.second.onIndexChanged(startPosition);
						} else if (mediaType == 1) {
							startPosition = Math.max(Collections.binarySearch(imageItems, callback.first, new Comparator<MediaItem>() {
								@Override
								public int compare(MediaItem arg0, MediaItem arg1) {
									if (arg1 != null && arg0 != null) {
										return arg1.compareTo(arg0);
									}
									return 0;
								}
							}), 0);
							callback.second.onIndexChanged(startPosition);
						} else if (mediaType == 2) {
							startPosition = Math.max(Collections.binarySearch(videoItems, callback.first, new Comparator<MediaItem>() {
								@Override
								public int compare(MediaItem arg0, MediaItem arg1) {
									if (arg1 != null && arg0 != null) {
										return arg1.compareTo(arg0);
									}
									return 0;
								}
							}), 0);
							callback.second.onIndexChanged(startPosition);
						}
					}
				} else if (currentAlbum.getType() == 2) {
					// Searches the video result whatever mediaType is, as countItems and loadRange
					// also use only videos for type 2 albums.
					data.addAll(albumStore.getVideoResult());
					startPosition = Math.max(Collections.binarySearch(data, callback.first, new Comparator<MediaItem>() {
						@Override
						public int compare(MediaItem arg0, MediaItem arg1) {
							if (arg1 != null && arg0 != null) {
								return arg1.compareTo(arg0);
							}
							return 0;
						}
					}), 0);
					callback.second.onIndexChanged(startPosition);
				} else {
					List<MediaItem> items = albumStore.getMediaItems(currentAlbum);
					if (items != null) {
						try {
							for (MediaItem item : items) {
								if (item instanceof ImageItem)
									imageItems.add(item);
								else if (item instanceof VideoItem)
									videoItems.add(item);
							}
						} catch (ConcurrentModificationException ex) {
							ex.printStackTrace();
						}
						if (mediaType == 0) {
							startPosition = Math.max(Collections.binarySearch(items, callback.first, new Comparator<MediaItem>() {
								@Override
								public int compare(MediaItem arg0, MediaItem arg1) {
									if (arg1 != null && arg0 != null) {
										return arg1.compareTo(arg0);
									}
									return 0;
								}
							}), 0);
							callback.second.onIndexChanged(startPosition);
						} else if (mediaType == 1) {
							startPosition = Math.max(Collections.binarySearch(imageItems, callback.first, new Comparator<MediaItem>() {
								@Override
								public int compare(MediaItem arg0, MediaItem arg1) {
									if (arg1 != null && arg0 != null) {
										return arg1.compareTo(arg0);
									}
									return 0;
								}
							}), 0);
							callback.second.onIndexChanged(startPosition);
						} else if (mediaType == 2) {
							startPosition = Math.max(Collections.binarySearch(videoItems, callback.first, new Comparator<MediaItem>() {
								@Override
								public int compare(MediaItem arg0, MediaItem arg1) {
									if (arg1 != null && arg0 != null) {
										return arg1.compareTo(arg0);
									}
									return 0;
								}
							}), 0);
							callback.second.onIndexChanged(startPosition);
						}
					}
				}
			}

		}
	}

	/**
	 * Keeps the settings from one of three constructors. Only the first sets targetMedia and
	 * leaves albumItem null, and create uses exactly that to choose the item-based data source
	 * constructor.
	 */
	public final static class AlbumMediaFactory extends DataSource.Factory<Integer, MediaItem> {
		public Context context;
		/**
		 * create passes this value as topViewType, so it becomes the data source's mediaType.
		 */
		public int pageSize;
		public AlbumItem albumItem;
		public MediaItem targetMedia;
		public Pair<MediaItem, IndexListener> positionCallback;
		
		public AlbumMediaFactory(Context context, int pageSize, MediaItem targetMedia, Pair<MediaItem, IndexListener> positionCallback) {
			this.pageSize = pageSize;
			this.positionCallback = positionCallback;
			this.targetMedia = targetMedia;
			this.context = context;
		}
		
		public AlbumMediaFactory(Context context,AlbumItem albumItem, int pageSize) {
			this.albumItem = albumItem;
			this.pageSize = pageSize;
			this.context = context;
		}
		
		public AlbumMediaFactory(Context context,AlbumItem albumItem, int pageSize,Pair<MediaItem, IndexListener> positionCallback) {
			this.albumItem = albumItem;
			this.pageSize = pageSize;
			this.positionCallback = positionCallback;
			this.context = context;
		}
		
        
		
		@Override
		public DataSource<Integer, MediaItem> create() {
			AbstractClassifyDispatcher repository = AppInitializer.getInstance(context).initializeComponent(DataRepoInitializer.class)
					.getListener();
			if (repository != null) {
				repository.waitForReady();
			}
			 // With no album but a target item, the album is found from the item's bucket id. With
			 // neither, currentAlbum stays null, so counts and pages are empty.
			 // loadInitialPosition still searches the first album's media when a callback is set.
			 if (albumItem == null&&targetMedia != null) {
				 return new AlbumMediaDataSource(targetMedia,pageSize,repository,positionCallback);
			}else {
				if (positionCallback != null) {
					return new AlbumMediaDataSource(albumItem, pageSize, repository, positionCallback);
				}else {
					return new AlbumMediaDataSource(albumItem, pageSize, repository);
				}
			}
		}

	}
}
