/*
 * Turns a poster-collage config JSON into PosterGroup and PosterSticker rows. handle walks the
 * "posterGroup" array and each group's "posterSticker" array, and looks up stored rows by id. It
 * queues inserts for unknown ids and rewrites when the stored versionCode string differs. Group
 * inserts, group updates and sticker updates are written as a batch; a failure there makes handle
 * return false. New stickers are then inserted one at a time. createConfigHandler returns the
 * worker itself as the handler.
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
import app.sticker.entity.PosterGroup;
import app.sticker.entity.PosterSticker;

import java.util.ArrayList;
import java.util.List;

public class PosterCollageConfigParserWorker extends DownLoadConfigFileWorker implements ActionHandler {

    public PosterCollageConfigParserWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public boolean handle(JSONObject jsonObject, Context context) {
        // Returns false when the JSON, the context, the DAO or the "posterGroup" array is missing.
        if (jsonObject != null && context != null) {
            PosterRepository posterDao = DownloadDbHelper.getInstance(context).getDao();
            if (posterDao != null) {
                JSONArray stickerGroups = jsonObject.getJSONArray("posterGroup");
                if (stickerGroups != null) {
                    List<PosterGroup> newStickerGroups = new ArrayList<>();
                    List<PosterGroup> updateStickerGroups = new ArrayList<>();
                    List<PosterSticker> newStickers = new ArrayList<>();
                    List<PosterSticker> updateStickers = new ArrayList<>();
                    int size = stickerGroups.size();
                    for (int i = 0; i < size; i++) {
                        JSONObject groupJSONObject = stickerGroups.getJSONObject(i);
                        if (groupJSONObject != null) {
                            // The group id is read as an Integer and widened to long for the
                            // lookup and the new row.
                            long groupId = groupJSONObject.getInteger("").intValue();
                            String name = groupJSONObject.getString("name");
                            String versionCode = groupJSONObject.getString("versionCode");
                            PosterGroup groupById = posterDao.findPosterGroup(groupId);
                            if (groupById == null) {
                                // Only the value 1 makes a group paid; every other number leaves
                                // it free.
                                boolean needPay = groupJSONObject.getInteger("needPay") == 1;
                                int position = groupJSONObject.getInteger("position");
                                String thumbPath = groupJSONObject.getString("thumbPath");
                                String storeImg = groupJSONObject.getString("storeImg");
                                String bgColor = groupJSONObject.getString("bgColor");
                                String enName = groupJSONObject.getString("enName");

                                // New groups and stickers use the type tag "poster_cover", start
                                // not downloaded and use source 1.
                                PosterGroup addStickerGroup = new PosterGroup(groupId, "poster_cover", name);
                                addStickerGroup.setEnName(enName);
                                addStickerGroup.setVersionCode(versionCode);
                                addStickerGroup.setNeedPay(needPay);
                                addStickerGroup.setBgColor(bgColor);
                                addStickerGroup.setThumbPath(thumbPath);
                                addStickerGroup.setStoreImg(storeImg);
                                addStickerGroup.setDownloaded(false);
                                addStickerGroup.setSource(1);
                                addStickerGroup.setPosition(position);

                                newStickerGroups.add(addStickerGroup);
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
                                updateStickerGroups.add(groupById);
                            }

                            // Stickers are visited for every group, including groups that did not
                            // change.
                            JSONArray stickerJSONArray = groupJSONObject.getJSONArray("posterSticker");
                            if (stickerJSONArray != null) {
                                int stickerSize = stickerJSONArray.size();
                                for (int j = 0; j < stickerSize; j++) {
                                    JSONObject stickerJSONObject = stickerJSONArray.getJSONObject(j);
                                    if (stickerJSONObject != null) {
                                        long stickerId = stickerJSONObject.getInteger("").intValue();
                                        String stickerName = stickerJSONObject.getString("name");
                                        String stickerVersionCode = stickerJSONObject.getString("versionCode");

                                        PosterSticker sticker = posterDao.findPosterSticker(stickerId);
                                        if (sticker == null) {
                                            int position = stickerJSONObject.getInteger("position");
                                            String thumbPath = stickerJSONObject.getString("thumbPath");
                                            String downloadPath = stickerJSONObject.getString("downloadPath");
                                            boolean needPay = stickerJSONObject.getInteger("needPay") == 1;

                                            // Read as an Integer and unboxed into an int; it feeds
                                            // the hot flag below.
                                            int isHot = stickerJSONObject.getInteger("isHot");

                                            PosterSticker addPosterSticker = new PosterSticker(stickerId, "poster_cover", stickerName);
                                            addPosterSticker.setVersionCode(stickerVersionCode);
                                            addPosterSticker.setNeedPay(needPay);
                                            addPosterSticker.setGroupName(name);
                                            addPosterSticker.setDownloadPath(downloadPath);
                                            addPosterSticker.setThumbPath(thumbPath);
                                            addPosterSticker.setDownloaded(false);
                                            addPosterSticker.setSource(1);
                                            addPosterSticker.setPosition(position);
                                            // The flag is set from isHot == 0: an isHot of 0
                                            // stores hot as true, and 1 stores it as false. The
                                            // update path below applies the same mapping.
                                            addPosterSticker.setHot(isHot == 0);
                                            newStickers.add(addPosterSticker);
                                        } else {
                                            // A version change refreshes paths, position, needPay
                                            // and the hot flag; the stored name and group name are
                                            // kept.
                                            if (!sticker.getVersionCode().equals(stickerVersionCode)) {
                                                int position = stickerJSONObject.getInteger("position");
                                                int isHot = stickerJSONObject.getInteger("isHot");
                                                String thumbPath = stickerJSONObject.getString("thumbPath");
                                                String downloadPath = stickerJSONObject.getString("downloadPath");
                                                boolean needPay = stickerJSONObject.getInteger("needPay") == 1;
                                                sticker.setVersionCode(stickerVersionCode);
                                                sticker.setThumbPath(thumbPath);
                                                sticker.setSource(1);
                                                sticker.setDownloadPath(downloadPath);
                                                sticker.setPosition(position);
                                                sticker.setNeedPay(needPay);
                                                sticker.setHot(isHot == 0);
                                                updateStickers.add(sticker);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Any exception in these three writes makes handle return false, and the loop
                    // of new stickers is skipped.
                    try {
                        posterDao.insertPosterGroups(newStickerGroups);
                        posterDao.updatePosterGroups(updateStickerGroups);
                        posterDao.updatePosterStickers(updateStickers);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }

                    // Each new sticker is inserted separately. If an insert throws and a row with
                    // that id is then found, the queued sticker is applied through
                    // updatePosterSticker instead.
                    for (PosterSticker newSticker : newStickers) {
                        try {
                            posterDao.insertPosterSticker(newSticker);
                        } catch (Exception e) {
                            e.printStackTrace();
                            PosterSticker sticker = posterDao.findPosterSticker(newSticker.getId());
                            if (sticker != null) {
                                posterDao.updatePosterSticker(newSticker);
                            }
                        }
                    }

                    // True after the loop even if some individual sticker inserts threw.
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
