/*
 * Screen for cropping one image, whose Uri comes from the start Intent's data. It binds to
 * ProcessingService. Once the binding connects, a main-thread message triggers a Preview task
 * whose result is delivered to the CropView. Buttons cancel, toggle the straighten dial, toggle
 * the ratio menu fragment, or mirror the image. OK serialises the CropView state as JSON and
 * returns it to the caller under the extra "CropPreset" with RESULT_OK.
 */
package com.fenvaro.photos.imageprocs.crop;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.JsonWriter;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.imageprocess.ProcessTask;
import app.photo.imaging.procs.crop.CropMenuFragment;
import fenvaro.app.photo.editor.effect.R;
import app.editor.layer.ViewIds;

import com.fenvaro.photos.imageprocs.PipeType;
import com.fenvaro.photos.imageprocs.ProcessingService;

import java.io.IOException;
import java.io.StringWriter;
import java.lang.ref.WeakReference;

public class CropActivity extends AppCompatActivity implements View.OnClickListener {

    public CropView cropView;
    public CropAnglePicker anglePicker;
    public ImageButton cancelButton, okButton, straightButton, mirrorButton, presetButton;
    public FragmentManager fragmentManager;
    public Fragment presetFragment;
    /**
     * Null until the binding connects, and set back to null on disconnect.
     */
    public ProcessingService processingService;
    public Uri sourceUri;
    public Handler handler;
    /**
     * The preview is requested only from onServiceConnected, so submitPreviewJob never runs before
     * a service reference exists.
     */
    public ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            processingService = ((ProcessingService.LocalBinder) service).getService();
            handler.obtainMessage(CropHandler.HandleProcess).sendToTarget();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            processingService = null;
        }
    };

    /**
     * Holds the activity only through a WeakReference, so a queued message does not keep a
     * destroyed activity reachable. Messages that arrive after the activity has been collected are
     * dropped.
     */
    public static class CropHandler extends Handler {

        final static int HandleProcess = 1;

        public final WeakReference<CropActivity> activityRef;

        public CropHandler(CropActivity activity) {
            // Bound to the main looper, so handleMessage, and therefore the preview request, runs
            // on the UI thread.
            super(Looper.getMainLooper());

            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final CropActivity activity = activityRef.get();
            if (null == activity) {
                return;
            }

            switch (msg.what) {

                case HandleProcess:
                    handleProcessRequest(activity);
                    break;
            }
        }
    }

    public static void handleProcessRequest(CropActivity activity) {
        activity.submitPreviewJob();
    }

    /**
     * Clears the fullscreen and translucent-navigation flags, then sets light status and
     * navigation bar icons and a stable layout where the API level allows. Finally it paints the
     * navigation bar white and the status bar dark gray.
     */
    public final void setupFullscreen() {

        final Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        View decorView = getWindow().getDecorView();
        int systemUiVisibility = decorView.getSystemUiVisibility();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                systemUiVisibility = systemUiVisibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    systemUiVisibility = systemUiVisibility | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                }
            }
            systemUiVisibility = systemUiVisibility | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }

        decorView.setSystemUiVisibility(systemUiVisibility);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setNavigationBarColor(ContextCompat.getColor(this, android.R.color.white));
            window.setStatusBarColor(ContextCompat.getColor(this, android.R.color.darker_gray));
        }
    }

    /**
     * Does nothing when the start Intent carried no Uri. The CropView is the task's callback, so
     * the preview result goes straight to the view.
     */
    public final void submitPreviewJob() {
        if (null == sourceUri) {
            return;
        }

        // The task is tagged with the Preview stage; the second argument is passed through
        // unchanged.
        final ProcessTask previewJob = new ProcessTask(PipeType.Preview, 1);
        previewJob.setUri(sourceUri);
        previewJob.setCallback(cropView);
        processingService.dispatch(previewJob);
    }

    @Override
    public void onClick(View view) {

        final int id = view.getId();
        if (id == ViewIds.imgprocs_cropCancel) {
            finish();
        } else if (id == ViewIds.imgprocs_cropOk) {
            StringWriter writer = new StringWriter();
            try {
                JsonWriter jw = new JsonWriter(writer);
                if (cropView != null) {
                    cropView.writeJson(jw);
                }

                String encoded = writer.toString();
                writer.close();

                Intent data = new Intent();
                data.putExtra("CropPreset", encoded);
                setResult(RESULT_OK, data);
                finish();

            } catch (IllegalStateException e) {

            } catch (IOException e) {
                Log.e("CropActivity", e.getMessage());
            }
        } else if (id == ViewIds.imgprocs_cropStraight) {

            // The straighten button's selected state and the dial's visibility are toggled
            // together, so they always agree.
            if (straightButton.isSelected()) {
                straightButton.setSelected(false);
                anglePicker.setVisibility(View.GONE);
            } else {
                straightButton.setSelected(true);
                anglePicker.setVisibility(View.VISIBLE);
            }
        } else if (id == ViewIds.imgprocs_cropPreset) {

            // The same presetFragment instance is removed and re-added on each toggle, so its
            // state object survives across toggles.
            if (presetButton.isSelected()) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.remove(presetFragment);
                transaction.commit();

                presetButton.setSelected(false);
            } else {

                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(ViewIds.imgprocs_cropMenuFragment, presetFragment);
                transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                transaction.commit();
                presetButton.setSelected(true);
            }

        } else if (id == ViewIds.imgprocs_cropMirror) {
            // Mirroring is delegated to the view, which holds the crop state later written on OK.
            cropView.mirror();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags are applied before setContentView inflates the layout.
        setupFullscreen();
        setContentView(R.layout.imgprocs_activity_crop);

        final Intent startIntent = getIntent();
        if (null != startIntent) {
            sourceUri = startIntent.getData();
        }
        // The handler must exist before bindService, because the connection callback posts to it.
        handler = new CropHandler(this);

        bindService(new Intent(this, ProcessingService.class), connection, Context.BIND_AUTO_CREATE);

        cropView = findViewById(ViewIds.imgprocs_cropView);
        anglePicker = findViewById(ViewIds.imgprocs_cropAnglePicker);
        cancelButton = findViewById(ViewIds.imgprocs_cropCancel);
        okButton = findViewById(ViewIds.imgprocs_cropOk);
        straightButton = findViewById(ViewIds.imgprocs_cropStraight);
        mirrorButton = findViewById(ViewIds.imgprocs_cropMirror);
        presetButton = findViewById(ViewIds.imgprocs_cropPreset);

        // Angle changes from the dial feed straight into the CropView.
        anglePicker.setOnAngleChangedListener(cropView);
        // Starts selected, so the first tap on the button deselects it and hides the dial.
        straightButton.setSelected(true);
        cancelButton.setOnClickListener(this);

        okButton.setOnClickListener(this);
        straightButton.setOnClickListener(this);
        mirrorButton.setOnClickListener(this);
        presetButton.setOnClickListener(this);

        fragmentManager = getSupportFragmentManager();
        presetFragment = new CropMenuFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the binding made in onCreate.
        unbindService(connection);
    }
}
