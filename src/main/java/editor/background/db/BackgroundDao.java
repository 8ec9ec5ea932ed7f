/*
 * Declares the data access contract for background groups and their items: reads return observable
 * LiveData lists, and writes take whole lists.
 */
package editor.background.db;

import androidx.lifecycle.LiveData;

import app.editor.background.BackgroundGroup;
import app.editor.background.BackgroundItem;

import java.util.List;

public interface BackgroundDao {
    LiveData<List<BackgroundGroup>> getAllGroups();

    void insertGroups(List<BackgroundGroup> groups);

    LiveData<List<BackgroundItem>> getBackgroundsByGroup(String groupName);

    void insertBackgrounds(List<BackgroundItem> backgrounds);
}
