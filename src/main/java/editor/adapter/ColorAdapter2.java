/*
 * Shows a palette of colors read from the "color.json" asset as a list of swatches and reports the
 * chosen color to a ColorSelectListener. The constructor loads the color strings and the two row
 * heights once. Each ColorHolder applies those heights when it is created and parses its row's
 * string with Color.parseColor when bound. A click moves selectedIndex, redraws the old and new
 * rows, and passes the parsed ARGB int to the listener. setSelectedColorIndex changes the
 * selection silently until refresh is called.
 */
package editor.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.layer.EditorDimens;
import app.editor.layer.LayoutRes;
import app.editor.layer.ViewIds;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.apache.commons.io.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ColorAdapter2 extends RecyclerView.Adapter<ColorAdapter2.ColorHolder> {
    public LayoutInflater inflater;
    public List<String> colorList;
    public int itemHeight;
    public int selectedItemHeight;
    /**
     * -1 means no row is selected. bind compares each position with it, so no selector shows until
     * a click or setSelectedColorIndex sets a real position.
     */
    public int selectedIndex = -1;
    /**
     * Written only by onClick, where it holds the selection from before the click so that row can
     * be redrawn without its selector.
     */
    public int previousIndex;
    public ColorSelectListener listener;
    public ColorAdapter2(Context context) {
        inflater = LayoutInflater.from(context);
        loadColors(context);
    }

    /**
     * Replaces colorList with a new list on each call and does not notify the adapter, so a later
     * call needs refresh to show the result. Any IOException while opening or reading the asset
     * leaves the list empty and getItemCount at 0.
     */
    public final void loadColors(Context context) {
        Resources r = context.getResources();
        itemHeight= r.getDimensionPixelOffset(EditorDimens.editor_defaultColorSelectorItemHeight);
        selectedItemHeight = r.getDimensionPixelOffset(EditorDimens.editor_defaultColorSelectorItemSelectedHeight);
        colorList = new ArrayList<>();
        int i = 0;
        AssetManager am = context.getAssets();
        if(am!=null){
            try {
                InputStream open = am.open("color.json");
                String correctAllContent;
                try {
                    correctAllContent = IOUtils.toString(open, "UTF-8");
                } catch (NoClassDefFoundError e) {
                    // commons-io may be missing at runtime, so read the stream by hand
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int len = -1;
                    // Copies up to 1024 bytes per read until read returns -1 at the end of the
                    // stream. baos.toString then decodes the bytes with the platform default
                    // charset.
                    while ((len = open.read(buffer)) != -1) {
                        baos.write(buffer, 0, len);
                    }
                    correctAllContent = baos.toString();
                } finally {
                    open.close();
                }
                JSONObject  jsonObject = JSON.parseObject(correctAllContent);
                if (jsonObject!=null) {
                    // Keys are tried by number from "color0" up to size - 1, so they must be
                    // numbered from zero without gaps. With keys color0, color1 and color3 the
                    // loop reads indices 0 to 2, keeps two colors and never reaches color3.
                    for (; i < jsonObject.size(); i++) {
                        String color = jsonObject.getString("color" + i);
                        if (color != null) {
                            colorList.add(color);
                        }
                    }
                }
            } catch (IOException e) {

            }
        }
    }


    @NonNull
    @Override
    public ColorHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(LayoutRes.editor_adapter_color_item,parent,false);
        return new ColorHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ColorHolder holder, int position) {
        holder.bind();
    }

    @Override
    public int getItemCount() {
        return colorList !=null? colorList.size():0;
    }

    /**
     * Heights are applied in the ColorHolder constructor, so this setter and setSelectedItemHeight
     * only affect holders created after the call.
     */
    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    public void setSelectedItemHeight(int selectedItemHeight) {
        this.selectedItemHeight = selectedItemHeight;
    }

    /** Redraws the swatches, for example after the selection changed. */
    public void refresh() {
        notifyDataSetChanged();
    }

    public void setListener(ColorSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Only stores the position. Rows keep their old look until refresh or another notify call
     * redraws them.
     */
    public void setSelectedColorIndex(int index) {
        selectedIndex = index;
    }

    public interface ColorSelectListener{
        void onColorSelected(int color);
    }
    public class ColorHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView colorText;
        public TextView selectorText;
        public ColorHolder(@NonNull View itemView) {
            super(itemView);
            colorText = itemView.findViewById(ViewIds.editor_adapter_color_text);
            selectorText = itemView.findViewById(ViewIds.editor_adapter_color_selector_text);
            // Both text views are cast to FrameLayout.LayoutParams, so the row layout must place
            // them directly in a FrameLayout.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) colorText.getLayoutParams();
            params.height = itemHeight;
            colorText.setLayoutParams(params);
            FrameLayout.LayoutParams selectorParams = (FrameLayout.LayoutParams) selectorText.getLayoutParams();
            selectorParams.height = selectedItemHeight;
            selectorText.setLayoutParams(selectorParams);
            itemView.setOnClickListener(this);
        }

        public void bind() {
            int adapterPosition = getAdapterPosition();
            if(adapterPosition!=RecyclerView.NO_POSITION) {
                // Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB" and throws
                // IllegalArgumentException for strings it cannot read, so every color.json entry
                // must use such a form.
                int color = Color.parseColor(colorList.get(adapterPosition));
                // The selected row shows the color on the selector view. Other rows hide the
                // selector and paint the plain swatch instead.
                if (adapterPosition==selectedIndex) {
                    selectorText.setBackgroundColor(color);
                    selectorText.setVisibility(View.VISIBLE);
                } else {
                    selectorText.setVisibility(View.GONE);
                    colorText.setBackgroundColor(color);
                }
            }
        }

        @Override
        public void onClick(View v) {
            int adapterPosition = getAdapterPosition();
            if(adapterPosition!=RecyclerView.NO_POSITION) {
                previousIndex = selectedIndex;
                // Clicking the row that is already selected changes nothing and does not call the
                // listener.
                if(selectedIndex!=adapterPosition) {
                    selectedIndex = adapterPosition;
                    notifyItemChanged(selectedIndex);
                    // Skips the second redraw on the first click, when previousIndex is still -1.
                    if(previousIndex>=0)
                        notifyItemChanged(previousIndex);

                    if(listener!=null){
                        int color = Color.parseColor(colorList.get(selectedIndex));
                        listener.onColorSelected(color);;
                    }
                }
            }
        }
    }
}
