/*
 * Declares the Room database for the gallery's media tables and exposes one accessor for its
 * data-access object.
 */
package com.fenvaro.lib.cgallery.datas.sync;

import androidx.room.RoomDatabase;

import app.media.data.MediaRepository;

public abstract class AppMediaDatabase extends RoomDatabase {
    public abstract MediaRepository getMediaDao();
}
