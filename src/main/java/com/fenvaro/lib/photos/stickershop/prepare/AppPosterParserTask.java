/*
 * Imports the built-in poster catalogue from the asset posters/app_poster.json into the sticker
 * database on a background thread, then asks the poster config loader to load its configuration.
 * The asset's top-level versionCode is compared with the version saved under appPosterVersionCode.
 * Only when they differ are the posterGroup entries and their posterSticker children examined.
 * Each group and sticker is looked up by id, sorted into an insert list (absent) or an update list
 * (version differs), and skipped if its version matches. The batched group inserts and updates and
 * the sticker updates run first, then the new stickers are inserted one by one, and finally the
 * catalogue version is saved for onPostExecute to follow.
 */
package com.fenvaro.lib.photos.stickershop.prepare;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import app.sticker.entity.PosterSticker;
import app.sticker.db.DownloadDbHelper;
import app.sticker.config.PosterConfigLoader;
import app.sticker.config.StickerShopManager;
import app.sticker.db.PosterRepository;
import app.sticker.entity.PosterGroup;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The Boolean result reaches onPostExecute but does not change what it does.
 */
public class AppPosterParserTask extends AsyncTask<Void, Void, Boolean> {
    /**
     * Its loadPosterConfig is called once, on the main thread, after the import; the reference is
     * then dropped.
     */
    public PosterConfigLoader listener;

    public AppPosterParserTask(PosterConfigLoader listener) {
        this.listener = listener;
    }

    @Override
    public Boolean doInBackground(Void... voids) {
        // With no application context set, the task does nothing and returns true.
        Context context = StickerShopManager.appContext;
        if (context != null) {
            DownloadDbHelper dbHelper = DownloadDbHelper.getInstance(context);
            // A null DAO likewise skips the import and returns true, which looks the same to the
            // loader as a completed import.
            PosterRepository repository = dbHelper.getDao();
            if (repository != null) {
                AssetManager assets = context.getAssets();
                try {
                    // A missing asset throws an IOException; the outer catch returns false, and
                    // nothing is written or saved.
                    InputStream is = assets.open("posters/app_poster.json");
                    String content;
                    try {
                        // Commons IO reads the whole stream as UTF-8. If the library is absent at
                        // runtime, NoClassDefFoundError is thrown; it is an Error, so the outer
                        // Exception catch would not take it, hence this catch.
                        content = org.apache.commons.io.IOUtils.toString(is, "UTF-8");
                    } catch (NoClassDefFoundError error) {
                        // Fallback when the stream utility library is missing
                        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
                        int bufferSize = 1024;
                        byte[] buffer = new byte[bufferSize];
                        int len;
                        // The loop ends only when read returns -1. Each pass copies len bytes, so
                        // a 1500-byte file is read as 1024 and then 476.
                        while ((len = is.read(buffer)) != -1) {
                            byteBuffer.write(buffer, 0, len);
                        }
                        // Uses the default charset, UTF-8 on Android, so the result matches the
                        // primary path.
                        content = byteBuffer.toString();
                    }
                    JSONObject jObject = com.alibaba.fastjson.JSON.parseObject(content);
                    // A null parse result ends the work without writing anything or saving a
                    // version.
                    if (jObject != null) {
                        String version = jObject.getString("versionCode");
                        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
                        // The fallback "0" forces an import on first run, unless the asset version
                        // is also "0". Versions are compared as exact strings.
                        String oldVersion = preferences.getString("appPosterVersionCode", "0");
                        if (!oldVersion.equals(version)) {
                            JSONArray jsonArray = jObject.getJSONArray("posterGroup");
                            // Without a posterGroup array no rows change, yet the version is still
                            // saved below, so the same asset is skipped on later runs.
                            if (jsonArray != null) {
                                // All changes are gathered before any write. An exception from a
                                // lookup or a field read in the loops reaches the outer catch with
                                // the database untouched and the version unsaved.
                                List<PosterGroup> groupList = new ArrayList<>();
                                List<PosterGroup> updateGroupList = new ArrayList<>();
                                List<PosterSticker> stickerList = new ArrayList<>();
                                List<PosterSticker> updateStickerList = new ArrayList<>();
                                String prefixPath = "file:///android_asset/posters/";

                                int groupNum = jsonArray.size();
                                for (int i = 0; i < groupNum; i++) {
                                    JSONObject objectResource = jsonArray.getJSONObject(i);
                                    if (objectResource != null) {
                                        // The id is read as an Integer and widened to long for
                                        // getPosterGroup and the later writes.
                                        long groupID = objectResource.getInteger("").intValue();
                                        String groupName = objectResource.getString("name");
                                        String groupVersion = objectResource.getString("versionCode");
                                        PosterGroup posterGroup = repository.getPosterGroup(groupID);
                                        // An id with no stored row becomes a new built-in group
                                        // with status 0 and the asset's version and position.
                                        if (posterGroup == null) {
                                            String groupThumbPath = objectResource.getString("thumbPath");
                                            String groupFilePath = objectResource.getString("highRes");

                                            String groupThumbUrl = prefixPath + groupThumbPath;
                                            String groupDownloadUrl = prefixPath + groupFilePath;

                                            int position = objectResource.getInteger("position");
                                            posterGroup = new PosterGroup(groupID, "poster_cover", groupName);
                                            posterGroup.setThumbUrl(groupThumbUrl);
                                            posterGroup.setStatus(0);
                                            posterGroup.setDownloadUrl(groupDownloadUrl);
                                            posterGroup.setBuiltIn(true);
                                            posterGroup.setVersionCode(groupVersion);
                                            posterGroup.setPosition(position);
                                            groupList.add(posterGroup);
                                        } else if (!groupVersion.equals(posterGroup.getVersionCode())) {
                                            String groupThumbPath = objectResource.getString("thumbPath");
                                            String groupFilePath = objectResource.getString("highRes");

                                            String groupThumbUrl = prefixPath + groupThumbPath;
                                            String groupDownloadUrl = prefixPath + groupFilePath;
                                            int position = objectResource.getInteger("position");
                                            posterGroup.setThumbUrl(groupThumbUrl);
                                            posterGroup.setStatus(0);
                                            posterGroup.setDownloadUrl(groupDownloadUrl);
                                            posterGroup.setVersionCode(groupVersion);
                                            posterGroup.setPosition(position);
                                            updateGroupList.add(posterGroup);
                                        }

                                        // Child stickers are read whether or not their group
                                        // changed, so a change on a single poster is still found.
                                        JSONArray itemArray = objectResource.getJSONArray("posterSticker");
                                        if (itemArray != null) {
                                            int itemNum = itemArray.size();
                                            for (int j = 0; j < itemNum; j++) {
                                                JSONObject itemResource = itemArray.getJSONObject(j);
                                                if (itemResource != null) {
                                                    long resourceID = itemResource.getInteger("").intValue();
                                                    String objectName = itemResource.getString("name");
                                                    String objectVersion = itemResource.getString("versionCode");
                                                    // Lookup is by the sticker's own id, independent of
                                                    // the group it sits under in the asset.
                                                    PosterSticker posterSticker = repository.getPosterSticker(resourceID);
                                                    if (posterSticker == null) {
                                                        int objectPosition = itemResource.getInteger("position");
                                                        // Any nonzero isHot marks the poster as hot; for
                                                        // example, 0 gives false, and 1 or 2 gives true.
                                                        int objectHot = itemResource.getInteger("isHot");
                                                        String objectThumbPath = itemResource.getString("thumbPath");
                                                        String objectFilePath = itemResource.getString("highRes");

                                                        String objectThumbUrl = prefixPath + objectThumbPath;
                                                        String objectDownloadUrl = prefixPath + objectFilePath;

                                                        // A new poster is built-in, has status 0, and is
                                                        // named into the enclosing group through
                                                        // setGroupName.
                                                        posterSticker = new PosterSticker(resourceID, "poster_cover", objectName);
                                                        posterSticker.setVersionCode(objectVersion);
                                                        posterSticker.setGroupName(groupName);
                                                        posterSticker.setThumbUrl(objectThumbUrl);
                                                        posterSticker.setDownloadUrl(objectDownloadUrl);
                                                        posterSticker.setBuiltIn(true);
                                                        posterSticker.setStatus(0);
                                                        posterSticker.setPosition(objectPosition);
                                                        posterSticker.setHotFlag(objectHot != 0);
                                                        stickerList.add(posterSticker);
                                                    } else if (!posterSticker.getVersionCode().equals(objectVersion)) {
                                                        int objectPosition = itemResource.getInteger("position");
                                                        int objectHot = itemResource.getInteger("isHot");
                                                        String objectThumbPath = itemResource.getString("thumbPath");
                                                        String objectFilePath = itemResource.getString("highRes");

                                                        String objectThumbUrl = prefixPath + objectThumbPath;
                                                        String objectDownloadUrl = prefixPath + objectFilePath;
                                                        posterSticker.setVersionCode(objectVersion);
                                                        posterSticker.setThumbUrl(objectThumbUrl);
                                                        posterSticker.setStatus(0);
                                                        posterSticker.setDownloadUrl(objectDownloadUrl);
                                                        posterSticker.setPosition(objectPosition);
                                                        posterSticker.setHotFlag(objectHot != 0);
                                                        updateStickerList.add(posterSticker);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }


                                // All three batches sit in one try. If insertPosterGroups throws,
                                // both update batches are skipped; the error is logged and
                                // printed, and the version is still saved below.
                                try {
                                    //插入组

                                    repository.insertPosterGroups(groupList);

                                    repository.updatePosterGroups(updateGroupList);

                                    //更新itemList
                                    repository.updatePosterStickers(updateStickerList);
                                } catch (Exception e) {
                                    Log.e("AppPosterParserTask", "onChanged e=" + e.getMessage());
                                    e.printStackTrace();
                                }

                                //插入itemList
                                for (PosterSticker item : stickerList) {
                                    try {
                                        repository.insertPosterSticker(item);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // A failed insert is retried as an update if the row now
                                        // exists. Two asset entries with the same id both miss the
                                        // earlier lookup and both join stickerList, so if the
                                        // second insert throws it is applied as an update here.
                                        PosterSticker dataBaseItem = repository.getPosterSticker(item.getId());
                                        if (dataBaseItem != null) {
                                            repository.updatePosterSticker(item);
                                        }
                                    }
                                }
                            }

                            // Saved asynchronously with apply(), and only after the writes above.
                            // An exception earlier in the outer try leaves the old version, so the
                            // next run repeats the import.
                            preferences.edit().putString("appPosterVersionCode", version).apply();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }
        // Returned after an import, an unchanged version, a null parse result, or a missing
        // context or DAO.
        return true;
    }

    @Override
    public void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        if (listener != null) {
            // Called regardless of the Boolean, so the loader runs even after a failed import.
            listener.loadPosterConfig();
        }
        listener = null;
    }
}
