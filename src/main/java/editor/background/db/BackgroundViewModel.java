/*
 * Exposes background groups to the UI as LiveData, fetching the DAO from the shared
 * BackgroundDatabase on every call instead of keeping database state in the ViewModel.
 */
package editor.background.db;

import android.app.Application;

import androidx.lifecycle.LiveData;

import app.editor.background.BackgroundGroup;

import java.util.List;

public class BackgroundViewModel extends androidx.lifecycle.AndroidViewModel {

    public BackgroundViewModel(Application application) {
        super(application);
    }

    public BackgroundDao getDao() {
        return BackgroundDatabase.getInstance(getApplication()).getBackgroundDao();
    }

    public LiveData<List<BackgroundGroup>> getBackgroundGroups() {
        return getDao().getAllGroups();
    }
}
