/*
 * Lists selectable fonts as rows, each showing a label in its own typeface, and reports the chosen
 * font's asset path to a FontListener. The constructor builds fontNames from the "font/font.json"
 * asset with "default" at index 0, while the labels come from the fixed fontIds string resources.
 * The row count is fontIds.length, and bind and onClick index fontNames with the same position.
 * font.json must therefore supply one entry for each label after the first.
 */
package editor.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.layer.LayoutRes;
import app.editor.layer.StringRes;
import app.editor.layer.ViewIds;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenvaro.lib.photos.editor.controller.IController.TypeStyle;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontHolder> {
    public AssetManager assets;
    public List<String> fontNames;
    public FontListener listener;
    public TypeStyle typeStyle = TypeStyle.DEFAULT;
    public int textColor;
    /**
     * Ten label resources in row order. Position 0 is the system default font, and positions 1 to
     * 9 pair with fontNames entries 1 to 9.
     */
    public int[] fontIds = new int[]{
            StringRes.editor_text_font_normal,
            StringRes.editor_text_font_poiretone,
            StringRes.editor_text_font_raleway,
            StringRes.editor_text_font_rubikmonoone,
            StringRes.editor_text_font_handlee,
            StringRes.editor_text_font_dancing,
            StringRes.editor_text_font_monoton,
            StringRes.editor_text_font_limelight,
            StringRes.editor_text_font_permanent,
            StringRes.editor_text_font_orbitron};
    public FontAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        assets = context.getAssets();
        loadFonts();
    }

    public LayoutInflater inflater;
    public final void loadFonts(){
        fontNames = new ArrayList<>();
        // Placeholder for row 0, which bind renders with Typeface.DEFAULT instead of loading it as
        // an asset. A listener still receives the string "default" for that row.
        fontNames.add("default");
        if(assets!=null){
            try {
                // File.separatorChar is '/' on Android, so this opens "font/font.json" inside the
                // assets.
                String path = "font"+ File.separatorChar+"font.json";
                InputStream open = assets.open(path);
                //拿到文本内容
                String correctAllContent;
                try {
                    correctAllContent = IOUtils.toString(open, "UTF-8");
                } finally {
                    open.close();
                }
                JSONObject jsonObject = JSON.parseObject(correctAllContent);
                if(jsonObject!=null) {
                    // Keys are numbered from 1, so the loop tries "font1" up to "fontN", where N
                    // is the object's size. Nine keys, font1 to font9, give ten names in all,
                    // matching the ten labels.
                    for (int i = 1; i < jsonObject.size()+1; i++) {
                        String font = jsonObject.getString("font" + i);
                        if (font != null) {
                            fontNames.add(font);
                        }
                    }
                }
            } catch (IOException e) {
                // On failure the list holds only "default".
                e.printStackTrace();
            }
        }
    }

    @NonNull
    @Override
    public FontHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = inflater.inflate(LayoutRes.editor_adapter_font_item, parent, false);
        return new FontHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull FontHolder holder, int position) {
        holder.bind();
    }

    @Override
    public int getItemCount() {
        // Returns the label count, not fontNames.size(); fontNames is only checked for null.
        return fontNames!=null? fontIds.length:0;
    }

    public void setListener(FontListener listener) {
        this.listener = listener;
    }

    /**
     * Only holders created after this call take textColor, since it is applied in the FontHolder
     * constructor and nothing is redrawn here.
     */
    public void setStyle(TypeStyle typeStyle, int textColor, int textDividerColor){
        this.typeStyle = typeStyle;
        this.textColor = textColor;
    }

    public class FontHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView fontView;
        public FontHolder(@NonNull View itemView) {
            super(itemView);
            fontView = itemView.findViewById(ViewIds.editor_adapter_font);
            // The click is taken on the text view rather than on the whole row.
            fontView.setOnClickListener(this);
            if(typeStyle!=TypeStyle.DEFAULT){
                fontView.setTextColor(textColor);
            }
        }

        public void bind(){
            int adapterPosition = getAdapterPosition();
            if(adapterPosition!=RecyclerView.NO_POSITION){
                fontView.setText(fontIds[adapterPosition]);
                if(adapterPosition!=0) {
                    // Each name is an asset path relative to the assets root, and a new Typeface
                    // is created from it on every bind.
                    Typeface typeface = Typeface.createFromAsset(assets, fontNames.get(adapterPosition));
                    fontView.setTypeface(typeface);
                }else {
                    fontView.setTypeface(Typeface.DEFAULT);
                }
            }
        }

        @Override
        public void onClick(View v) {
            int adapterPosition = getAdapterPosition();
            if(adapterPosition!=RecyclerView.NO_POSITION){
                if(listener!=null){
                    listener.onFontSelected(fontNames.get(adapterPosition));
                }
            }
        }
    }
    public interface FontListener{
        void onFontSelected(String name);
    }
}
