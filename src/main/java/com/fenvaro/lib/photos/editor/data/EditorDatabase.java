/*
 * Abstract Room database whose only accessor, getDao, EditorDatabase_Impl implements.
 */
package com.fenvaro.lib.photos.editor.data;

import androidx.room.RoomDatabase;

import editor.background.db.BackgroundDao;

public abstract class EditorDatabase extends RoomDatabase {

    public abstract BackgroundDao getDao();
}
