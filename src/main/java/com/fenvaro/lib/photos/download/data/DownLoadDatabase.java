package com.fenvaro.lib.photos.download.data;

import androidx.room.RoomDatabase;

import app.sticker.db.PosterRepository;

/**
 * Room database whose only declared DAO is the poster repository.
 */
public abstract class DownLoadDatabase extends RoomDatabase {

    public abstract PosterRepository getDownloadDao();

}
