/*
 * Shows a popup with details of one image: file name, file size, path, camera EXIF fields, camera
 * model and pixel size, with an EnergyCurveView drawn from the given bitmap. The constructor
 * resolves a file path from the Uri, opens EXIF on it and reads the ISO value, then sizes the
 * popup. It calls init() before updateData(), because updateData() writes into the views that
 * init() looks up. The ISO value decides both the popup height below Android M and whether the ISO
 * and EV rows show. The pixel size comes from ImageUtils.getImageSize first, then from the EXIF
 * width and length tags, and last from an asynchronous Glide decode.
 */
package editor.panel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.fenvaro.lib.photos.editor.widget.EnergyCurveView;

import app.editor.layer.LayoutRes;
import app.editor.layer.ViewIds;
import poster.model.Offset;
import app.editor.layer.ImageUtils;

import java.io.File;
import java.util.Locale;

public class DetailPopup extends PopupWindow {
    public View contentView;

    public EnergyCurveView energyCurveView;
    public TextView tvDetails, tvSize, tvPath,tvIso,tvModel,tvS,tvF,tvEV,tvDime,tvFl,tvFlash;
    public LinearLayout ll_iso, ll_ev, ll_model;
    public ExifInterface exif;
    public String paths, iso;
    public Bitmap bitmap;
    public Uri uri;
    public int width = 0, height = 0;
    public int dpValueW;

    /**
     * If resolving the path or opening EXIF throws, the exception is swallowed and paths, exif and
     * iso stay null; updateData later reaches them inside its own try block and logs the failure
     * there.
     */
    public DetailPopup(Activity activity, Bitmap bitmap, Uri uri) {
        super(activity);
        context = activity;
        this.bitmap = bitmap;
        this.uri = uri;
        try {
            paths = ImageUtils.getPath(activity, uri);
            exif = new ExifInterface(paths);
            iso = exif.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS);
        } catch (Exception e) {
        }
        // The popup takes 90% of the display width, truncated to int. For example, a 1080 px wide
        // display gives 972.
        dpValueW = (int) (activity.getWindowManager().getDefaultDisplay().getWidth() * 0.9f);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(LayoutRes.popup_detail, null);
        setContentView(contentView);
        int deviceVersion = Build.VERSION.SDK_INT;
        // Below API 23 the height is fixed in dp: 190 when there is no ISO value, or 245 + 15 =
        // 260 when the ISO rows will show. From M on only the width is set here.
        if (deviceVersion < Build.VERSION_CODES.M) {
            setWidth(dpValueW);
            if (TextUtils.isEmpty(iso)) {
                setHeight(ImageUtils.dpToPx(activity, 190));
            } else {
                setHeight(ImageUtils.dpToPx(activity, 245 + 15));
            }
        } else {
            setWidth(dpValueW);
        }
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        setBackgroundDrawable(new ColorDrawable());
        // init() must run before updateData(), which dereferences the TextViews and LinearLayouts
        // bound in init().
        init();
        updateData();

    }

    /**
     * Set in the constructor and used later by updateData for ImageUtils.getImageSize and for
     * Glide.
     */
    public Context context;

    /**
     * Fills every row from paths, exif and uri; all steps share one try block, so a failure
     * part-way leaves the rows set so far and skips the rest.
     */
    public final void updateData() {
        try {
            String title = "";
            String path = "";
            String size = "";

            String imageWidth = "";

            File path1 = new File(paths);
            String str = String.format(Locale.getDefault(), "%s", path1.getName());
            title += str;
            tvDetails.setText(title);
            String format = String.format(Locale.getDefault(), "%s", ImageUtils.getFileSize(path1.getPath()));
            size += format;
            tvSize.setText(size);
            String format1 = String.format(Locale.getDefault(), "%s", paths);
            path += format1;
            tvPath.setText(path);

            // The raw "ExposureTime" tag feeds the "S:" row, TAG_EXPOSURE_BIAS_VALUE feeds "EV:"
            // and TAG_FOCAL_LENGTH feeds "FL:".
            String oriEv = exif.getAttribute("ExposureTime");
            String oriFL = exif.getAttribute(ExifInterface.TAG_EXPOSURE_BIAS_VALUE);
            String oriF = exif.getAttribute(ExifInterface.TAG_FOCAL_LENGTH);
            String fnumber = exif.getAttribute(ExifInterface.TAG_F_NUMBER);
            String flash12 = exif.getAttribute(ExifInterface.TAG_FLASH);
            String imageLength = exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);
            String imageWidth12 = exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);
            String model = exif.getAttribute(ExifInterface.TAG_MODEL);

            // Only a null ISO hides the ISO and EV rows; an empty string still shows them. Any
            // missing tag among the others prints as "null" through %s.
            if (iso != null) {
                ll_iso.setVisibility(View.VISIBLE);
                ll_ev.setVisibility(View.VISIBLE);

                String format8 = String.format(Locale.getDefault(), "ISO: %s", iso);
                tvIso.setText(format8);

                String format9 = String.format(Locale.getDefault(), "S: %s s", oriEv);
                tvS.setText(format9);

                String format10 = String.format(Locale.getDefault(), "FL: %s", oriF);
                tvFl.setText(format10);

                String format11 = String.format(Locale.getDefault(), "EV: %s", oriFL);
                tvEV.setText(format11);

                String format12 = String.format(Locale.getDefault(), "F: %s", fnumber);
                tvF.setText(format12);

                String format13 = String.format(Locale.getDefault(), "FLASH: %s", flash12);
                tvFlash.setText(format13);
            } else {
                ll_iso.setVisibility(View.GONE);
                ll_ev.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(model)) {
                ll_model.setVisibility(View.GONE);
            } else {
                ll_model.setVisibility(View.VISIBLE);
                tvModel.setText(model);
            }

            // width and height start at 0 and keep their previous values when getImageSize returns
            // null; a zero in either one sends the code to the fallbacks.
            Offset size1 = ImageUtils.getImageSize(context, uri);
            if (size1 != null) {
                width = size1.getX();
                height = size1.getY();
            }

            if (width == 0 || height == 0) {
                // The EXIF width is used only when it is non-empty and not "0". For example,
                // "4000" and "3000" give "4000 x 3000".
                if (!TextUtils.isEmpty(imageWidth12) && !imageWidth12.equals("0")) {
                    // EXIF values are printed image width first, then image length.
                    imageWidth = String.format(Locale.getDefault(), "%s x %s", imageWidth12, imageLength);
                    tvDime.setText(imageWidth);
                } else {
                    // Neither the media store nor EXIF know the size, so decode the bitmap.
                    Glide.with(context)
                            .asBitmap()
                            .load(paths)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    int bitmapWidth = resource.getWidth();
                                    int bitmapHeight = resource.getHeight();
                                    String imageWidth = String.format(Locale.getDefault(), "%s x %s", bitmapWidth, bitmapHeight);
                                    tvDime.setText(imageWidth);
                                }
                            });
                }
            } else {
                imageWidth = String.format(Locale.getDefault(), "%s x %s", width, height);
                tvDime.setText(imageWidth);
            }
        } catch (Exception e) {
            // Logged rather than rethrown, so the popup can still be shown with partly filled
            // rows.
            Log.w("DetailPopup", "Unable to show image details", e);
        }
    }

    /**
     * Binds every view from contentView and hands the constructor's bitmap to the EnergyCurveView.
     */
    public final void init() {
        energyCurveView = (EnergyCurveView) contentView.findViewById(ViewIds.editor_details_energy);

        tvDetails = contentView.findViewById(ViewIds.editor_details_title);
        tvDime = contentView.findViewById(ViewIds.editor_details_dimension);
        tvSize = contentView.findViewById(ViewIds.editor_detail_size);
        tvPath = contentView.findViewById(ViewIds.editor_detail_path);
        tvIso = contentView.findViewById(ViewIds.editor_detail_iso);
        tvModel = contentView.findViewById(ViewIds.editor_details_model);
        tvS = contentView.findViewById(ViewIds.editor_detail_s);
        tvFl = contentView.findViewById(ViewIds.editor_detail_focal_length);
        tvEV = contentView.findViewById(ViewIds.editor_detail_ev);
        tvF = contentView.findViewById(ViewIds.editor_detail_f);
        tvFlash = contentView.findViewById(ViewIds.editor_detail_flash);

        ll_iso = contentView.findViewById(ViewIds.ll_detail_iso);
        ll_ev = contentView.findViewById(ViewIds.ll_detail_ev);
        ll_model = contentView.findViewById(ViewIds.ll_detail_model);
        energyCurveView.setBitmap(bitmap);

    }

    /**
     * Drops the popup below the anchor, shifted right by 5% of the popup width and down by
     * mHeightPixels. For example, a 972 px popup is shifted right by 48 px.
     */
    public void showAt(View anchor, int mHeightPixels) {
        showAsDropDown(anchor, (int) (dpValueW * 0.05F), mHeightPixels);
    }
}
