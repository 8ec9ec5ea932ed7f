/*
 * Turns a free-collage config JSON into FreeGroup and FreeSticker rows in the poster database.
 * handle reads the "freeGroup" array and looks up each group and each nested "freeSticker" entry
 * by id. It queues a new row when none is stored, or a rewrite when the stored versionCode string
 * differs. Groups and updates are written in batches before new stickers are inserted one at a
 * time. createConfigHandler returns the worker itself, so the object that receives the parsed
 * config is this worker.
 */
package com.fenvaro.lib.photos.stickershop.prepare;

import android.content.Context;

import androidx.work.WorkerParameters;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvaro.lib.photos.download.remote.DownLoadConfigFileWorker;

import app.sticker.db.DownloadDbHelper;
import app.sticker.db.PosterRepository;
import app.editor.handler.ActionHandler;
import app.sticker.entity.FreeGroup;
import app.sticker.entity.FreeSticker;

import java.util.ArrayList;
import java.util.List;

public class FreeCollageConfigParserWorker extends DownLoadConfigFileWorker implements ActionHandler {

    public FreeCollageConfigParserWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public boolean handle(JSONObject jsonObject, Context context) {
        // Returns false when the JSON, the context, the DAO or the "freeGroup" array is missing.
        if (jsonObject != null && context != null) {
            PosterRepository posterDao = DownloadDbHelper.getInstance(context).getDao();
            if (posterDao != null) {
                JSONArray freeGroupJSONArray = jsonObject.getJSONArray("freeGroup");
                if (freeGroupJSONArray != null) {
                    List<FreeGroup> newGroups = new ArrayList<>();
                    List<FreeGroup> updateGroups = new ArrayList<>();
                    List<FreeSticker> newStickers = new ArrayList<>();
                    List<FreeSticker> updateStickers = new ArrayList<>();
                    int groupSize = freeGroupJSONArray.size();
                    for (int i = 0; i < groupSize; i++) {
                        JSONObject groupJSONObject = freeGroupJSONArray.getJSONObject(i);
                        if (groupJSONObject != null) {
                            // The id is read as an Integer and widened to long before the lookup.
                            long groupId = groupJSONObject.getInteger("").intValue();
                            String name = groupJSONObject.getString("name");
                            String versionCode = groupJSONObject.getString("versionCode");
                            FreeGroup groupById = posterDao.findFreeGroup(groupId);
                            if (groupById == null) {
                                // Only the value 1 means paid; 0, 2 or any other number gives
                                // false.
                                boolean needPay = groupJSONObject.getInteger("needPay") == 1;
                                int position = groupJSONObject.getInteger("position");
                                String thumbPath = groupJSONObject.getString("thumbPath");
                                String storeImg = groupJSONObject.getString("storeImg");
                                String bgColor = groupJSONObject.getString("bgColor");
                                String enName = groupJSONObject.getString("enName");

                                // New groups start as not downloaded with source 1, unlike the
                                // bundled stickers, which the asset parser stores with source 0.
                                FreeGroup addStickerGroup = new FreeGroup(groupId, "", name);
                                addStickerGroup.setEnName(enName);
                                addStickerGroup.setVersionCode(versionCode);
                                addStickerGroup.setNeedPay(needPay);
                                addStickerGroup.setBgColor(bgColor);
                                addStickerGroup.setThumbPath(thumbPath);
                                addStickerGroup.setStoreImg(storeImg);
                                addStickerGroup.setDownloaded(false);
                                addStickerGroup.setSource(1);
                                addStickerGroup.setPosition(position);

                                newGroups.add(addStickerGroup);
                            } else if (!groupById.getVersionCode().equals(versionCode)) {
                                int position = groupJSONObject.getInteger("position");
                                String thumbPath = groupJSONObject.getString("thumbPath");
                                String storeImg = groupJSONObject.getString("storeImg");
                                String bgColor = groupJSONObject.getString("bgColor");
                                groupById.setEnName(groupJSONObject.getString("enName"));
                                groupById.setVersionCode(versionCode);
                                groupById.setThumbPath(thumbPath);
                                groupById.setStoreImg(storeImg);
                                groupById.setPosition(position);
                                groupById.setSource(1);
                                groupById.setBgColor(bgColor);

                                updateGroups.add(groupById);
                            }

                            // Stickers are examined for every group, even when the group itself
                            // was unchanged.
                            JSONArray stickerJSONArray = groupJSONObject.getJSONArray("freeSticker");
                            if (stickerJSONArray != null) {
                                int stickerSize = stickerJSONArray.size();
                                for (int j = 0; j < stickerSize; j++) {
                                    JSONObject stickerJSONObject = stickerJSONArray.getJSONObject(j);
                                    if (stickerJSONObject != null) {
                                        long stickerId = stickerJSONObject.getInteger("").intValue();
                                        String stickerName = stickerJSONObject.getString("name");
                                        String stickerVersionCode = stickerJSONObject.getString("versionCode");

                                        FreeSticker sticker = posterDao.findFreeSticker(stickerId);
                                        if (sticker == null) {
                                            int freePosition = stickerJSONObject.getInteger("position");
                                            String freeThumbPath = stickerJSONObject.getString("thumbPath");
                                            String freeDownloadPath = stickerJSONObject.getString("downloadPath");
                                            boolean needPay = stickerJSONObject.getInteger("needPay") == 1;

                                            // Each sticker takes its group's name from the
                                            // enclosing group, so a renamed group is not reflected
                                            // in stickers that are already stored.
                                            FreeSticker addFreeSticker = new FreeSticker(stickerId, "free_background", stickerName);
                                            addFreeSticker.setVersionCode(stickerVersionCode);
                                            addFreeSticker.setNeedPay(needPay);
                                            addFreeSticker.setGroupName(name);
                                            addFreeSticker.setDownloadPath(freeDownloadPath);
                                            addFreeSticker.setThumbPath(freeThumbPath);
                                            addFreeSticker.setDownloaded(false);
                                            addFreeSticker.setSource(1);
                                            addFreeSticker.setPosition(freePosition);
                                            newStickers.add(addFreeSticker);
                                        } else {
                                            // A version change refreshes paths, position, source
                                            // and needPay; the stored name and group name stay as
                                            // they were.
                                            if (!sticker.getVersionCode().equals(stickerVersionCode)) {
                                                int freePosition = stickerJSONObject.getInteger("position");
                                                String freeThumbPath = stickerJSONObject.getString("thumbPath");
                                                String freeDownloadPath = stickerJSONObject.getString("downloadPath");
                                                boolean needPay = stickerJSONObject.getInteger("needPay") == 1;

                                                sticker.setVersionCode(stickerVersionCode);
                                                sticker.setThumbPath(freeThumbPath);
                                                sticker.setSource(1);
                                                sticker.setDownloadPath(freeDownloadPath);
                                                sticker.setPosition(freePosition);
                                                sticker.setNeedPay(needPay);

                                                updateStickers.add(sticker);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Unlike NetStickerParserTask, a failure in this batch returns false right
                    // away, and none of the new stickers are inserted.
                    try {
                        posterDao.insertFreeGroups(newGroups);
                        posterDao.updateFreeGroups(updateGroups);
                        posterDao.updateFreeStickers(updateStickers);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }


                    // Each new sticker is inserted separately. If an insert throws and a row with
                    // that id exists by then, the queued object replaces it through
                    // updateFreeSticker.
                    for (FreeSticker newSticker : newStickers) {
                        try {
                            posterDao.insertFreeSticker(newSticker);
                        } catch (Exception e) {
                            e.printStackTrace();
                            FreeSticker freeSticker = posterDao.findFreeSticker(newSticker.getId());
                            if (freeSticker != null) {
                                posterDao.updateFreeSticker(newSticker);
                            }
                        }
                    }
                    // True once the batch succeeds, even if individual sticker inserts threw.
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public ActionHandler createConfigHandler() {
        return this;
    }
}
