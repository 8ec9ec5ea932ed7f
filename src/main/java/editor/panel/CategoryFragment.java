/*
 * Builds a horizontal strip of editing categories for the hosting editor and forwards each tap to
 * the activity's EditActionListener. onCreate takes the controller and listener from the activity,
 * works out a fixed item width for Poster and Splicing, and fills the item list from the editor
 * type. onViewCreated hands that same list to the inner adapter. The field selectedPosition is
 * shared by bind, the click handler, selectItem and resetSelection. It marks one highlighted row,
 * with -1 meaning none, and the click handler keeps it in step with which panel was last opened.
 */
package editor.panel;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.photos.editor.controller.IController;

import java.util.ArrayList;
import java.util.List;

import app.editor.layer.ColorRes;
import app.editor.layer.DrawableIds;
import app.editor.layer.DrawableRes;
import app.editor.layer.LayoutRes;
import app.editor.layer.StringRes;
import app.editor.layer.ViewIds;
import app.editor.listener.EditActionListener;
import app.editor.layer.ImageUtils;

public final class CategoryFragment extends Fragment {

    private IController controller;
    private RecyclerView categoryRecycler;
    private List<CategoryItem> items;
    private CategoryAdapter adapter;
    /**
     * Adapter position of the highlighted row, or -1 when none is highlighted; bind compares every
     * row's adapter position against it.
     */
    private int selectedPosition = -1;
    /**
     * Taken from controller.getEraserState() and left null when the activity is not an
     * IController; with a null operator, taps only rebind the row and never open a panel.
     */
    private EditActionListener operator;

    /**
     * Stays 0 unless the editor type is Poster or Splicing, and onCreateViewHolder applies it only
     * for those same two types.
     */
    private int itemWidth;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read once so that the width split and the item list below use the same API-level check
        // for Splicing.
        int sdkInt = Build.VERSION.SDK_INT;
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity instanceof IController) {
            this.controller = (IController) activity;
            this.operator = controller.getEraserState();
        }
        // getContext() is non-null here because onCreate runs while the fragment is attached; the
        // width is the display's full width in pixels.
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics sm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(sm);
        int width = sm.widthPixels;
        // For a 1080-pixel screen, Poster gets 1080 / 3 = 360 per item, which fits its three items
        // exactly. Splicing gets 360 up to Android N (six items, so the strip scrolls) and 1080 /
        // 5 = 216 above it, which fits its five items exactly.
        if (controller != null) {
            if (controller.getEditorType() == IController.TypeOfEditor.Poster) {
                itemWidth = width / 3;
            } else if (controller.getEditorType() == IController.TypeOfEditor.Splicing) {
                if (sdkInt <= Build.VERSION_CODES.N) {
                    itemWidth = width / 3;
                } else {
                    itemWidth = width / 5;
                }
            }
        }
        this.items = new ArrayList<>();
        CategoryItem layoutItem = new CategoryItem(1, StringRes.layout_text, DrawableIds.editor_ic_layouts, DrawableRes.ic_layouts);
        CategoryItem ratioItem = new CategoryItem(2, StringRes.ratio_text, DrawableIds.editor_ic_aspect_ratio, DrawableRes.ic_ratio);
        CategoryItem borderItem = new CategoryItem(3, StringRes.borders, DrawableIds.editor_ic_border, DrawableRes.ic_border);
        CategoryItem backgroundItem = new CategoryItem(19, StringRes.editor_background, DrawableIds.editor_ic_background, DrawableRes.ic_bg);
        CategoryItem stickerItem = new CategoryItem(5, StringRes.fenvaro_stickers, DrawableRes.ic_sticker, DrawableRes.ic_sticker);
        CategoryItem cropItem = new CategoryItem(6, StringRes.fenvaro_crop, DrawableRes.ic_clip, DrawableRes.ic_clip);
        CategoryItem drawItem = new CategoryItem(7, StringRes.imageDraw, DrawableRes.ic_brush, DrawableRes.ic_brush);
        CategoryItem textItem = new CategoryItem(8, StringRes.fenvaro_text, DrawableRes.ic_text, DrawableRes.ic_text);
        CategoryItem adjustItem = new CategoryItem(9, StringRes.fenvaro_adjust, DrawableRes.ic_tune, DrawableRes.ic_tune);
        CategoryItem curveItem = new CategoryItem(16, StringRes.curvesRGB, DrawableRes.ic_curve, DrawableRes.ic_curve);
        CategoryItem filterItem = new CategoryItem(17, StringRes.fenvaro_filters, DrawableRes.ic_filter, DrawableRes.ic_filter);
        CategoryItem wbItem = new CategoryItem(18, StringRes.editor_wb, DrawableRes.ic_wb, DrawableRes.ic_wb);
        CategoryItem vignetteItem = new CategoryItem(20, StringRes.vignette, DrawableRes.ic_vignette, DrawableRes.ic_vignette);
        CategoryItem focusItem = new CategoryItem(21, StringRes.focus_text, DrawableRes.ic_focus, DrawableRes.ic_focus);
        CategoryItem beautyItem = new CategoryItem(22, StringRes.whiten, DrawableRes.ic_beauty_skin, DrawableRes.ic_beauty_skin);
        CategoryItem doubleExposureItem = new CategoryItem(23, StringRes.editor_dual_exposure, DrawableRes.ic_double_exposure, DrawableRes.ic_double_exposure);

        // These reuse the layout and background text and icons but carry ids 24 and 25, so taps on
        // them reach openFreeRatio and openFreeBackground instead of openLayout and
        // openBackground.
        CategoryItem freeRatioItem = new CategoryItem(24, StringRes.layout_text, DrawableIds.editor_ic_layouts, DrawableRes.ic_layouts);
        CategoryItem freeBackgroundItem = new CategoryItem(25, StringRes.editor_background, DrawableIds.editor_ic_background, DrawableRes.ic_bg);


        CategoryItem posterItem = new CategoryItem(32, StringRes.editor_poster, DrawableIds.editor_ic_poster_theme, DrawableRes.ic_poster_theme);
        CategoryItem splicingItem = new CategoryItem(33, StringRes.intl_function_name_filmstrip, DrawableIds.editor_ic_splicing_theme, DrawableRes.ic_splicing_theme);
        // Resulting order per type. Collage: layout, border, background, adjust, filter, ratio,
        // sticker, draw, text. Free: free ratio, free background, adjust, filter, sticker, draw,
        // text. Poster: poster, adjust, filter. Single: adjust, filter, curve, white balance,
        // crop, sticker, draw, text, beauty, double exposure, focus, vignette. With no controller
        // the list stays empty.
        if (controller != null) {
            if (controller.getEditorType() == IController.TypeOfEditor.Collage) {
                items.add(layoutItem);
                items.add(borderItem);
                items.add(backgroundItem);
            } else if (controller.getEditorType() == IController.TypeOfEditor.Free) {
                items.add(freeRatioItem);
                items.add(freeBackgroundItem);
            } else if (controller.getEditorType() == IController.TypeOfEditor.Poster) {
                items.add(posterItem);
            } else if (controller.getEditorType() == IController.TypeOfEditor.Splicing) {
                items.add(splicingItem);
            }
            items.add(adjustItem);
            items.add(filterItem);
            if (controller.getEditorType() == IController.TypeOfEditor.Single) {
                items.add(curveItem);
                items.add(wbItem);
                items.add(cropItem);
            }
            if (controller.getEditorType() == IController.TypeOfEditor.Collage) {
                items.add(ratioItem);
            }
            // Splicing above Android N drops the draw item, leaving five entries to match the
            // width / 5 split. Poster gets none of these three items.
            if (controller.getEditorType() == IController.TypeOfEditor.Splicing && sdkInt > Build.VERSION_CODES.N) {
                items.add(stickerItem);
                items.add(textItem);
            } else if (controller.getEditorType() != IController.TypeOfEditor.Poster) {
                items.add(stickerItem);
                items.add(drawItem);
                items.add(textItem);
            }
            if (controller.getEditorType() == IController.TypeOfEditor.Single) {
                items.add(beautyItem);
                items.add(doubleExposureItem);
                items.add(focusItem);
                items.add(vignetteItem);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.editor_fragment_category, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        categoryRecycler = view.findViewById(ViewIds.editor_categoryRecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        categoryRecycler.setLayoutManager(layoutManager);
        // Only the white style changes the background here; otherwise the layout's own background
        // stays.
        if (controller != null && controller.getTypeStyle() == IController.TypeStyle.WHITE) {
            categoryRecycler.setBackgroundColor(getResources().getColor(ColorRes.editor_white));
        }
        // The adapter holds the same list instance built in onCreate, so the positions used by
        // selectedPosition index straight into it.
        adapter = new CategoryAdapter(getContext(), items);
        categoryRecycler.setAdapter(adapter);
    }

    /**
     * The argument is stored and notified as an adapter position, not matched against CategoryItem
     * ids. The previous row is rebound first so that its highlight clears.
     */
    public void selectItem(int itemId) {
        if (adapter != null) {
            int lastPosition = selectedPosition;
            selectedPosition = itemId;
            if (lastPosition != -1) {
                adapter.notifyItemChanged(lastPosition);
            }
            adapter.notifyItemChanged(itemId);
        }

    }

    /**
     * notifyDataSetChanged only schedules rebinding. The rebinds run on a later layout pass, so
     * they already see the -1 set on the next line and every row comes back unhighlighted.
     */
    public void resetSelection() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            selectedPosition = -1;
        }

    }

    private class CategoryAdapter extends RecyclerView.Adapter<CategoryViewHolder> {
        private final LayoutInflater inflater;
        private final List<CategoryItem> items;

        public CategoryAdapter(Context context, List<CategoryItem> items) {
            this.inflater = LayoutInflater.from(context);
            this.items = items;
        }

        @NonNull
        @Override
        public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = inflater.inflate(LayoutRes.editor_category_item, parent, false);
            // controller is used without a null check. This is reachable only when the list is
            // non-empty, and onCreate fills the list only when controller is non-null.
            if (controller.getEditorType() == IController.TypeOfEditor.Poster
                    || controller.getEditorType() == IController.TypeOfEditor.Splicing) {
                view.getLayoutParams().width = itemWidth;
            }
            return new CategoryViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
            CategoryItem item = items.get(position);
            // Any exception thrown while binding is logged and swallowed, so the row keeps
            // whatever text and icon it showed before.
            try {
                holder.bind(item);
            } catch (Exception e) {
                Log.e("CategoryMainFragment", "resources not found");
            }

        }

        @Override
        public int getItemCount() {
            // Returns 0 for a null list; the list built in onCreate is never null, but it can be
            // empty.
            return items == null ? 0 : items.size();
        }
    }

    private class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView textView;
        private ImageView iconView;

        public CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(ViewIds.editor_categoryItemText);
            iconView = itemView.findViewById(ViewIds.editor_categoryItemIcon);
            itemView.setOnClickListener(this);

            // Tints are set once per view holder in the white style; bind later overrides them per
            // row depending on selection.
            if (getController().getTypeStyle() == IController.TypeStyle.WHITE) {
                iconView.setColorFilter(getResources().getColor(ColorRes.editor_white_mode_icon_color));
                textView.setTextColor(getResources().getColor(ColorRes.editor_white_mode_color));
            }
        }

        private void bind(CategoryItem item) {
            textView.setText(item.getTextRes());
            try {
                // If the icon resource cannot be set, the label drawable is used as the view's
                // background instead.
                iconView.setImageResource(item.getIconRes());
            } catch (Exception e) {
                // fall back to the plain drawable when the icon cannot be resolved
                iconView.setBackgroundResource(item.getLabelRes());
            }
            // The highlight is decided by adapter position, so a row keeps it only while
            // selectedPosition still points at the same index.
            int position = getAdapterPosition();
            itemView.setSelected(getSelectedPosition() == position);
            // Only layout, ratio, border, free ratio, poster and splicing get the highlight text
            // colour and theme tint. Any other selected row, such as free background, still gets
            // setSelected(true) above but keeps the normal category colours.
            if (getSelectedPosition() == position && (item.getId() == 1 || item.getId() == 3 || item.getId() == 2
                    || item.getId() == 24 || item.getId() == 32 || item.getId() == 33)) {
                textView.setTextColor(getResources().getColor(ColorRes.editor_colorDefaultText));
                if (getController().getTypeStyle() == IController.TypeStyle.WHITE) {
                    iconView.setColorFilter(getResources().getColor(ColorRes.editor_theme_color));
                }
            } else {
                textView.setTextColor(getResources().getColor(ColorRes.editor_colorCategoryText));
                if (getController().getTypeStyle() == IController.TypeStyle.WHITE) {
                    iconView.setColorFilter(getResources().getColor(ColorRes.editor_white_mode_icon_color));
                }
            }
        }

        @Override
        public void onClick(View v) {
            // The click is handled only when ImageUtils.isFastClick(500) returns true and the
            // operator is absent or not busy. In every other case, a present operator is told to
            // hide its panel.
            if (ImageUtils.isFastClick(500) && (operator == null || !operator.isBusy())) {
                int position = getAdapterPosition();
                // A row that has been removed (NO_POSITION), or a missing operator, falls through
                // to the plain rebind below.
                if (position != RecyclerView.NO_POSITION && operator != null) {
                    CategoryItem item = getItems().get(position);
                    // Dispatch is by CategoryItem id, not by position, so it works for any editor
                    // type's list order.
                    switch (item.getId()) {
                        case 1:
                            getOperator().openLayout();
                            break;
                        case 2:
                            getOperator().openRatio();
                            break;
                        case 3:
                            getOperator().openBorder();
                            break;
                        case 4:
                            getOperator().openCustom();
                            break;
                        case 32:
                            getOperator().openPoster(true);
                            break;
                        case 33:
                            getOperator().openSplicing(true);
                            break;
                        case 19:
                            getOperator().openBackground();
                            break;
                        case 25:
                            getOperator().openFreeBackground();
                            break;
                        case 5:
                            getOperator().openSticker();
                            break;
                        case 6:
                            getOperator().openCrop();
                            break;
                        case 7:
                            getOperator().openDraw();
                            break;
                        case 8:
                            getOperator().openText();
                            break;
                        case 9:
                            getOperator().openAdjust();
                            break;
                        case 16:
                            getOperator().openCurve();
                            break;
                        case 17:
                            getOperator().openFilter();
                            break;
                        case 18:
                            getOperator().openWhiteBalance();
                            break;
                        case 20:
                            getOperator().openVignette();
                            break;
                        case 21:
                            getOperator().openFocus();
                            break;
                        case 22:
                            getOperator().openBeauty();
                            break;
                        case 23:
                            getOperator().openDoubleExposure();
                            break;
                        case 24:
                            getOperator().openFreeRatio();
                            break;
                    }
                    // Ids 1, 2, 3, 24 and 25 are sticky panels. The first such tap while nothing
                    // is highlighted only marks this row.
                    boolean select = item.getId() == 2 || item.getId() == 3 || item.getId() == 1 || item.getId() == 24 || item.getId() == 25;
                    // Collage example: with nothing selected, tapping layout at position 0 calls
                    // openLayout and sets selectedPosition to 0.
                    if (select && selectedPosition == -1) {
                        selectedPosition = position;
                        if (adapter != null) {
                            adapter.notifyItemChanged(position);
                        }
                    } else if (item.getId() == 33 || item.getId() == 32) {
                        selectedPosition = 0;
                        if (adapter != null) {
                            adapter.notifyItemChanged(position);
                        }
                    } else if (selectedPosition != -1) {
                        CategoryItem selectedItem = getItems().get(selectedPosition);
                        if (item.getId() != selectedItem.getId()) {
                            if (selectedItem.getId() == 2) {
                                getOperator().openRatio();
                            } else if (selectedItem.getId() == 3) {
                                getOperator().openBorder();
                            } else if (selectedItem.getId() == 1) {
                                getOperator().openLayout();
                            } else if (selectedItem.getId() == 24) {
                                getOperator().openFreeRatio();
                            } else if (selectedItem.getId() == 32) {
                                getOperator().openPoster(false);
                            } else if (selectedItem.getId() == 33) {
                                getOperator().openSplicing(false);
                            }
                        }
                        // The old row must be rebound while selectedPosition is -1 so that its
                        // highlight is drawn off before any new row is marked.
                        int lastPosition = selectedPosition;
                        selectedPosition = -1;

                        if (adapter != null) {
                            adapter.notifyItemChanged(lastPosition);
                        }
                        // When the tapped item is the one already selected, the selection stays
                        // cleared, so a second tap toggles it off.
                        if (item.getId() != selectedItem.getId()) {
                            selectedPosition = position;
                            if (adapter != null) {
                                adapter.notifyItemChanged(position);
                            }
                        }
                    }
                } else {
                    // Only rebinds the tapped row; no panel is opened and the selection is
                    // unchanged.
                    if (adapter != null) {
                        adapter.notifyItemChanged(position);
                    }
                }
            } else {
                if (operator != null) {
                    operator.setPanelVisible(false);
                }
            }
        }
    }

    private IController getController() {
        return controller;
    }

    private List<CategoryItem> getItems() {
        return items;
    }

    private EditActionListener getOperator() {
        return operator;
    }

    private int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Immutable row model. id drives click dispatch and highlighting, textRes is the label, icon
     * is tried first, and labelRes is the fallback background. Note that the constructor takes the
     * icon before the label.
     */
    private final class CategoryItem {
        private final int textRes;
        private final int labelRes;
        private final int icon;
        private final int id;

        public CategoryItem(int id, int textRes, int icon, int label) {
            this.id = id;
            this.icon = icon;
            this.textRes = textRes;
            this.labelRes = label;
        }

        private int getTextRes() {
            return textRes;
        }

        private int getIconRes() {
            return icon;
        }

        private int getLabelRes() {
            return labelRes;
        }

        private int getId() {
            return id;
        }
    }
}
