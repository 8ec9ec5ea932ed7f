/*
 * Declares the Room queries for four shop catalogues (sticker packs, free backgrounds, posters,
 * splicing), each pairing a group table with an item table. Each catalogue gets an @Insert,
 * @Update methods matched by primary key id and lookups by id. The item tables also get lookups by
 * fileName and position-ordered lists. Methods returning a single row give null when nothing
 * matches, and the LiveData methods are re-run by Room, re-emitting whenever a table they read
 * changes.
 */
package app.sticker.db;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import app.sticker.entity.FreeGroup;
import app.sticker.entity.FreeSticker;
import app.sticker.entity.PosterGroup;
import app.sticker.entity.PosterSticker;
import app.sticker.entity.SplicingGroup;
import app.sticker.entity.SplicingSticker;
import app.sticker.entity.Sticker;
import app.sticker.entity.StickerGroup;

import java.util.List;

/**
 * The DAO of "download-db": the shop catalogues (sticker packs, free backgrounds, poster and
 * splicing templates) and their download state. Inserts abort on an existing id; the callers then
 * update instead.
 */
@Dao
public interface PosterRepository {

    @Insert
    void insertStickerGroups(List<StickerGroup> groups);

    @Insert
    void insertSticker(Sticker item);

    /**
     * An update changes only rows whose id is already in the table; items with an unknown id are
     * skipped without error.
     */
    @Update
    void updateStickerGroups(List<StickerGroup> groups);

    @Update
    void updateSticker(Sticker item);

    @Update
    void updateStickers(List<Sticker> items);

    /**
     * getStickerGroup and findStickerGroup run the same query, as does each get/find pair below.
     * The result is null when no row has the id.
     */
    @Query("SELECT * FROM StickerGroup WHERE id = :id")
    StickerGroup getStickerGroup(long id);

    @Query("SELECT * FROM Sticker WHERE id = :id")
    Sticker getSticker(long id);

    @Query("SELECT * FROM StickerGroup WHERE id = :id")
    StickerGroup findStickerGroup(long id);

    @Query("SELECT * FROM Sticker WHERE id = :id")
    Sticker findSticker(long id);

    @Insert
    void insertFreeGroups(List<FreeGroup> groups);

    @Insert
    void insertFreeSticker(FreeSticker item);

    @Update
    void updateFreeGroups(List<FreeGroup> groups);

    @Update
    void updateFreeSticker(FreeSticker item);

    @Update
    void updateFreeStickers(List<FreeSticker> items);

    @Query("SELECT * FROM FreeGroup WHERE id = :id")
    FreeGroup getFreeGroup(long id);

    @Query("SELECT * FROM FreeSticker WHERE id = :id")
    FreeSticker getFreeSticker(long id);

    @Query("SELECT * FROM FreeGroup WHERE id = :id")
    FreeGroup findFreeGroup(long id);

    @Query("SELECT * FROM FreeSticker WHERE id = :id")
    FreeSticker findFreeSticker(long id);

    @Insert
    void insertPosterGroups(List<PosterGroup> groups);

    @Insert
    void insertPosterSticker(PosterSticker item);

    @Update
    void updatePosterGroups(List<PosterGroup> groups);

    @Update
    void updatePosterSticker(PosterSticker item);

    @Update
    void updatePosterStickers(List<PosterSticker> items);

    @Query("SELECT * FROM PosterGroup WHERE id = :id")
    PosterGroup getPosterGroup(long id);

    @Query("SELECT * FROM PosterSticker WHERE id = :id")
    PosterSticker getPosterSticker(long id);

    @Query("SELECT * FROM PosterGroup WHERE id = :id")
    PosterGroup findPosterGroup(long id);

    @Query("SELECT * FROM PosterSticker WHERE id = :id")
    PosterSticker findPosterSticker(long id);

    @Insert
    void insertSplicingGroups(List<SplicingGroup> groups);

    @Insert
    void insertSplicingSticker(SplicingSticker item);

    @Update
    void updateSplicingGroups(List<SplicingGroup> groups);

    @Update
    void updateSplicingSticker(SplicingSticker item);

    @Update
    void updateSplicingStickers(List<SplicingSticker> items);

    @Query("SELECT * FROM SplicingGroup WHERE id = :id")
    SplicingGroup getSplicingGroup(long id);

    @Query("SELECT * FROM SplicingSticker WHERE id = :id")
    SplicingSticker getSplicingSticker(long id);

    /**
     * These single-row updates repeat statements above. updateStickerGroup updates one
     * StickerGroup. updateFreeBackground, updatePosterCover, updateSplicingCover and the update
     * overloads match updateFreeSticker, updatePosterSticker and updateSplicingSticker.
     */
    @Update
    void updateStickerGroup(StickerGroup group);

    @Update
    void updateFreeBackground(FreeSticker item);

    @Update
    void updatePosterCover(PosterSticker item);

    @Update
    void updateSplicingCover(SplicingSticker item);

    @Update
    void update(FreeSticker item);

    @Update
    void update(PosterSticker item);

    @Update
    void update(SplicingSticker item);

    /**
     * Deletes match by primary key id, so an object built with the right id is enough.
     */
    @Delete
    void delete(PosterSticker item);

    @Delete
    void deleteStickers(List<Sticker> stickers);

    @Delete
    void deleteStickerGroups(List<StickerGroup> groups);


    /**
     * If several rows share the name, Room returns the first row the query yields.
     */
    @Query("SELECT * FROM StickerGroup WHERE fileName = :name")
    StickerGroup getStickerGroup(String name);

    @Query("SELECT * FROM Sticker WHERE fileName = :name")
    Sticker findStickerByName(String name);

    @Query("SELECT * FROM FreeSticker WHERE fileName = :name")
    FreeSticker findFreeBackgroundByName(String name);

    @Query("SELECT * FROM PosterSticker WHERE fileName = :name")
    PosterSticker findPosterCoverByName(String name);

    @Query("SELECT * FROM SplicingSticker WHERE fileName = :name")
    SplicingSticker findSplicingCoverByName(String name);

    /**
     * Orders a pack's stickers by position; a group name with no stickers gives an empty list, not
     * null.
     */
    @Query("SELECT * FROM Sticker WHERE groupName = :groupName ORDER BY position")
    List<Sticker> getStickersByGroup(String groupName);

    /**
     * Orders groups by shopPosition first, and by position only among equal shopPosition values.
     */
    @Query("SELECT * FROM StickerGroup ORDER BY shopPosition, position")
    LiveData<List<StickerGroup>> getStickerGroupsLive();

    /**
     * Room stores booleans as 0 or 1, so downloaded = 1 selects the downloaded groups.
     */
    @Query("SELECT * FROM StickerGroup WHERE downloaded = 1 ORDER BY position")
    LiveData<List<StickerGroup>> getDownloadedStickerGroupsLive();

    /**
     * Emits null while no group has the name, then the row once it is inserted.
     */
    @Query("SELECT * FROM StickerGroup WHERE fileName = :fileName")
    LiveData<StickerGroup> watchStickerGroupByFileName(String fileName);

    @Query("SELECT * FROM Sticker WHERE groupName = :groupName ORDER BY position")
    LiveData<List<Sticker>> getStickersLiveByGroupName(String groupName);

    @Query("SELECT * FROM PosterSticker WHERE groupName = :groupName ORDER BY position")
    LiveData<List<PosterSticker>> getPosterStickersLiveByGroupName(String groupName);

    @Query("SELECT * FROM SplicingSticker WHERE groupName = :groupName ORDER BY position")
    LiveData<List<SplicingSticker>> getSplicingStickersLiveByGroupName(String groupName);

    /**
     * Unlike the other item lists, free backgrounds are not filtered by group.
     */
    @Query("SELECT * FROM FreeSticker ORDER BY position")
    LiveData<List<FreeSticker>> getFreeStickersLive();
}
