/*
 * Room database over eight sticker, free, poster and splicing entity tables at schema version 5,
 * with schema export turned off; Room generates the concrete class, and getDownloadDao returns the
 * PosterRepository DAO.
 */
package com.fenvaro.lib.photos.download.data;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import app.sticker.db.PosterRepository;
import app.sticker.entity.FreeGroup;
import app.sticker.entity.FreeSticker;
import app.sticker.entity.PosterGroup;
import app.sticker.entity.PosterSticker;
import app.sticker.entity.SplicingGroup;
import app.sticker.entity.SplicingSticker;
import app.sticker.entity.Sticker;
import app.sticker.entity.StickerGroup;

@Database(entities = {StickerGroup.class, Sticker.class, FreeGroup.class, FreeSticker.class, PosterGroup.class,
        PosterSticker.class, SplicingGroup.class, SplicingSticker.class}, version = 5, exportSchema = false)
public abstract class DownLoadDatabase extends RoomDatabase {

    public abstract PosterRepository getDownloadDao();

}
