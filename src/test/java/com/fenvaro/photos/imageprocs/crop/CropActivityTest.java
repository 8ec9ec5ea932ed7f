package com.fenvaro.photos.imageprocs.crop;

import android.app.Application;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenvaro.photos.imageprocs.ProcessingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.editor.layer.ViewIds;
import app.imageprocess.TestPhotos;

/** The crop screen loads its photo through the service and returns its CropPreset JSON. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class CropActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void mirrorThenOkReturnsTheGeometryPreset() throws Exception {
        ProcessingService service = Robolectric.buildService(ProcessingService.class).create().get();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context, ProcessingService.class), service.onBind(null));
        Uri uri = TestPhotos.write(context, Color.YELLOW);
        ActivityController<CropActivity> controller = Robolectric.buildActivity(CropActivity.class,
                new Intent(context, CropActivity.class).setData(uri)).setup();
        CropActivity activity = controller.get();
        for (int i = 0; i < 400 && activity.cropView.bitmap == null; i++) {
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertNotNull(activity.cropView.bitmap);
        activity.findViewById(ViewIds.imgprocs_cropMirror).performClick();
        activity.findViewById(ViewIds.imgprocs_cropOk).performClick();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        JSONObject preset = JSON.parseObject(Shadows.shadowOf(activity).getResultIntent().getStringExtra("CropPreset"));
        assertEquals("GEOMETRY", preset.getString("FILTER"));
        assertEquals("H", preset.getJSONObject("PARAMETER").getString("mirror"));
        assertEquals(4, preset.getJSONArray("CROP").size());
    }
}
