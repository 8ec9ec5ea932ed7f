/*
 * Adapts a list of ImageFilter factories into fixed-width cells, each showing the filter's title,
 * icon and current value on a ProgressView. The values come from filterValues, a list of (filter
 * class, params) pairs replaced by updateFilterValues; a factory without a matching pair shows the
 * defaults from createParams. selectedPosition marks the highlighted cell. Clicking a cell updates
 * it, reports that factory to the FilterListener and rebinds every row. The style set by setStyle
 * is read when a view holder is created, so it takes effect only on holders created after the
 * call.
 */
package editor.panel;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.layer.ColorRes;
import app.editor.layer.LayoutRes;
import app.editor.layer.ViewIds;
import com.fenvaro.lib.photos.editor.controller.IController;
import com.fenvaro.lib.photos.editor.widget.ProgressView;
import com.fenvaro.photos.imagefilters.ImageFilter;
import imagefilters.effects.params.FilterParams;
import imagefilters.effects.params.IntRangeFilterParam;

import java.util.ArrayList;
import java.util.List;

/**
 * 滤镜列表适配器
 */
public class TuneAdapter extends RecyclerView.Adapter<TuneAdapter.TuneViewHolder> {
    public Context context;
    public LayoutInflater inflater;
    public List<ImageFilter.Factory> filters;
    public IController.TypeStyle typeStyle = IController.TypeStyle.DEFAULT;
    /**
     * Passed to ProgressView.setStyleIconColor for non-DEFAULT styles.
     */
    public int styleIndex;
    /**
     * The screen width divided by 5; for example, 1080 px gives 216 px per cell, so five cells
     * span the screen.
     */
    public int itemWidth;
    /**
     * Starts at 0 so the first filter is highlighted. A click on a holder with no adapter position
     * sets it to NO_POSITION.
     */
    public int selectedPosition = 0;
    public List<androidx.core.util.Pair<Class<? extends ImageFilter>, ? extends FilterParams>> filterValues = new ArrayList<>();
    /**
     * Holds the position from the last click, which may be NO_POSITION.
     */
    public int clickedPosition;
    public FilterListener listener;

    public TuneAdapter(Context context, List<ImageFilter.Factory> data) {
        this.context = context;
        this.filters = data;
        inflater = LayoutInflater.from(context);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // The width is measured once here; later screen-size changes do not update itemWidth.
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        //样式底部栏一次显示滤镜数量
        itemWidth = outMetrics.widthPixels / 5;
    }

    /**
     * 绑定View和数据
     */
    @Override
    public void onBindViewHolder(TuneViewHolder viewHolder, int i) {
        viewHolder.bindItem(filters.get(i), i);
    }

    /**
     * 创建ViewHolder
     *
     * @return ViewHolder对象
     */
    @Override
    public TuneViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(LayoutRes.editor_tune_item, viewGroup, false);
        // Overrides the width from the layout so every cell is exactly itemWidth wide.
        view.getLayoutParams().width = itemWidth;
        return new TuneViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return filters != null ? filters.size() : 0;
    }

    public void notifyFilterSelected(int position) {
        // position must be inside the list, because filters.get throws otherwise.
        ImageFilter.Factory filter = filters.get(position);
        if (listener != null) {
            listener.onFilterSelected(filter);
        }
    }

    public void setFilterListener(FilterListener listener) {
        this.listener = listener;
    }

    public void setStyle(IController.TypeStyle typeStyle, int index) {
        this.typeStyle = typeStyle;
        this.styleIndex = index;
    }

    /**
     * The pairs are copied into the adapter's own list, so later changes to the caller's list do
     * not affect it, although the params objects are shared. Only the selected cell is rebound;
     * other cells show the new values only when next bound.
     */
    public void updateFilterValues(List<androidx.core.util.Pair<Class<? extends ImageFilter>, ? extends FilterParams>> localValues) {
        this.filterValues.clear();
        this.filterValues.addAll(localValues);
        notifyItemChanged(selectedPosition);
    }

    public interface FilterListener {
        /**
         * 选中当前滤镜
         *
         * @param filter 选中的滤镜
         */
        void onFilterSelected(ImageFilter.Factory filter);
    }

    /**
     * 自定义ViewHolder
     */
    public class TuneViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView label;
        public ProgressView progressView;

        public TuneViewHolder(@NonNull View v) {
            super(v);
            label = v.findViewById(ViewIds.editor_categoryItemText);
            progressView = v.findViewById(ViewIds.editor_categoryItemIcon);
            v.setOnClickListener(this);
            // typeStyle and styleIndex are read here, so calling setStyle after holders exist does
            // not restyle those holders.
            if (typeStyle != IController.TypeStyle.DEFAULT) {
                progressView.setCircleBgColor(context.getResources().getColor(ColorRes.editor_black_ten));
                progressView.setReverseProgressColor(context.getResources().getColor(ColorRes.editor_white_mode_icon_color));
                progressView.setTypeStyle(typeStyle);
                progressView.setStyleIconColor(styleIndex);
            }
        }

        public final void bindItem(ImageFilter.Factory filter, int position) {
            label.setText(filter.getTitleResId());
            if (position == selectedPosition) {
                progressView.setSelect(true);
                label.setTextColor(context.getResources().getColor(ColorRes.editor_colorDefaultText));
            } else {
                progressView.setSelect(false);
                label.setTextColor(context.getResources().getColor(ColorRes.editor_colorCategoryText));
            }
            progressView.setResource(filter.getIconResId());

            // 优先使用已保存的参数，否则用滤镜的默认参数
            FilterParams valueParam = null;
            Class<?> fFilterClass = filter.getFilterClass();
            // Matches by class identity, and the first pair for a class wins if there are
            // duplicates.
            for (int i = 0; i < filterValues.size(); i++) {
                androidx.core.util.Pair<Class<? extends ImageFilter>, ? extends FilterParams> pair = filterValues.get(i);
                if (pair.first == fFilterClass) {
                    valueParam = pair.second;
                    break;
                }
            }
            if (valueParam == null) {
                valueParam = filter.createParams();
            }
            // A filter named "HUE" gets a maximum of 180; every other filter uses 100.
            if ("HUE".equals(filter.getName())) {
                progressView.setMaxValue(180);
            } else {
                progressView.setMaxValue(100);
            }
            // With params of another type the progress value is left unchanged, so a recycled
            // holder may keep the value of the row it showed before.
            if (valueParam instanceof IntRangeFilterParam) {
                progressView.setProgressValue(((IntRangeFilterParam) valueParam).getValue());
            }
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time. NO_POSITION skips the listener but is still
            // stored in selectedPosition, so no cell is highlighted after the full refresh.
            int tempSelectPosition = getAdapterPosition();
            selectedPosition = tempSelectPosition;
            if (tempSelectPosition != RecyclerView.NO_POSITION) {
                notifyFilterSelected(tempSelectPosition);
            }
            // Rebinds every row so the old highlighted cell is cleared and the new one is marked.
            TuneAdapter.this.notifyDataSetChanged();
            clickedPosition = tempSelectPosition;
        }
    }

}
