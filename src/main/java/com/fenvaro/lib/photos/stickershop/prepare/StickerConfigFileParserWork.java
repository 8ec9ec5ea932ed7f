/*
 * Merges a downloaded sticker-pack config into the local database of sticker groups and stickers,
 * including deletions and locally bundled packs. handle walks the "stickerGroup" array and each
 * group's "sticker" array, and matches rows by id. Absent rows go to insert lists. Rows whose
 * stored versionCode differs go to a delete list when the config marks them "isDeleted", or
 * otherwise to an update list. After parsing, the lists are written in a fixed order: group
 * inserts, group updates, group deletes, sticker updates, sticker deletes, and finally sticker
 * inserts one row at a time. A group's "isLocal" flag decides whether remote thumb and download
 * paths are applied.
 */
package com.fenvaro.lib.photos.stickershop.prepare;

import android.content.Context;

import androidx.work.WorkerParameters;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvaro.lib.photos.download.remote.DownLoadConfigFileWorker;

import app.sticker.db.DownloadDbHelper;
import app.sticker.db.PosterRepository;
import app.sticker.entity.Sticker;
import app.sticker.entity.StickerGroup;
import app.editor.handler.ActionHandler;

import java.util.ArrayList;
import java.util.List;

public class StickerConfigFileParserWork extends DownLoadConfigFileWorker implements ActionHandler {

    public StickerConfigFileParserWork(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public boolean handle(JSONObject jsonObject, Context context) {
        // A false return means nothing was written. The same result is used when the DAO is
        // missing or the config lacks the group array.
        if (jsonObject == null || context == null) {
            return false;
        }
        PosterRepository posterDao = DownloadDbHelper.getInstance(context).getDao();
        if (posterDao == null) {
            return false;
        }
        //贴纸包配置文件
        JSONArray jsonArray = jsonObject.getJSONArray("stickerGroup");
        // Without the "stickerGroup" key the method writes nothing and falls through to return
        // false.
        if (jsonArray != null) {
            List<StickerGroup> insertStickerGroup = new ArrayList<>();
            List<StickerGroup> updateStickerGroup = new ArrayList<>();
            // Deletion is only decided for rows that are already stored, appear in the config and
            // have a changed version. A stored row that the config leaves out is not touched by
            // this method.
            List<StickerGroup> deleteStickerGroup = new ArrayList<>();
            List<Sticker> insertSticker = new ArrayList<>();
            List<Sticker> updateSticker = new ArrayList<>();
            List<Sticker> deleteStickers = new ArrayList<>();
            int len = jsonArray.size();
            for (int i = 0; i < len; i++) {
                JSONObject stickerGroupObj = jsonArray.getJSONObject(i);
                if (stickerGroupObj != null) {
                    // Group ids are read with getLong, while sticker ids below use getLongValue,
                    // which yields 0 when the key is absent.
                    long stickerGroupId = stickerGroupObj.getLong("id");
                    StickerGroup stickerGroupInDb = posterDao.getStickerGroup(stickerGroupId);
                    String name = stickerGroupObj.getString("name");
                    String versionCode = stickerGroupObj.getString("versionCode"); // 获取唯一标识，判断是否有更新
                    // New groups are typed "sticker" and marked not downloaded with thumb status
                    // 1. They take both a list position and a separate "shopPosition".
                    if (stickerGroupInDb == null) {
                        boolean isNeedPay = stickerGroupObj.getInteger("needPay") == 1;
                        long position = stickerGroupObj.getLong("position");
                        String thumbPath = stickerGroupObj.getString("thumbPath");
                        String storeImg = stickerGroupObj.getString("storeImg"); //商店图片
                        String bgColor = stickerGroupObj.getString("bgColor");
                        String enName = stickerGroupObj.getString("enName");
                        int homePosition = stickerGroupObj.getInteger("shopPosition");
                        stickerGroupInDb = new StickerGroup(stickerGroupId, "sticker", name);
                        stickerGroupInDb.setEnName(enName);
                        stickerGroupInDb.setVersionCode(versionCode);
                        stickerGroupInDb.setNeedPay(isNeedPay);
                        stickerGroupInDb.setBgColor(bgColor);
                        stickerGroupInDb.setThumbPath(thumbPath);
                        stickerGroupInDb.setStoreImg(storeImg);
                        stickerGroupInDb.setDownloaded(false);
                        stickerGroupInDb.setThumbDownloadStatus(1);
                        stickerGroupInDb.setPosition(position);
                        stickerGroupInDb.setShopPosition(homePosition);
                        insertStickerGroup.add(stickerGroupInDb);
                    } else if (!stickerGroupInDb.getVersionCode().equals(versionCode)) {
                        boolean isDeleted = stickerGroupObj.getBoolean("isDeleted");

                        if (isDeleted) { // 这个贴纸包已删除
                            deleteStickerGroup.add(stickerGroupInDb);
                        } else { // 需要更新
                            String storeImg = stickerGroupObj.getString("storeImg");  //商店图片
                            String bgColor = stickerGroupObj.getString("bgColor");
                            String enName = stickerGroupObj.getString("enName");
                            int homePosition = stickerGroupObj.getInteger("shopPosition");
                            // Here position is read with getInteger and widened to long, while the
                            // insert branch reads it with getLong.
                            long position = stickerGroupObj.getInteger("position");
                            boolean isLocal = stickerGroupObj.getBoolean("isLocal");
                            // A remote group takes the config's thumb path and thumb status 1. A
                            // local group keeps its stored thumb path and gets status 0.
                            if (!isLocal) {
                                String thumbPath = stickerGroupObj.getString("thumbPath");
                                stickerGroupInDb.setThumbPath(thumbPath);
                                stickerGroupInDb.setThumbDownloadStatus(1);
                            } else { // Local downloaded group no need download thumb
                                stickerGroupInDb.setThumbDownloadStatus(0);
                            }
                            // On every update the name comes from the config. That is also the
                            // group name copied into this group's stickers below.
                            stickerGroupInDb.setName(name);
                            stickerGroupInDb.setEnName(enName);
                            stickerGroupInDb.setVersionCode(versionCode);
                            stickerGroupInDb.setStoreImg(storeImg);
                            stickerGroupInDb.setPosition(position);
                            stickerGroupInDb.setShopPosition(homePosition);
                            stickerGroupInDb.setBgColor(bgColor);
                            // The stored isLocal flag is replaced by the config's value, and the
                            // sticker loop below consults this same object.
                            stickerGroupInDb.setLocal(isLocal);
                            updateStickerGroup.add(stickerGroupInDb);
                        }

                    }

                    // The sticker array is read for every group object, whichever list the group
                    // went to. Sticker changes are therefore picked up even when the group version
                    // is unchanged.
                    JSONArray stickerArray = stickerGroupObj.getJSONArray("sticker");
                    if (stickerArray != null) {
                        int length = stickerArray.size();
                        for (int j = 0; j < length; j++) {
                            JSONObject stickerObj = stickerArray.getJSONObject(j);
                            if (stickerObj != null) {
                                // getLongValue turns a missing id into 0, which is then looked up
                                // like any other id.
                                long stickerId = stickerObj.getLongValue("id");
                                String detailName = stickerObj.getString("name");
                                String detailVersionCode = stickerObj.getString("versionCode");

                                Sticker sticker = posterDao.getSticker(stickerId);
                                // New stickers copy paths, SVG flag and position from the config
                                // and record the group's name. They are typed "sticker" and marked
                                // not downloaded with thumb status 1.
                                if (sticker == null) { // 添加新的贴纸
                                    long position = stickerObj.getLong("position");
                                    String thumbPath = stickerObj.getString("thumbPath");
                                    String downloadPath = stickerObj.getString("downloadPath");
                                    boolean isSVG = stickerObj.getBoolean("isSvg");
                                    sticker = new Sticker(stickerId, "sticker", detailName);
                                    sticker.setVersionCode(detailVersionCode);
                                    sticker.setGroupName(name);
                                    sticker.setDownloadPath(downloadPath);
                                    sticker.setThumbPath(thumbPath);
                                    sticker.setDownloaded(false);
                                    sticker.setThumbDownloadStatus(1);
                                    sticker.setSvg(isSVG);
                                    sticker.setPosition(position);

                                    insertSticker.add(sticker);
                                } else { // 更新已有的贴纸
                                    // An existing sticker with the same versionCode is skipped
                                    // entirely. With a different one it is deleted on "isDeleted"
                                    // or refreshed otherwise.
                                    if (!sticker.getVersionCode().equals(detailVersionCode)) {
                                        boolean isDeleted = stickerObj.getBoolean("isDeleted");
                                        if (isDeleted) {
                                            deleteStickers.add(sticker);
                                        } else {
                                            long position = stickerObj.getLong("position");
                                            boolean isSVG = stickerObj.getBoolean("isSvg");
                                            // stickerGroupInDb is either the stored group, updated
                                            // above when its version changed, or the newly built
                                            // group. Its isLocal flag decides whether the config's
                                            // paths overwrite the sticker's.
                                            if (!stickerGroupInDb.isLocal()) { // 过滤掉本地贴纸包的贴纸
                                                String thumbPath = stickerObj.getString("thumbPath");
                                                String downloadPath = stickerObj.getString("downloadPath");
                                                sticker.setThumbPath(thumbPath);
                                                sticker.setDownloadPath(downloadPath);
                                            }
                                            // Unlike the insert branch, an update does not reset
                                            // the thumb status or the downloaded flag.
                                            sticker.setSvg(isSVG);
                                            sticker.setGroupName(name);
                                            sticker.setVersionCode(detailVersionCode);
                                            sticker.setPosition(position);
                                            updateSticker.add(sticker);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Group writes run before sticker writes in this fixed order. Any exception returns
            // false without logging, and no new sticker is inserted.
            try {
                posterDao.insertStickerGroups(insertStickerGroup);
                posterDao.updateStickerGroups(updateStickerGroup);
                posterDao.deleteStickerGroups(deleteStickerGroup);
                posterDao.updateStickers(updateSticker);
                posterDao.deleteStickers(deleteStickers);
            } catch (Exception e) {
                return false;
            }
            // Each new sticker is inserted on its own. If the row turns out to exist already, the
            // insert falls back to an update; other failures are only logged.
            for (Sticker sticker : insertSticker) {
                try {
                    posterDao.insertSticker(sticker);
                } catch (Exception ignore) {
                    ignore.printStackTrace();
                    // 可能已经在数据库中了
                    if (posterDao.getSticker(sticker.getId()) != null) {
                        posterDao.updateSticker(sticker);
                    }
                }
            }
            // True is returned even when some of the single sticker inserts failed.
            return true;
        }
        return false;
    }

    @Override
    public ActionHandler createConfigHandler() {
        return this;
    }

}
