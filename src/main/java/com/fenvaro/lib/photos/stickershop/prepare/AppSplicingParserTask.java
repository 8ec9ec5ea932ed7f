/*
 * Imports the built-in splicing catalogue from the asset splicings/app_splicing.json into the
 * sticker database on a background thread, then asks the splicing config loader to load its
 * configuration. The asset's top-level versionCode is compared with the value saved under
 * appSplicingVersionCode, and only a mismatch leads to walking splicingGroup and each group's
 * splicingSticker array. Every group and sticker is looked up by id: absent ones are queued for
 * insert, stored ones with a different versionCode are queued for update, and the rest are
 * ignored. The batched writes run first, then new stickers are inserted one by one with a fallback
 * to update, and the catalogue version is saved last. onPostExecute then triggers the loader.
 */
package com.fenvaro.lib.photos.stickershop.prepare;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import app.sticker.entity.SplicingGroup;
import app.sticker.entity.SplicingSticker;
import app.sticker.db.DownloadDbHelper;
import app.sticker.db.PosterRepository;
import app.sticker.config.SplicingConfigLoader;
import app.sticker.config.StickerShopManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The Boolean result is delivered to onPostExecute, which does not inspect it.
 */
public class AppSplicingParserTask extends AsyncTask<Void, Void, Boolean> {
    /**
     * Its loadSplicingConfig is called once on the main thread after the import, and then the
     * field is cleared.
     */
    public SplicingConfigLoader listener;

    public AppSplicingParserTask(SplicingConfigLoader listener) {
        this.listener = listener;
    }

    @Override
    public Boolean doInBackground(Void... voids) {
        // Without an application context, nothing is imported and the task returns true.
        Context context = StickerShopManager.appContext;
        if (context != null) {
            DownloadDbHelper dbHelper = DownloadDbHelper.getInstance(context);
            // A null DAO also leaves the database alone and returns true, so the loader cannot
            // tell this apart from an import.
            PosterRepository repository = dbHelper.getDao();
            if (repository != null) {
                AssetManager assets = context.getAssets();
                try {
                    // If the asset cannot be opened, the IOException goes to the outer catch,
                    // which returns false with nothing written and no version saved.
                    InputStream is = assets.open("splicings/app_splicing.json");
                    String content;
                    try {
                        // Commons IO decodes the stream as UTF-8. When the library is not on the
                        // runtime classpath, the call throws NoClassDefFoundError, which only an
                        // Error catch like this one can handle.
                        content = org.apache.commons.io.IOUtils.toString(is, "UTF-8");
                    } catch (NoClassDefFoundError error) {
                        // Fallback when the stream utility library is missing
                        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
                        int bufferSize = 1024;
                        byte[] buffer = new byte[bufferSize];
                        int len;
                        // Chunks of up to 1024 bytes are appended until read returns -1; for
                        // example, a 3000-byte file is read as 1024, 1024 and 952.
                        while ((len = is.read(buffer)) != -1) {
                            byteBuffer.write(buffer, 0, len);
                        }
                        // Decodes with the default charset, which on Android is UTF-8, matching
                        // the primary path.
                        content = byteBuffer.toString();
                    }
                    JSONObject jObject = com.alibaba.fastjson.JSON.parseObject(content);
                    // A null parse result skips the import and leaves the saved version alone.
                    if (jObject != null) {
                        String version = jObject.getString("versionCode");
                        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
                        // With no saved value the default "0" is used, so a first run imports
                        // unless the asset also says "0". The comparison is exact string equality.
                        String oldVersion = preferences.getString("appSplicingVersionCode", "0");
                        if (!oldVersion.equals(version)) {
                            JSONArray jsonArray = jObject.getJSONArray("splicingGroup");
                            // When splicingGroup is absent, no rows change, but the version is
                            // still saved below and this asset version will not be processed
                            // again.
                            if (jsonArray != null) {
                                // Collecting changes into these lists first means that any
                                // exception during the scan reaches the outer catch before a
                                // single write, leaving both the database and the saved version
                                // unchanged.
                                List<SplicingGroup> groupList = new ArrayList<>();
                                List<SplicingGroup> updateGroupList = new ArrayList<>();
                                List<SplicingSticker> stickerList = new ArrayList<>();
                                List<SplicingSticker> updateStickerList = new ArrayList<>();
                                String prefixPath = "file:///android_asset/splicings/";

                                int groupNum = jsonArray.size();
                                for (int i = 0; i < groupNum; i++) {
                                    JSONObject objectResource = jsonArray.getJSONObject(i);
                                    if (objectResource != null) {
                                        // The id is read as an Integer and widened to long for the
                                        // lookups and the new entities.
                                        long groupID = objectResource.getInteger("").intValue();
                                        String groupName = objectResource.getString("name");
                                        String groupVersion = objectResource.getString("versionCode");
                                        SplicingGroup splicingGroup = repository.getSplicingGroup(groupID);
                                        // An id with no stored row becomes a new built-in group
                                        // with status 0 and the asset's version and position.
                                        if (splicingGroup == null) {
                                            String groupThumbPath = objectResource.getString("thumbPath");
                                            String groupFilePath = objectResource.getString("highRes");

                                            String groupThumbUrl = prefixPath + groupThumbPath;
                                            String groupDownloadUrl = prefixPath + groupFilePath;

                                            int position = objectResource.getInteger("position");
                                            splicingGroup = new SplicingGroup(groupID, "splicing_cover", groupName);
                                            splicingGroup.setThumbUrl(groupThumbUrl);
                                            splicingGroup.setStatus(0);
                                            splicingGroup.setDownloadUrl(groupDownloadUrl);
                                            splicingGroup.setBuiltIn(true);
                                            splicingGroup.setVersionCode(groupVersion);
                                            splicingGroup.setPosition(position);
                                            groupList.add(splicingGroup);
                                        } else if (!groupVersion.equals(splicingGroup.getVersionCode())) {
                                            String groupThumbPath = objectResource.getString("thumbPath");
                                            String groupFilePath = objectResource.getString("highRes");

                                            String groupThumbUrl = prefixPath + groupThumbPath;
                                            String groupDownloadUrl = prefixPath + groupFilePath;
                                            int position = objectResource.getInteger("position");
                                            splicingGroup.setThumbUrl(groupThumbUrl);
                                            splicingGroup.setStatus(0);
                                            splicingGroup.setDownloadUrl(groupDownloadUrl);
                                            splicingGroup.setVersionCode(groupVersion);
                                            splicingGroup.setPosition(position);
                                            updateGroupList.add(splicingGroup);
                                        }

                                        // Stickers are checked even when their group was
                                        // unchanged, so a version change on a single sticker is
                                        // still imported.
                                        JSONArray itemArray = objectResource.getJSONArray("splicingSticker");
                                        if (itemArray != null) {
                                            int itemNum = itemArray.size();
                                            for (int j = 0; j < itemNum; j++) {
                                                JSONObject itemResource = itemArray.getJSONObject(j);
                                                if (itemResource != null) {
                                                    long resourceID = itemResource.getInteger("").intValue();
                                                    String objectName = itemResource.getString("name");
                                                    String objectVersion = itemResource.getString("versionCode");
                                                    // Each sticker is found by its own id alone, not
                                                    // scoped to the group that lists it in the asset.
                                                    SplicingSticker splicingSticker = repository.getSplicingSticker(resourceID);
                                                    if (splicingSticker == null) {
                                                        int objectPosition = itemResource.getInteger("position");
                                                        // isHot and isSvg are integers where any nonzero
                                                        // value sets the flag; for example, isSvg 1 gives
                                                        // true and 0 gives false.
                                                        int objectHot = itemResource.getInteger("isHot");
                                                        int objectSvg = itemResource.getInteger("isSvg");
                                                        String objectThumbPath = itemResource.getString("thumbPath");
                                                        String objectFilePath = itemResource.getString("highRes");

                                                        String objectThumbUrl = prefixPath + objectThumbPath;
                                                        String objectDownloadUrl = prefixPath + objectFilePath;

                                                        // A new sticker is built-in with status 0, and its
                                                        // group name comes from the enclosing group entry.
                                                        splicingSticker = new SplicingSticker(resourceID, "splicing_cover", objectName);
                                                        splicingSticker.setVersionCode(objectVersion);
                                                        splicingSticker.setGroupName(groupName);
                                                        splicingSticker.setThumbUrl(objectThumbUrl);
                                                        splicingSticker.setDownloadUrl(objectDownloadUrl);
                                                        splicingSticker.setBuiltIn(true);
                                                        splicingSticker.setStatus(0);
                                                        splicingSticker.setPosition(objectPosition);
                                                        splicingSticker.setHotFlag(objectHot != 0);
                                                        splicingSticker.setSvgFlag(objectSvg != 0);
                                                        stickerList.add(splicingSticker);
                                                    } else if (!splicingSticker.getVersionCode().equals(objectVersion)) {
                                                        int objectPosition = itemResource.getInteger("position");
                                                        int objectHot = itemResource.getInteger("isHot");
                                                        int objectSvg = itemResource.getInteger("isSvg");
                                                        String objectThumbPath = itemResource.getString("thumbPath");
                                                        String objectFilePath = itemResource.getString("highRes");

                                                        String objectThumbUrl = prefixPath + objectThumbPath;
                                                        String objectDownloadUrl = prefixPath + objectFilePath;
                                                        splicingSticker.setVersionCode(objectVersion);
                                                        splicingSticker.setThumbUrl(objectThumbUrl);
                                                        splicingSticker.setStatus(0);
                                                        splicingSticker.setDownloadUrl(objectDownloadUrl);
                                                        splicingSticker.setPosition(objectPosition);
                                                        splicingSticker.setHotFlag(objectHot != 0);
                                                        splicingSticker.setSvgFlag(objectSvg != 0);
                                                        updateStickerList.add(splicingSticker);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }


                                // One try covers all three batches, so an exception from
                                // insertSplicingGroups also skips both update batches. It is
                                // logged and printed, and the version below is still saved.
                                try {
                                    //插入组

                                    repository.insertSplicingGroups(groupList);

                                    repository.updateSplicingGroups(updateGroupList);

                                    //更新itemList
                                    repository.updateSplicingStickers(updateStickerList);
                                } catch (Exception e) {
                                    Log.e("AppSplicingParserTask", "onChanged e=" + e.getMessage());
                                    e.printStackTrace();
                                }

                                //插入itemList
                                for (SplicingSticker item : stickerList) {
                                    try {
                                        repository.insertSplicingSticker(item);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // After a failed insert, the row is fetched and
                                        // overwritten if present. Two asset entries with the same
                                        // id both miss the earlier lookup and both enter
                                        // stickerList; if the second insert throws, it is applied
                                        // as an update here.
                                        SplicingSticker dataBaseItem = repository.getSplicingSticker(item.getId());
                                        if (dataBaseItem != null) {
                                            repository.updateSplicingSticker(item);
                                        }
                                    }
                                }
                            }

                            // Written with apply(), which persists asynchronously, and only after
                            // the database writes. An exception earlier in the outer try keeps the
                            // old version, so the next run imports again.
                            preferences.edit().putString("appSplicingVersionCode", version).apply();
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
            // Invoked whatever the Boolean is, so the loader runs even after a failed import.
            listener.loadSplicingConfig();
        }
        listener = null;
    }
}
