/*
 * Shows one blend-mode preview per MaskStyle and reports clicks to an ExposureListener. Binding
 * draws each style's destination bitmap over a copy of its source bitmap through the style's
 * Xfermode. The result goes to Glide, which center-crops it, rounds its corners by the radius
 * dimension and fits it into a square as wide as the image view. Clicks do not move the selection
 * themselves; setSelectedIndex moves the border. The enabled flag and a non-DEFAULT TypeStyle
 * decide whether a cover dims the rows, and disabled rows ignore clicks.
 */
package editor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.layer.ColorRes;
import app.editor.layer.DrawableIds;
import app.editor.layer.EditorDimens;
import app.editor.layer.LayoutRes;
import app.editor.layer.ViewIds;
import poster.model.MaskStyle;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.fenvaro.lib.photos.editor.controller.IController.TypeStyle;

import java.util.ArrayList;
import java.util.List;

public class DualExposureAdapter extends RecyclerView.Adapter<DualExposureAdapter.ExposureHolder> {
    /**
     * Owned by the adapter. The constructor and setItems copy the caller's entries into it rather
     * than keeping the caller's list.
     */
    public List<MaskStyle> items= new ArrayList<>();
    public LayoutInflater inflater;
    /**
     * Starts at 0, so the first row has the border before any call to setSelectedIndex.
     */
    public int selectedIndex = 0;
    public int previousIndex = -1;
    public ExposureListener listener;
    public RequestOptions requestOptions;
    public Paint paint;
    public TypeStyle typeStyle = TypeStyle.DEFAULT;
    public Context context;
    public int textColor = Color.BLACK;
    public boolean enabled = true;
    public int radius;
    public DualExposureAdapter(Context context,List<MaskStyle>items,int screenWidth) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        if(items!=null){
            this.items.clear();
            this.items.addAll(items);
        }
        radius = context.getResources().getDimensionPixelOffset(EditorDimens.editor_dual_exposure_radius);
        // Center-crop runs before rounding, so the corners are cut from the cropped image rather
        // than from the full bitmap.
        requestOptions =new RequestOptions().transform(new MultiTransformation<>(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new RoundedCorners(radius)));

        paint = new Paint();
        paint.setStrokeWidth(1.0f);
        paint.setAntiAlias(true);
        // Alpha 230 of 255 makes the overlay about 90 percent opaque when it is composited in
        // bind.
        paint.setAlpha(230);
    }



    @Override
    public void onBindViewHolder(@NonNull  ExposureHolder holder, int position) {
        // An OutOfMemoryError from copying the bitmaps is swallowed after asking for garbage
        // collection. That row keeps whatever it showed before.
        try {
            holder.bind();
        }catch (OutOfMemoryError error){
            System.gc();
        }
    }

    @NonNull
    @Override
    public ExposureHolder onCreateViewHolder(@NonNull  ViewGroup parent, int viewType) {
        View inflate = inflater.inflate(LayoutRes.editor_adapter_dual_exposure, parent, false);
        return new ExposureHolder(inflate);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items!=null?items.size():0;
    }

    /**
     * A null list keeps the current items, but the adapter is still fully redrawn.
     */
    public void setItems(List<MaskStyle> items){
        if(items!=null){
            this.items.clear();
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void setListener(ExposureListener listener) {
        this.listener = listener;
    }

    /**
     * Redraws only the old and the new row. For example, moving from 0 to 3 sets previousIndex to
     * 0 and rebinds rows 0 and 3.
     */
    public void setSelectedIndex(int selectedIndex){
        previousIndex = this.selectedIndex;
        this.selectedIndex = selectedIndex;
        notifyItemChanged(previousIndex);
        notifyItemChanged(this.selectedIndex);
    }

    /**
     * Stores the style without redrawing. Holders created later read it in their constructor, and
     * existing rows pick it up on their next bind.
     */
    public void setTypeStyle(TypeStyle typeStyle, int textColor){
        this.typeStyle = typeStyle;
        this.textColor = textColor;
    }
    public class ExposureHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public AppCompatImageView imageView;
        public AppCompatImageView borderView;
        public AppCompatTextView titleView;
        public View coverView;
        public ExposureHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(ViewIds.editor_dual_img);
            borderView = itemView.findViewById(ViewIds.editor_dual_border);
            titleView = itemView.findViewById(ViewIds.editor_dual_exposure_title);
            coverView = itemView.findViewById(ViewIds.editor_bg_cover);
            itemView.setOnClickListener(this);
            // In a non-DEFAULT style rows start dimmed with the muted title color. bind removes
            // the cover again while the adapter is enabled.
            if(typeStyle!=TypeStyle.DEFAULT){
                titleView.setTextColor(context.getResources().getColor(ColorRes.editor_black_ten));
                coverView.setVisibility(View.VISIBLE);
            }
        }

        public void bind(){
            // With the DEFAULT style neither branch runs, so the title color and cover stay as the
            // layout inflated them.
            if(typeStyle!=TypeStyle.DEFAULT&&enabled){
                coverView.setVisibility(View.GONE);
                titleView.setTextColor(textColor);
            }else if(typeStyle!=TypeStyle.DEFAULT){
                titleView.setTextColor(context.getResources().getColor(ColorRes.editor_black_ten));
                coverView.setVisibility(View.VISIBLE);
            }
            int adapterPosition = getAdapterPosition();
            if(adapterPosition!=RecyclerView.NO_POSITION){
                titleView.setText(items.get(adapterPosition).getLabel());
                // The view's current width is used for both dimensions of the Glide request, which
                // makes the preview square.
                int imageWidth = imageView.getWidth();
                Bitmap srcBitmap = items.get(adapterPosition).getSrcBitmap();
                if(srcBitmap!=null) {
                    RectF rectF = new RectF(0, 0, srcBitmap.getWidth(), srcBitmap.getHeight());
                    Bitmap cornerBitmap = null;
                    if (srcBitmap != null) {
                        // The mutable copy lets the Canvas draw on it without changing the source
                        // bitmap held by the MaskStyle. Bitmap.copy returns null if the
                        // configuration cannot be copied, and the source is then shown unblended.
                        cornerBitmap = srcBitmap.copy(srcBitmap.getConfig(), true);
                        Bitmap temp = items.get(adapterPosition).getDstBitmap();
                        if (temp != null) {
                            Canvas canvas = new Canvas(cornerBitmap);
                            paint.setXfermode(items.get(adapterPosition).getXfermode());
                            // A null source rectangle draws all of the destination bitmap, scaled
                            // to the source bitmap's full size.
                            canvas.drawBitmap(temp, null, rectF, paint);
                        }
                    }
                    Bitmap rotateBitmap = cornerBitmap != null ? cornerBitmap : srcBitmap;
                    Glide.with(context).load(rotateBitmap).apply(requestOptions).override(imageWidth, imageWidth).into(imageView);
                    // The border is only updated for rows whose style has a source bitmap.
                    if (adapterPosition == selectedIndex) {
                        borderView.setBackgroundResource(DrawableIds.editor_dual_exposure_shape);
                    } else {
                        borderView.setBackground(null);
                    }
                }
            }
        }

        @Override
        public void onClick(View v) {
            int adapterPosition = getAdapterPosition();
            if(adapterPosition!=RecyclerView.NO_POSITION){
                // Clicks while disabled are dropped. The listener gets the position, not the
                // MaskStyle.
                if(enabled){
                    if(listener!=null){
                        listener.onItemClick(adapterPosition);
                    }
                }
            }
        }
    }
    public interface ExposureListener{
        void onItemClick(int position);
    }

}
