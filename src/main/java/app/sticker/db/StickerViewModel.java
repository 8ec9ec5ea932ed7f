/*
 * Exposes the download database to UI code as LiveData streams of sticker groups and stickers.
 * Every getter goes through getDao, which looks up the shared DownloadDbHelper singleton with the
 * application context, and returns the DAO's query unchanged.
 */
package app.sticker.db;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import app.sticker.entity.FreeSticker;
import app.sticker.entity.PosterSticker;
import app.sticker.entity.SplicingSticker;
import app.sticker.entity.Sticker;
import app.sticker.entity.StickerGroup;

import java.util.List;

public class StickerViewModel extends AndroidViewModel {

    public StickerViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Calls getInstance on every use, so the helper is created on first access and the static
     * context stays set for the helper's own fallback.
     */
    public final PosterRepository getDao(){
        return DownloadDbHelper.getInstance(getApplication()).getDao();
    }

    public LiveData<List<StickerGroup>> getStickerGroups() {
        return getDao().getStickerGroupsLive();
    }

    public LiveData<List<StickerGroup>> getDownloadedStickerGroups() {
        return getDao().getDownloadedStickerGroupsLive();
    }

    /**
     * Matches one group by its file name rather than by group name.
     */
    public LiveData<StickerGroup> getStickerGroup(String fileName) {
        return getDao().watchStickerGroupByFileName(fileName);
    }

    public LiveData<List<Sticker>> getStickers(String groupName) {
        return getDao().getStickersLiveByGroupName(groupName);
    }

    public LiveData<List<SplicingSticker>> getSplicingStickers(String groupName) {
        return getDao().getSplicingStickersLiveByGroupName(groupName);
    }

    public LiveData<List<PosterSticker>> getPosterStickers(String groupName) {
        return getDao().getPosterStickersLiveByGroupName(groupName);
    }


    public LiveData<List<FreeSticker>> getFreeStickers() {
        return getDao().getFreeStickersLive();
    }

}
