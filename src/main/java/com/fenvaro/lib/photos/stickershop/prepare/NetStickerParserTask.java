/*
 * Merges a sticker-shop config object, passed as the task argument, into the same sticker group
 * and sticker tables that AppStickerParserTask fills from assets. For each entry of "stickerGroup"
 * and its nested "sticker" array, it looks up the stored row by id. It queues an insert when no
 * row exists, or an update when the versionCode string differs. Entries from this source are
 * stored with source 1 and not downloaded, and they carry a downloadPath instead of an asset path.
 * The background step reports true in every case that returns normally, and there is no completion
 * callback.
 */
package com.fenvaro.lib.photos.stickershop.prepare;

import android.content.Context;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import app.sticker.config.StickerShopManager;
import app.sticker.db.DownloadDbHelper;
import app.sticker.db.PosterRepository;
import app.sticker.entity.Sticker;
import app.sticker.entity.StickerGroup;

import java.util.ArrayList;
import java.util.List;

public class NetStickerParserTask extends AsyncTask<JSONObject, Void, Boolean> {

    public NetStickerParserTask() {
    }

    @Override
    public Boolean doInBackground(JSONObject... jsonObjects) {
        // Only the first argument is read; any further JSON objects passed to execute are ignored.
        JSONObject jsonObject = jsonObjects[0];
        Context context = StickerShopManager.appContext;
        if (jsonObject != null && context != null) {
            PosterRepository posterDao = DownloadDbHelper.getInstance(context).getDao();
            if (posterDao != null) {
                JSONArray stickerGroups = jsonObject.getJSONArray("stickerGroup");
                if (stickerGroups != null) {
                    int size = stickerGroups.size();
                    List<StickerGroup> newStickerGroups = new ArrayList<>();
                    List<StickerGroup> updateStickerGroups = new ArrayList<>();
                    List<Sticker> newStickers = new ArrayList<>();
                    List<Sticker> updateStickers = new ArrayList<>();

                    for (int i = 0; i < size; i++) {
                        JSONObject groupJSONObject = stickerGroups.getJSONObject(i);
                        if (groupJSONObject != null) {
                            // Group ids go through getLong, while sticker ids below use
                            // getLongValue, which gives 0 for an absent value.
                            long groupId = groupJSONObject.getLong("");
                            String groupName = groupJSONObject.getString("name");
                            String groupVersionCode = groupJSONObject.getString("versionCode");
                            StickerGroup groupById = posterDao.findStickerGroup(groupId);
                            if (groupById == null) {
                                // needPay is true only for the value 1.
                                boolean needPay = groupJSONObject.getInteger("needPay") == 1;
                                long position = groupJSONObject.getLong("position");
                                String thumbPath = groupJSONObject.getString("thumbPath");
                                String storeImg = groupJSONObject.getString("storeImg");

                                StickerGroup addStickerGroup = new StickerGroup(groupId, "sticker", groupName);
                                addStickerGroup.setVersionCode(groupVersionCode);
                                addStickerGroup.setNeedPay(needPay);
                                addStickerGroup.setThumbPath(thumbPath);
                                addStickerGroup.setStoreImg(storeImg);
                                addStickerGroup.setDownloaded(false);
                                addStickerGroup.setSource(1);
                                addStickerGroup.setPosition(position);
                                newStickerGroups.add(addStickerGroup);
                            } else if (!groupById.getVersionCode().equals(groupVersionCode)) {
                                // The update path reads position as an Integer widened to long,
                                // whereas the insert path reads it with getLong.
                                long position = groupJSONObject.getInteger("position");
                                String thumbPath = groupJSONObject.getString("thumbPath");
                                String storeImg = groupJSONObject.getString("storeImg");

                                groupById.setVersionCode(groupVersionCode);
                                groupById.setThumbPath(thumbPath);
                                groupById.setStoreImg(storeImg);
                                groupById.setPosition(position);
                                groupById.setSource(1);
                                updateStickerGroups.add(groupById);
                            }

                            // Stickers are processed for every group whatever happened to the
                            // group itself.
                            JSONArray stickerJSONArray = groupJSONObject.getJSONArray("sticker");
                            if (stickerJSONArray != null) {
                                int stickerSize = stickerJSONArray.size();
                                for (int j = 0; j < stickerSize; j++) {
                                    JSONObject stickerJSONObject = stickerJSONArray.getJSONObject(j);
                                    if (stickerJSONObject != null) {
                                        long stickerId = stickerJSONObject.getLongValue("");
                                        String stickerName = stickerJSONObject.getString("name");
                                        String stickerVersionCode = stickerJSONObject.getString("versionCode");
                                        Sticker sticker = posterDao.findSticker(stickerId);
                                        if (sticker == null) {
                                            long position = stickerJSONObject.getLong("position");
                                            String thumbPath = stickerJSONObject.getString("thumbPath");
                                            String downloadPath = stickerJSONObject.getString("downloadPath");

                                            // The sticker keeps its group name, is marked not
                                            // downloaded, and uses source 1, unlike the asset
                                            // stickers, which are downloaded with source 0.
                                            Sticker addSticker = new Sticker(stickerId, "sticker", stickerName);
                                            addSticker.setVersionCode(stickerVersionCode);
                                            addSticker.setGroupName(groupName);
                                            addSticker.setDownloadPath(downloadPath);
                                            addSticker.setThumbPath(thumbPath);
                                            addSticker.setDownloaded(false);
                                            addSticker.setSource(1);
                                            addSticker.setPosition(position);
                                            newStickers.add(addSticker);
                                        } else {
                                            // On a version change only version, thumbnail, source,
                                            // downloadPath and position change; the name and
                                            // downloaded flag are kept.
                                            if (!sticker.getVersionCode().equals(stickerVersionCode)) {
                                                long position = stickerJSONObject.getLong("position");
                                                String thumbPath = stickerJSONObject.getString("thumbPath");
                                                String downloadPath = stickerJSONObject.getString("downloadPath");

                                                sticker.setVersionCode(stickerVersionCode);
                                                sticker.setThumbPath(thumbPath);
                                                sticker.setSource(1);
                                                sticker.setDownloadPath(downloadPath);
                                                sticker.setPosition(position);
                                                updateStickers.add(sticker);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // A failure here is only logged; the per-sticker inserts below still run.
                    try {
                        posterDao.insertStickerGroups(newStickerGroups);
                        posterDao.updateStickerGroups(updateStickerGroups);
                        posterDao.updateStickers(updateStickers);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // New stickers are inserted one by one. If an insert throws and a stored row
                    // with that id then exists, the queued sticker is written over it with
                    // updateSticker.
                    for (Sticker newSticker : newStickers) {
                        try {
                            posterDao.insertSticker(newSticker);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Sticker sticker = posterDao.findSticker(newSticker.getId());
                            if (sticker != null) {
                                posterDao.updateSticker(newSticker);
                            }
                        }
                    }
                }
            }
        }
        // Returned even when the input is null, the DAO is missing or a write failed, so callers
        // cannot tell a sync from a skip.
        return true;
    }
}
