/*
 * Syncs the sticker catalogue bundled in the app assets into the sticker database, then tells a
 * config loader to reload. The background step reads "stickers/appsticker.json" and compares its
 * top-level versionCode with the one saved in SharedPreferences. When they differ, it walks every
 * group and its stickers and sorts them into insert, update and delete lists. It writes those
 * lists in batches, inserts new stickers one at a time, and saves the file version so the same
 * file is skipped next run. onPostExecute then calls the listener on the main thread, whatever the
 * outcome.
 */
package com.fenvaro.lib.photos.stickershop.prepare;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import app.sticker.config.StickerConfigLoader;
import app.sticker.config.StickerShopManager;
import app.sticker.db.DownloadDbHelper;
import app.sticker.db.PosterRepository;
import app.sticker.entity.Sticker;
import app.sticker.entity.StickerGroup;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class AppStickerParserTask extends AsyncTask<Void, Void, Boolean> {
    /**
     * Called once from onPostExecute and then cleared, so a task instance notifies its loader at
     * most once.
     */
    public StickerConfigLoader stickerParseListener;

    public AppStickerParserTask(StickerConfigLoader stickerParseListener) {
        this.stickerParseListener = stickerParseListener;
    }

    @Override
    public Boolean doInBackground(Void... voids) {
        // The context comes from a static field; when it is null, or the DAO below is null,
        // nothing is parsed and the task still reports true.
        Context context = StickerShopManager.appContext;
        if (context != null) {
            PosterRepository stickerDao = DownloadDbHelper.getInstance(context).getDao();
            if (stickerDao != null) {
                AssetManager assets = context.getAssets();
                try {
                    // A missing asset throws here and lands in the outer catch, which makes the
                    // task return false without saving a version.
                    InputStream is = assets.open("stickers/appsticker.json");
                    String json = null;
                    try {
                        json = org.apache.commons.io.IOUtils.toString(is, "UTF-8");
                    } catch (NoClassDefFoundError noClassDefFoundError) {
                        // Read the stream by hand when the helper class is unavailable
                        ByteArrayOutputStream os = new ByteArrayOutputStream();
                        // Only the first `result` bytes of each 1024-byte read are copied, so a
                        // short final chunk adds no stale buffer bytes.
                        byte[] buffer = new byte[1024];
                        int result;

                        while ((result = is.read(buffer)) != -1) {
                            os.write(buffer, 0, result);
                        }
                        // This fallback decodes with the platform default charset, while the
                        // primary read names UTF-8 explicitly.
                        json = os.toString();
                    }
                    // If parsing yields null the block is skipped and the task returns true with
                    // nothing stored.
                    JSONObject jsonObject = com.alibaba.fastjson.JSON.parseObject(json);
                    if (jsonObject != null) {
                        String fileVersionCode = jsonObject.getString("versionCode");
                        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
                        // Versions are compared as strings for equality, not by order: stored "3"
                        // against file "4", or "4" against "3", both trigger a sync. A file
                        // without versionCode never equals the stored string, so it is processed
                        // on every run. Before the first save the stored value reads as "0".
                        String glVersionCode = sp.getString("appStickerVersionCode", "0");
                        if (!glVersionCode.equals(fileVersionCode)) {
                            JSONArray stickerGroups = jsonObject.getJSONArray("stickerGroup");
                            if (stickerGroups != null) {
                                int size = stickerGroups.size();
                                // Base URI for group thumbnails and non-SVG sticker paths; the
                                // sticker loop may switch it to an asset-relative prefix and then
                                // restores it.
                                String localPath = "file:///android_asset/stickers/";
                                // Changes are collected here during the loop and written to the
                                // database only after every group has been examined.
                                List<StickerGroup> newStickerGroups = new ArrayList<>();
                                List<StickerGroup> updateStickerGroups = new ArrayList<>();
                                List<Sticker> addStickers = new ArrayList<>();
                                List<Sticker> updateStickers = new ArrayList<>();
                                List<Sticker> deleteStickers = new ArrayList<>();
                                for (int i = 0; i < size; i++) {
                                    JSONObject groups = stickerGroups.getJSONObject(i);
                                    if (groups != null) {
                                        // The group id decides the path: no stored row means a new
                                        // group, and an existing row is rewritten only when its
                                        // versionCode string differs.
                                        long groupId = groups.getLong("");
                                        String groupName = groups.getString("name");
                                        String groupVersionCode = groups.getString("versionCode");
                                        StickerGroup stickerGroup = stickerDao.findStickerGroup(groupId);
                                        // Groups from the bundled file are stored as already
                                        // downloaded with source 0, because their files ship
                                        // inside the APK assets.
                                        if (stickerGroup == null) {
                                            String storeImg = localPath + groups.getString("thumbPath");
                                            long position = groups.getLong("position");
                                            StickerGroup addStickerGroup = new StickerGroup(groupId, "sticker", groupName);
                                            addStickerGroup.setThumbPath(storeImg);
                                            addStickerGroup.setSource(0);
                                            addStickerGroup.setDownloaded(true);
                                            addStickerGroup.setVersionCode(groupVersionCode);
                                            addStickerGroup.setPosition(position);
                                            newStickerGroups.add(addStickerGroup);
                                        } else {
                                            // An existing group keeps its stored downloaded flag;
                                            // only name, thumbnail, source, version and position
                                            // are refreshed.
                                            if (!groupVersionCode.equals(stickerGroup.getVersionCode())) {
                                                String storeImg = localPath + groups.getString("thumbPath");
                                                long position = groups.getLong("position");
                                                stickerGroup.setName(groupName);
                                                stickerGroup.setThumbPath(storeImg);
                                                stickerGroup.setSource(0);
                                                stickerGroup.setVersionCode(groupVersionCode);
                                                stickerGroup.setPosition(position);
                                                updateStickerGroups.add(stickerGroup);
                                            }
                                        }

                                        // Stickers are examined for every group, whether the group
                                        // itself was new, updated or unchanged.
                                        JSONArray stickers = groups.getJSONArray("sticker");
                                        if (stickers != null) {
                                            int stickerSize = stickers.size();
                                            String highRes, thumbPath;
                                            for (int j = 0; j < stickerSize; j++) {
                                                JSONObject stickerJSONObject = stickers.getJSONObject(j);
                                                if (stickerJSONObject != null) {
                                                    // getLongValue yields a primitive, giving 0 when the
                                                    // value is absent, whereas the group id above is
                                                    // read through getLong.
                                                    long stickerId = stickerJSONObject.getLongValue("");
                                                    String stickerVersionCode = stickerJSONObject.getString("versionCode");
                                                    Sticker sticker = stickerDao.findSticker(stickerId);
                                                    boolean isDeleted = stickerJSONObject.getBoolean("isDeleted");
                                                    // A deleted sticker is queued only if a stored row
                                                    // exists; no row is ever created for it.
                                                    if (isDeleted) {
                                                        if (sticker != null) {
                                                            deleteStickers.add(sticker);
                                                        }
                                                    } else {
                                                        long position = stickerJSONObject.getLong("position");
                                                        boolean isSvg = stickerJSONObject.getBoolean("isSvg");
                                                        // SVG stickers are referenced by asset path instead of a file URI
                                                        if (isSvg) {
                                                            localPath = "stickers/";
                                                        }
                                                        // New stickers are marked downloaded with source 0
                                                        // and keep highRes as their full-size path, since
                                                        // the files come from assets.
                                                        if (sticker == null) {
                                                            String name = stickerJSONObject.getString("name");
                                                            if (isSvg) {
                                                                thumbPath = localPath + stickerJSONObject.getString("thumbPath");
                                                                highRes = localPath + stickerJSONObject.getString("highRes");
                                                            } else {
                                                                thumbPath = localPath + stickerJSONObject.getString("thumbPath");
                                                                highRes = localPath + stickerJSONObject.getString("highRes");
                                                            }
                                                            Sticker addSticker = new Sticker(stickerId, "sticker", name);
                                                            addSticker.setVersionCode(stickerVersionCode);
                                                            addSticker.setGroupName(groupName);
                                                            addSticker.setThumbPath(thumbPath);
                                                            addSticker.setHighResPath(highRes);
                                                            addSticker.setDownloaded(true);
                                                            addSticker.setSvg(isSvg);
                                                            addSticker.setSource(0);
                                                            addSticker.setPosition(position);
                                                            addStickers.add(addSticker);
                                                        } else {
                                                            // Stored stickers are rewritten only when their
                                                            // versionCode string differs; the downloaded flag is
                                                            // left as stored.
                                                            if (!sticker.getVersionCode().equals(stickerVersionCode)) {
                                                                String name = stickerJSONObject.getString("name");
                                                                if (isSvg) {
                                                                    thumbPath = localPath + stickerJSONObject.getString("thumbPath");
                                                                    highRes = localPath + stickerJSONObject.getString("highRes");
                                                                } else {
                                                                    thumbPath = localPath + stickerJSONObject.getString("thumbPath");
                                                                    highRes = localPath + stickerJSONObject.getString("highRes");
                                                                }
                                                                sticker.setVersionCode(stickerVersionCode);
                                                                sticker.setName(name);
                                                                sticker.setGroupName(groupName);
                                                                sticker.setThumbPath(thumbPath);
                                                                sticker.setSvg(isSvg);
                                                                sticker.setSource(0);
                                                                sticker.setHighResPath(highRes);
                                                                sticker.setPosition(position);
                                                                updateStickers.add(sticker);
                                                            }
                                                        }
                                                    }
                                                }
                                                // Runs after every sticker, including deleted ones
                                                // and null entries, so the next sticker and the next
                                                // group's thumbnail start from the file URI again.
                                                localPath = "file:///android_asset/stickers/";
                                            }
                                        }
                                    }
                                }
                                // The order is insert groups, update groups, update stickers, then
                                // delete stickers. An exception stops the rest of this batch but
                                // is swallowed, so the per-sticker inserts and the version save
                                // still run.
                                try {
                                    stickerDao.insertStickerGroups(newStickerGroups);
                                    stickerDao.updateStickerGroups(updateStickerGroups);
                                    stickerDao.updateStickers(updateStickers);
                                    stickerDao.deleteStickers(deleteStickers);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Each new sticker is inserted on its own so that one failure does
                                // not block the rest. If an insert throws and a row with that id
                                // is found afterwards, the queued sticker overwrites it through an
                                // update instead.
                                for (Sticker newSticker : addStickers) {
                                    try {
                                        stickerDao.insertSticker(newSticker);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Sticker result = stickerDao.findSticker(newSticker.getId());
                                        if (result != null) {
                                            stickerDao.updateSticker(newSticker);
                                        }
                                    }
                                }
                            }
                            // The file version is saved once the sync block ends, even when the
                            // stickerGroup array was missing or the batch writes failed, so that
                            // file version is not parsed again.
                            sp.edit().putString("appStickerVersionCode", fileVersionCode).apply();
                        }
                    }
                } catch (Exception e) {
                    // Any exception before the version save, such as reading, parsing or a lookup
                    // failure, ends the task with false and leaves the stored version unchanged,
                    // so the next run retries.
                    e.printStackTrace();
                    return false;
                }
            }
        }
        // Also reached when there is no context or DAO, when parsing yields null, or when the file
        // version matches the saved one.
        return true;
    }

    @Override
    public void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // The loader is told to reload after both true and false results, because the result is
        // not checked.
        if (stickerParseListener != null) stickerParseListener.loadStickerConfig();
        stickerParseListener = null;
    }
}
