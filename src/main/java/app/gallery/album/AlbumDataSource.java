/*
 * Pages gallery albums to a Paging PositionalDataSource, reading them from the AlbumModel helper
 * of a classify dispatcher. The factory gets the dispatcher through AppInitializer, calls
 * waitForReady on it and builds a new source. Each source observes the dispatcher until its first
 * change, then detaches and invalidates so Paging asks the factory for a replacement. loadInitial
 * has to run before loadRange, since countAlbums is what fills albumList. mediaFilter 1 keeps
 * albums with images, 2 keeps albums with videos, and other values keep all.
 */
package app.gallery.album;

import android.content.Context;
import android.util.Log;

import androidx.paging.DataSource;
import androidx.paging.PositionalDataSource;
import androidx.startup.AppInitializer;

import app.gallery.album.model.AlbumModel;
import app.media.manager.MediaManager;

import com.fenvaro.lib.cgallery.datas.bean.AlbumItem;
import com.fenvaro.lib.cgallery.start.DataRepoInitializer;

import gallery.data.classify.AbstractClassifyDispatcher;
import gallery.data.classify.ClassifyObserver;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

public class AlbumDataSource extends PositionalDataSource<AlbumItem> implements ClassifyObserver {
	public AbstractClassifyDispatcher repository;

	public AlbumModel albumStore;

	public final int sourceType;

	public final int mediaFilter;
	
	/**
	 * Snapshot chosen by the last countAlbums call and paged by loadAlbums; it is an empty list
	 * until then.
	 */
	public List<AlbumItem> albumList;

	public final boolean groupedView;

	public AlbumDataSource(AbstractClassifyDispatcher repositoryHelper, int sourceType, int mediaFilter, boolean groupedView) {
		if (repositoryHelper != null) {
			this.repository = repositoryHelper;
			albumStore = (AlbumModel) this.repository.getHelper(AlbumDataSource.class);
			this.repository.addObserver(this);
		}
		this.sourceType = sourceType;
		this.mediaFilter = mediaFilter;
		albumList = new ArrayList<>();
		this.groupedView = groupedView;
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
	 * If the filtered list yields a different number of items than loadSize, the source
	 * invalidates itself instead of returning a short page. For example, 35 items come back
	 * instead of 40 when albums changed after counting.
	 */
	@Override
	public void loadInitial(PositionalDataSource.LoadInitialParams params, PositionalDataSource.LoadInitialCallback<AlbumItem> callback) {
		int totalCount = countAlbums();
		int position = computeInitialLoadPosition(params, totalCount);
		int loadSize = computeInitialLoadSize(params, position, totalCount);
		List<AlbumItem> items = loadAlbums(position, loadSize);
		if (items.size() == loadSize) {
			callback.onResult(items, position, totalCount);
		} else {
			invalidate();
		}
	}

	@Override
	public void loadRange(PositionalDataSource.LoadRangeParams params, PositionalDataSource.LoadRangeCallback<AlbumItem> callback) {
			callback.onResult(loadAlbums(params.startPosition,params.loadSize));
	}

	/**
	 * Returns 0 and leaves albumList as it was once the model is gone. Grouped view always uses
	 * the type albums. Otherwise sourceType 0, 1, 2 and 3 pick the main, top, overflow and all
	 * lists, and any other value keeps the previous albumList.
	 */
	private int countAlbums() {
		if (albumStore == null)
			return 0;
		if (groupedView) {
			albumList = albumStore.getPublishedTypeAlbums();
			if (mediaFilter == 1)  {
				int count = 0;
				for (AlbumItem album:albumList) {
					if (album.getImageCount() > 0)
						count++;
				}
				return count;
			}else if(mediaFilter == 2) {
				int count = 0;
				for (AlbumItem album:albumList) {
					if (album.getVideoCount() > 0)
						count++;
				}
				return count;
			}
			return albumList.size();
		}
		if (sourceType == 1) {
			albumList = albumStore.getPublishedTopAlbums();
		} else if (sourceType == 2) {
			albumList = albumStore.getPublishedOverflowAlbums();
		} else if (sourceType == 0) {
			albumList = albumStore.getPublishedMainAlbums();
		}else if (sourceType == 3) {
			albumList = albumStore.getPublishedAllAlbums();
		}
			// Every source type applies mediaFilter to the count, as loadAlbums does.
			if ((mediaFilter == 1)) {
				// A ConcurrentModificationException ends the scan early, and the count so far is
				// returned.
				int count = 0;
				try {
					for (AlbumItem album:albumList) {
						if (album.getImageCount() > 0)
							count++;
					}
				} catch (ConcurrentModificationException ex) {
					ex.printStackTrace();
				}
				return count;
			}else if((mediaFilter == 2)) {
				int count = 0;
				try {
					for (AlbumItem album:albumList) {
						if (album.getVideoCount() > 0)
							count++;
					}
				} catch (ConcurrentModificationException ex) {
					ex.printStackTrace();
				}
				return count;
			}
		return albumList.size();
	}

	/**
	 * Scans albumList from the start, keeping albums that pass mediaFilter and adding each through
	 * clone(), and returns up to loadCount of them from filtered position startPosition.
	 */
	private List<AlbumItem> loadAlbums(int startPosition, int loadCount) {
		List<AlbumItem> items = new ArrayList<>();
		int totalCount = albumList.size();
		// Stops once startPosition + loadCount albums qualify. Example: start 20 and count 10 with
		// images only gather the first 30 image albums and return the last 10. With 25 qualifying
		// it returns 5, and with 15 the min gives an empty list.
		for (int index = 0; index < totalCount && items.size() < startPosition + loadCount; index++) {
			// totalCount is read before the loop, so a list that shrinks meanwhile throws here;
			// the exception is logged and the scan goes on.
			try {
				AlbumItem item  = albumList.get(index);
				if (mediaFilter == 1)  {
					if (item.getImageCount() > 0)
						items.add(item.clone());
				}else if (mediaFilter == 2) {
					if (item.getVideoCount() > 0) 
						items.add(item.clone());
				}else {
					items.add(item.clone());
				}
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			} catch (ConcurrentModificationException ex) {
				Log.e("AlbumDataSource", ex.getMessage());
			}
		}
		return new ArrayList<>(items.subList(Math.min(startPosition, items.size()), items.size()));
	}

	public final static class AlbumDataSourceFactory extends DataSource.Factory<Integer, AlbumItem> {
		public final int sourceType;
		public final int mediaFilter;
		public final Context context;
		public final boolean groupedView;

		public AlbumDataSourceFactory(Context context, int sourceType, int mediaFilter, boolean groupedView) {
			this.sourceType = sourceType;
			this.mediaFilter = mediaFilter;
			this.context = context;
			this.groupedView = groupedView;
		}

		@Override
		public DataSource<Integer, AlbumItem> create() {
			// A null dispatcher yields a source without a model, which counts 0 and loads empty
			// pages.
			AbstractClassifyDispatcher repository = AppInitializer.getInstance(context).initializeComponent(DataRepoInitializer.class)
					.getListener();
			if (repository != null) {
				repository.waitForReady();
			}
			return new AlbumDataSource(repository, sourceType, mediaFilter, groupedView);
		}
	}

}
