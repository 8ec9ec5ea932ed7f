/*
 * Imports the built-in free sticker catalogue from the APK asset frees/app_free.json into the
 * sticker database on a background thread, then notifies a completion listener. doInBackground
 * reads the asset as text and compares its top-level versionCode with the version saved in the
 * package's SharedPreferences. Only when they differ does it walk the groups and their stickers.
 * Each entry is looked up by id and put in an insert list when absent, or in an update list when
 * its versionCode differs; entries with the same version are skipped. Groups are written before
 * stickers, the new catalogue version is saved last, and onPostExecute then calls the listener.
 */
package com.fenvaro.lib.photos.stickershop.prepare;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import app.sticker.db.DownloadDbHelper;
import app.sticker.db.PosterRepository;
import app.sticker.entity.FreeGroup;
import app.sticker.entity.FreeSticker;
import app.sticker.shop.adapter.CompletionListener;
import app.sticker.config.StickerShopManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Takes no input and produces a Boolean, which onPostExecute receives but does not act on.
 */
public class AppFreeParserTask extends AsyncTask<Void, Void, Boolean> {
    /**
     * Called at most once, from onPostExecute on the main thread, and cleared there so the
     * finished task no longer holds it.
     */
    public CompletionListener listener;

    public AppFreeParserTask(CompletionListener listener) {
        this.listener = listener;
    }

    @Override
    public Boolean doInBackground(Void... voids) {
        // The context comes from a static field on the shop manager; if it has not been set, the
        // task skips everything and still returns true.
        Context context = StickerShopManager.appContext;
        if (context != null) {
            DownloadDbHelper dbHelper = DownloadDbHelper.getInstance(context);
            // A null DAO also skips the import while returning true, so the listener sees the same
            // outcome as a successful run.
            PosterRepository repository = dbHelper.getDao();
            if (repository != null) {
                AssetManager assets = context.getAssets();
                try {
                    // A missing asset throws an IOException. The outer catch handles it and
                    // returns false before the database or the stored version is touched.
                    InputStream is = assets.open("frees/app_free.json");
                    String content;
                    try {
                        // Commons IO decodes the whole stream as UTF-8. If the library is absent
                        // at runtime, the call fails with NoClassDefFoundError, which is an Error
                        // rather than an Exception, so it needs this separate catch.
                        content = org.apache.commons.io.IOUtils.toString(is, "UTF-8");
                    } catch (NoClassDefFoundError error) {
                        // Fallback when the stream utility library is missing
                        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
                        int bufferSize = 1024;
                        byte[] buffer = new byte[bufferSize];
                        int len;
                        // read returns -1 only at end of stream, and only len bytes are copied per
                        // pass, so a 2500-byte file arrives as 1024, 1024 and 452 bytes.
                        while ((len = is.read(buffer)) != -1) {
                            byteBuffer.write(buffer, 0, len);
                        }
                        // Decodes with the platform default charset, which is UTF-8 on Android, so
                        // both paths produce the same text.
                        content = byteBuffer.toString();
                    }
                    JSONObject jObject = com.alibaba.fastjson.JSON.parseObject(content);
                    // A null parse result skips the import and leaves the stored version
                    // unchanged.
                    if (jObject != null) {
                        String version = jObject.getString("versionCode");
                        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
                        // The default of "0" makes a first run import, unless the asset itself
                        // declares "0". The check is exact string equality, so "2" and "2.0" count
                        // as different versions.
                        String oldVersion = preferences.getString("appFreeVersionCode", "0");
                        if (!oldVersion.equals(version)) {
                            JSONArray jsonArray = jObject.getJSONArray("freeGroup");
                            // If the group array is missing, no rows are written, but the version
                            // below is still saved, so this asset version is not examined again.
                            if (jsonArray != null) {
                                // The four lists collect every change before any write. A lookup
                                // or parse exception inside the loops goes to the outer catch with
                                // nothing written and the version not saved.
                                List<FreeGroup> groupList = new ArrayList<>();
                                List<FreeGroup> updateGroupList = new ArrayList<>();
                                List<FreeSticker> stickerList = new ArrayList<>();
                                List<FreeSticker> updateStickerList = new ArrayList<>();
                                String prefixPath = "file:///android_asset/frees/";

                                int groupNum = jsonArray.size();
                                for (int i = 0; i < groupNum; i++) {
                                    JSONObject objectResource = jsonArray.getJSONObject(i);
                                    if (objectResource != null) {
                                        // The id is read as an Integer and widened to long for the
                                        // repository lookups.
                                        long groupID = objectResource.getInteger("").intValue();
                                        String groupName = objectResource.getString("name");
                                        String groupVersion = objectResource.getString("versionCode");
                                        FreeGroup freeGroup = repository.getFreeGroup(groupID);
                                        // An id with no row yet becomes a new built-in group with
                                        // status 0, carrying the asset's version and position.
                                        if (freeGroup == null) {
                                            String groupThumbPath = objectResource.getString("thumbPath");
                                            String groupFilePath = objectResource.getString("highRes");

                                            String groupThumbUrl = prefixPath + groupThumbPath;
                                            String groupDownloadUrl = prefixPath + groupFilePath;

                                            int position = objectResource.getInteger("position");
                                            freeGroup = new FreeGroup(groupID, "", groupName);
                                            freeGroup.setThumbUrl(groupThumbUrl);
                                            freeGroup.setStatus(0);
                                            freeGroup.setDownloadUrl(groupDownloadUrl);
                                            freeGroup.setBuiltIn(true);
                                            freeGroup.setVersionCode(groupVersion);
                                            freeGroup.setPosition(position);
                                            groupList.add(freeGroup);
                                        } else if (!groupVersion.equals(freeGroup.getVersionCode())) {
                                            String groupThumbPath = objectResource.getString("thumbPath");
                                            String groupFilePath = objectResource.getString("highRes");

                                            String groupThumbUrl = prefixPath + groupThumbPath;
                                            String groupDownloadUrl = prefixPath + groupFilePath;
                                            int position = objectResource.getInteger("position");
                                            freeGroup.setThumbUrl(groupThumbUrl);
                                            freeGroup.setStatus(0);
                                            freeGroup.setDownloadUrl(groupDownloadUrl);
                                            freeGroup.setVersionCode(groupVersion);
                                            freeGroup.setPosition(position);
                                            updateGroupList.add(freeGroup);
                                        }

                                        // Stickers are scanned even when their group was
                                        // unchanged, so a version change on a single sticker is
                                        // still picked up.
                                        JSONArray freeResourceArray = objectResource.getJSONArray("freeSticker");
                                        if (freeResourceArray != null) {
                                            int resourceNum = freeResourceArray.size();
                                            for (int j = 0; j < resourceNum; j++) {
                                                JSONObject itemResource = freeResourceArray.getJSONObject(j);
                                                if (itemResource != null) {
                                                    long resourceID = itemResource.getInteger("").intValue();
                                                    String objectName = itemResource.getString("name");
                                                    String objectVersion = itemResource.getString("versionCode");
                                                    // Stickers are matched by their own id only, not by
                                                    // group.
                                                    FreeSticker freeSticker = repository.getFreeSticker(resourceID);
                                                    if (freeSticker == null) {
                                                        int objectPosition = itemResource.getInteger("position");
                                                        String objectThumbPath = itemResource.getString("thumbPath");
                                                        String objectFilePath = itemResource.getString("highRes");

                                                        String objectThumbUrl = prefixPath + objectThumbPath;
                                                        String objectDownloadUrl = prefixPath + objectFilePath;

                                                        // A new sticker is built-in, has status 0, and takes
                                                        // its group name from the enclosing group entry.
                                                        freeSticker = new FreeSticker(resourceID, "free_background", objectName);
                                                        freeSticker.setVersionCode(objectVersion);
                                                        freeSticker.setGroupName(groupName);
                                                        freeSticker.setThumbUrl(objectThumbUrl);
                                                        freeSticker.setDownloadUrl(objectDownloadUrl);
                                                        freeSticker.setBuiltIn(true);
                                                        freeSticker.setStatus(0);
                                                        freeSticker.setPosition(objectPosition);
                                                        stickerList.add(freeSticker);
                                                    } else if (!freeSticker.getVersionCode().equals(objectVersion)) {
                                                        int objectPosition = itemResource.getInteger("position");
                                                        String objectThumbPath = itemResource.getString("thumbPath");
                                                        String objectFilePath = itemResource.getString("highRes");

                                                        String objectThumbUrl = prefixPath + objectThumbPath;
                                                        String objectDownloadUrl = prefixPath + objectFilePath;
                                                        freeSticker.setVersionCode(objectVersion);
                                                        freeSticker.setThumbUrl(objectThumbUrl);
                                                        freeSticker.setStatus(0);
                                                        freeSticker.setDownloadUrl(objectDownloadUrl);
                                                        freeSticker.setPosition(objectPosition);
                                                        updateStickerList.add(freeSticker);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }


                                // The three batch writes share one try. An exception in the group
                                // insert therefore also skips both update batches; it is only
                                // printed, and the version is still saved below.
                                try {
                                    //插入组

                                    repository.insertFreeGroups(groupList);

                                    repository.updateFreeGroups(updateGroupList);


                                    repository.updateFreeStickers(updateStickerList);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                //插入itemList
                                for (FreeSticker item : stickerList) {
                                    try {
                                        repository.insertFreeSticker(item);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // After a failed insert, the row is looked up again and
                                        // overwritten if it exists. Two asset entries with the
                                        // same id both miss the earlier lookup and both land in
                                        // stickerList; if the second insert throws, it becomes an
                                        // update here.
                                        FreeSticker dataBaseItem = repository.getFreeSticker(item.getId());
                                        if (dataBaseItem != null) {
                                            repository.updateFreeSticker(item);
                                        }
                                    }
                                }
                            }

                            // Saved with apply(), which writes asynchronously, and only after the
                            // database writes. An exception thrown before this line leaves the old
                            // version in place, so the next run tries again.
                            preferences.edit().putString("appFreeVersionCode", version).apply();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }
        // Reached after an import, an unchanged version, a null parse result, or a missing context
        // or DAO.
        return true;
    }

    @Override
    public void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        if (listener != null) {
            // The listener is called whether the Boolean is true or false.
            listener.onComplete();
        }
        listener = null;
    }
}
