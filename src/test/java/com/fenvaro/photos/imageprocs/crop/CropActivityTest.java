/*
 * Opens CropActivity on an 800x400 photo, picks the first ratio preset, accepts it and parses the
 * "CropPreset" JSON it returns. That JSON is then wrapped in a one-item "PRESET" list and turned
 * into a preview ProcessTask. The task runs through the activity's own processingService on the
 * same photo. The callback's bitmap must be the square middle of the 2:1 preview, so the returned
 * preset alone is enough to crop the photo.
 */
package com.fenvaro.photos.imageprocs.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.editor.layer.ViewIds;
import app.imagecache.PresetItem;
import app.imageprocess.ProcessTask;
import app.imageprocess.ResultCallback;
import com.fenvaro.photos.imageprocs.PipeType;
import kx.photo.editor.effect.AppUser;

/**
 * The crop screen (nothing in the app starts it yet): its result is a geometry preset, and read as
 * the app reads a preset list, it crops the photo.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropActivityTest {

    @Test
    public void aRatioPresetCropsThePhotoWhereTheAppReadsIt() throws Exception {
        AppUser user = new AppUser();
        Uri photo = user.photo("Camera", "wide.png", 800, 400, Color.YELLOW);
        CropActivity crop = Robolectric.buildActivity(CropActivity.class,
                new Intent(user.app, CropActivity.class).setData(photo)).setup().get();
        // The crop view decodes the photo off the main thread; tapping before its bitmap is set
        // would leave nothing to crop.
        AppUser.await("the photo", () -> crop.cropView.bitmap != null);
        // This button opens the preset list that the next tap picks from.
        AppUser.tap(crop.findViewById(ViewIds.imgprocs_cropPreset));
        AppUser.screenshot(crop, "crop_presets");
        // The first preset is 1:1.
        AppUser.tapItem(crop.findViewById(ViewIds.imgprocs_cropPresetRecyclerView), 0);
        AppUser.tap(crop.findViewById(ViewIds.imgprocs_cropOk));
        // Tapping OK must finish with RESULT_OK and carry the preset as a JSON string extra.
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        JSONObject preset = JSON.parseObject(shadowOf(crop).getResultIntent().getStringExtra("CropPreset"));

        // The preset list is shaped as the app reads it, a "PRESET" key holding a list, so
        // fromJson treats the crop like any other preset.
        JSONObject presets = new JSONObject();
        presets.put("PRESET", java.util.Collections.singletonList(preset));
        ProcessTask task = new ProcessTask(PipeType.Preview, 2).fromJson(presets, PipeType.Preview);
        task.setUri(photo);
        // A one-slot array lets the anonymous callback hand its bitmap back to the test.
        Bitmap[] result = new Bitmap[1];
        task.setCallback(new ResultCallback<PresetItem>() {
            @Override
            public void onResult(PresetItem item) {
                result[0] = item.getBitmap();
            }

            @Override
            public void onFinished() {
            }
        });
        // dispatch returns before the task ends, so the result is polled with await.
        crop.processingService.dispatch(task);
        AppUser.await("the cropped photo", () -> result[0] != null);
        assertNotNull(result[0]);
        // The preview of the 2:1 photo, cropped to its middle square.
        Bitmap preview = crop.cropView.bitmap;
        // The preview keeps the photo's 2:1 shape (800x400), so its width is twice its height.
        assertEquals(2 * preview.getHeight(), preview.getWidth());
        // A 1:1 crop of a w = 2h image keeps the full height, giving an h by h result.
        assertEquals(preview.getHeight(), result[0].getWidth());
        assertEquals(preview.getHeight(), result[0].getHeight());
    }
}
