/*
 * Merges a downloaded collage config, given as parsed JSON, into the local database of splicing
 * groups and their stickers. handle walks the "splicingGroup" array and each group's nested
 * "splicingSticker" array, and looks each row up by id. A row goes on an insert list when it is
 * absent, and on an update list when its stored versionCode differs from the config's. Rows with
 * matching versions are left alone. Groups are inserted and updated, and stickers updated, as one
 * batch. New stickers are then inserted one at a time so that a single failing row can fall back
 * to an update.
 */
package com.fenvaro.lib.photos.stickershop.prepare;

import android.content.Context;

import androidx.work.WorkerParameters;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvaro.lib.photos.download.remote.DownLoadConfigFileWorker;

import app.sticker.db.DownloadDbHelper;
import app.sticker.db.PosterRepository;
import app.sticker.entity.SplicingGroup;
import app.sticker.entity.SplicingSticker;
import app.editor.handler.ActionHandler;

import java.util.ArrayList;
import java.util.List;

public class SplicingCollageConfigParserWorker extends DownLoadConfigFileWorker implements ActionHandler {

    public SplicingCollageConfigParserWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public boolean handle(JSONObject jsonObject, Context context) {
        // A false return means nothing was written. The same result is used when the repository is
        // missing or the config lacks the group array.
        if (jsonObject == null || context == null) {
            return false;
        }
        PosterRepository repository = DownloadDbHelper.getInstance(context).getDao();
        if (repository == null) {
            return false;
        }
        //拼接分组配置文件
        JSONArray jsonArray = jsonObject.getJSONArray("splicingGroup");
        // Without the "splicingGroup" key the method writes nothing and falls through to return
        // false.
        if (jsonArray != null) {
            // Rows are only collected during parsing and written after the whole array is read, so
            // an exception thrown part-way through parsing leaves the database untouched.
            List<SplicingGroup> insertSplicingGroup = new ArrayList<>();
            List<SplicingGroup> updateSplicingGroup = new ArrayList<>();
            List<SplicingSticker> insertSplicingSticker = new ArrayList<>();
            List<SplicingSticker> updateSplicingSticker = new ArrayList<>();
            int len = jsonArray.size();
            for (int i = 0; i < len; i++) {
                JSONObject stickerObj = jsonArray.getJSONObject(i);
                if (stickerObj != null) {
                    // getInteger returns a boxed Integer that is widened to long here, so group
                    // ids are read as int values.
                    long id = stickerObj.getInteger("id");
                    String name = stickerObj.getString("name");
                    String versionCode = stickerObj.getString("versionCode"); // 获取唯一标识，判断是否有更新
                    SplicingGroup splicingGroup = repository.getSplicingGroup(id);
                    // A group absent from the database takes every field from the config, with
                    // downloaded false and a thumb status of 1. A stored group is rebuilt only
                    // when its versionCode differs, for example stored "3" against config "4". It
                    // then keeps its name, needPay and downloaded flag while its other display
                    // fields are overwritten.
                    if (splicingGroup == null) {
                        boolean isNeedPay = stickerObj.getInteger("needPay") == 1;
                        int position = stickerObj.getInteger("position");
                        String thumbPath = stickerObj.getString("thumbPath");
                        String storeImg = stickerObj.getString("storeImg"); //商店图片
                        String bgColor = stickerObj.getString("bgColor");
                        String enName = stickerObj.getString("enName");
                        // Each new group is typed "splicing_cover", the same type given to its
                        // stickers below.
                        splicingGroup = new SplicingGroup(id, "splicing_cover", name);
                        splicingGroup.setEnName(enName);
                        splicingGroup.setVersionCode(versionCode);
                        splicingGroup.setNeedPay(isNeedPay);
                        splicingGroup.setBgColor(bgColor);
                        splicingGroup.setThumbPath(thumbPath);
                        splicingGroup.setStoreImg(storeImg);
                        splicingGroup.setDownloaded(false);
                        splicingGroup.setThumbDownloadStatus(1);
                        splicingGroup.setPosition(position);
                        insertSplicingGroup.add(splicingGroup);
                    } else if (!splicingGroup.getVersionCode().equals(versionCode)) {
                        // 需要更新
                        int position = stickerObj.getInteger("position");
                        String thumbPath = stickerObj.getString("thumbPath");
                        String storeImg = stickerObj.getString("storeImg");  //商店图片
                        String bgColor = stickerObj.getString("bgColor");
                        String enName = stickerObj.getString("enName");
                        splicingGroup.setEnName(enName);
                        splicingGroup.setVersionCode(versionCode);
                        splicingGroup.setThumbPath(thumbPath);
                        splicingGroup.setStoreImg(storeImg);
                        splicingGroup.setPosition(position);
                        splicingGroup.setThumbDownloadStatus(1);
                        splicingGroup.setBgColor(bgColor);
                        updateSplicingGroup.add(splicingGroup);
                    }

                    // The sticker array is read for every group, even one whose version matched,
                    // so individual stickers can change without a group version bump.
                    JSONArray stickerDetailArray = stickerObj.getJSONArray("splicingSticker");
                    if (stickerDetailArray != null) {
                        int length = stickerDetailArray.size();
                        for (int j = 0; j < length; j++) {
                            JSONObject stickerDetailObj = stickerDetailArray.getJSONObject(j);
                            if (stickerDetailObj != null) {
                                long detailId = stickerDetailObj.getInteger("id");
                                String detailName = stickerDetailObj.getString("name");
                                String detailVersionCode = stickerDetailObj.getString("versionCode"); // 获取唯一标识，判断是否有更新
                                // Stickers are matched by their own id and versionCode,
                                // independently of the group's version check.
                                SplicingSticker sticker = repository.getSplicingSticker(detailId);
                                if (sticker == null) {
                                    int position = stickerDetailObj.getInteger("position");
                                    String thumbPath = stickerDetailObj.getString("thumbPath");
                                    String downloadPath = stickerDetailObj.getString("downloadPath");
                                    // The "needPay" key feeds setNeedPay, any nonzero "isHot"
                                    // value feeds setHot, and an "isSvg" of 0 marks the sticker as
                                    // non-SVG.
                                    boolean isHot = stickerDetailObj.getInteger("needPay") == 1;
                                    int isNew = stickerDetailObj.getInteger("isHot");
                                    int isSvg = stickerDetailObj.getInteger("isSvg");
                                    sticker = new SplicingSticker(detailId, "splicing_cover", detailName);
                                    sticker.setVersionCode(detailVersionCode);
                                    sticker.setNeedPay(isHot);
                                    // The sticker records the parent group's name as read from the
                                    // config.
                                    sticker.setGroupName(name);
                                    sticker.setDownloadPath(downloadPath);
                                    sticker.setThumbPath(thumbPath);
                                    sticker.setDownloaded(false);
                                    sticker.setThumbDownloadStatus(1);
                                    sticker.setPosition(position);
                                    sticker.setHot(isNew != 0);
                                    sticker.setNonSvg(isSvg == 0); //是非SVG
                                    insertSplicingSticker.add(sticker);
                                } else if (!sticker.getVersionCode().equals(detailVersionCode)) {
                                    int position = stickerDetailObj.getInteger("position");
                                    int isNew = stickerDetailObj.getInteger("isHot");
                                    int isSvg = stickerDetailObj.getInteger("isSvg");
                                    String thumbPath = stickerDetailObj.getString("thumbPath");
                                    String downloadPath = stickerDetailObj.getString("downloadPath");
                                    boolean isHot = stickerDetailObj.getInteger("needPay") == 1;
                                    sticker.setVersionCode(detailVersionCode);
                                    sticker.setThumbPath(thumbPath);
                                    sticker.setThumbDownloadStatus(1);
                                    sticker.setDownloadPath(downloadPath);
                                    sticker.setPosition(position);
                                    sticker.setNeedPay(isHot);
                                    sticker.setHot(isNew != 0);
                                    sticker.setNonSvg(isSvg == 0);
                                    updateSplicingSticker.add(sticker);

                                }
                            }
                        }
                    }
                }
            }

            // Group writes run before any sticker insert. If any of these three calls throws, the
            // method returns false and no new sticker is inserted.
            try {
                repository.insertSplicingGroups(insertSplicingGroup);
                repository.updateSplicingGroups(updateSplicingGroup);
                repository.updateSplicingStickers(updateSplicingSticker);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            // Each new sticker is inserted on its own so one failure does not stop the rest of the
            // list.
            for (SplicingSticker sticker : insertSplicingSticker) {
                try {
                    repository.insertSplicingSticker(sticker);
                } catch (Exception ignore) {
                    // If the row turns out to exist already, the insert falls back to an update.
                    // Otherwise the failure is only logged and the loop moves on.
                    ignore.printStackTrace();
                    // 可能已经在数据库中了
                    if (repository.getSplicingSticker(sticker.getId()) != null) {
                        repository.updateSplicingSticker(sticker);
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
