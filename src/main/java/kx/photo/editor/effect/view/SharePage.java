/*
 * Fragment that shows an edited image, whose path comes from its arguments, and lets the user
 * share it. onCreate reads the path. onCreateView inflates the layout, and initViews sets up zoom
 * and rotation gestures and starts ImageTask, which decodes a downsampled bitmap in the background
 * and puts it into the image view. Tapping share sends the file through a chooser and sets a flag.
 * The next onStop clears the flag and calls the host activity's onGoHome.
 */
package kx.photo.editor.effect.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.alexvasilkov.gestures.Settings;
import com.alexvasilkov.gestures.views.GestureImageView;

import fenvaro.app.photo.editor.effect.R;

import java.io.File;

public class SharePage extends Fragment implements View.OnClickListener {

    public View rootView;
    public ImageView resultImage;
    public Button shareButton;
    public String imagePath;
    /**
     * Set once a share chooser has been started; onStop consumes it, so onGoHome fires once per
     * share.
     */
    public boolean shared = false;
    public SharePage.OnSharePageGoHomeListener listener;

    public interface OnSharePageGoHomeListener {
        void onGoHome(boolean openPick);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // Rethrows a failed cast with a clearer message, so attaching to an activity that
            // lacks the interface fails at once.
            listener = (SharePage.OnSharePageGoHomeListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Attach activity must implements OnSharePageGoHomeListener");
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.share_btn) {    // 在SharePage页面点击了分享按钮
            File file = new File(imagePath);
            if (!file.exists() || !file.isFile()) {    // 待分享文件不存在
                return;
            }

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            // A file: URI may not leave the app, so the file is shared through its FileProvider.
            Uri uri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", file);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(intent, getTag()));

            shared = true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The path is read only once, here. Without arguments it stays null, and initViews then
        // skips loading the image.
        imagePath = getArguments() != null ? getArguments().getString("extra_image_data") : null;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.launcher_share_page, null);    // 引用layout下的xml布局文件
        initViews();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        Log.d("SharePage", "onDestroyView");
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("SharePage", "onStop");
        // Only a stop that follows a share calls onGoHome(false). The flag is cleared first so
        // that a later stop does not repeat the call.
        if (shared) {
            shared = false;
            if (listener != null) {
                listener.onGoHome(false);
            }
        }
    }

    public final void initViews() {
        if (rootView != null) {
            shareButton = rootView.findViewById(R.id.share_btn);
            resultImage = rootView.findViewById(R.id.edit_result);
            // The cast assumes the edit_result view in the layout is a GestureImageView; any other
            // view class would throw ClassCastException.
            Settings settings = ((GestureImageView) resultImage).getController().getSettings();
            settings.setMinZoom(0.05f);
            settings.setMaxZoom(5f);
            settings.enableGestures();
            settings.setPanEnabled(true);
            settings.setZoomEnabled(true);
            settings.setDoubleTapEnabled(true);
            settings.setRotationEnabled(true);
            settings.setRestrictRotation(true);
            settings.setFlingEnabled(true);

            shareButton.setOnClickListener(this);
            resultImage.setOnClickListener(this);

            if (imagePath != null) {
                // Decodes off the main thread on the shared thread pool, so several tasks may run
                // in parallel rather than one after another.
                new ImageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imagePath);
            }
        }
    }


    public static ImageView getResultImage(SharePage fragment) {
        return fragment.resultImage;
    }

    /**
     * Returns 1 unless a side exceeds its target. Otherwise it doubles the size while half the raw
     * height and half the raw width, each divided by the size, both still exceed their targets.
     * Example, 3000 by 2000 with a 375 by 375 target: the halves are 1500 and 1000. Both exceed
     * 375 at a size of 1 and at 2, but 1500/4 = 375 does not exceed it, so 4 is returned and the
     * image decodes to 750 by 500.
     */
    public static int calculateSampleSize(BitmapFactory.Options options, int tWidth, int tHeight) {
        int sampleSize = 1;
        //根据options中的属性，获取原始图片的高度和宽度
        int rawHeight = options.outHeight;
        int rawWidth = options.outWidth;
        //如果原始的高度和宽度比我们需要的解析度高或者宽，则进行缩放
        if (rawHeight > tHeight || rawWidth > tWidth) {
            int halfHeight = rawHeight / 2;
            int halfWidth = rawWidth / 2;
            //不断增大sampleSize
            while (halfHeight / sampleSize > tHeight && halfWidth / sampleSize > tWidth) {
                sampleSize = sampleSize * 2;
            }
        }
        return sampleSize;
    }

    public class ImageTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        public Bitmap doInBackground(String... params) {
            //根据路径获取一个options对象
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the image size into options and allocates no pixels, so
            // the sample size can be chosen before the real decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(params[0], options);

            //利用获取到的options对象计算压缩比例

            int mReqHeight = 375;
            int mReqWidth = 375;

            options.inSampleSize = calculateSampleSize(options, mReqWidth, mReqHeight);
            options.inJustDecodeBounds = false;

            //实例化一个bitmap对象
            Bitmap bitmap = BitmapFactory.decodeFile(params[0], options);
            return bitmap;
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);

            if (bitmap != null) {
                // Reaches the view through getResultImage. A null bitmap, which BitmapFactory
                // returns when the file cannot be decoded, leaves the view unchanged.
                getResultImage(SharePage.this).setImageBitmap(bitmap);
            }
        }
    }
}
