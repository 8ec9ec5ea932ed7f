/*
 * Drives the text-styling panel of an editor. It has a font list, a four-tab color section (text,
 * stroke, shadow, background) that shares one seek bar and one color adapter, and an adjust
 * section for alignment, line mode, spacing and an offset slider. The lifecycle sets things up in
 * order: onAttach builds the adapters, onCreate takes the controller, the listener and the theme
 * style from the host activity, and onViewCreated binds views and then runs initTabs,
 * setupRecyclers and applyTint. User input updates the public fields and, when a listener exists,
 * forwards each change to it. applyTextData loads those fields from a TextStyle, and buildTextData
 * and applyTextStyleValues write them back through the same slots, so values round-trip.
 */
package editor.panel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.photos.editor.controller.IController;
import com.fenvaro.lib.photos.editor.controller.IController.TypeStyle;
import com.fenvaro.lib.photos.editor.widget.TextProgressView;
import com.google.android.material.tabs.TabLayout;

import app.editor.layer.ColorRes;
import app.editor.layer.DrawableIds;
import app.editor.layer.EditorDimens;
import app.editor.layer.LayoutRes;
import app.editor.layer.StringRes;
import app.editor.layer.ViewIds;
import app.editor.listener.TextStyleListener;
import editor.adapter.ColorAdapter;
import editor.adapter.FontAdapter;
import editor.adapter.TextBackgroundAdapter;
import poster.model.TextStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is itself the callback for its buttons, seek bars, tab layout, three adapters and
 * two progress views. Each callback therefore decides what to do by comparing its source against
 * the stored view fields or view ids.
 */
public class TextEditorFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, TabLayout.OnTabSelectedListener, ColorAdapter.ColorSelectListener, FontAdapter.FontListener, TextBackgroundAdapter.TextBackgroundListener, TextProgressView.SeekBarProgressClickListener {
    /**
     * Entry order defines the tab indices used by switchTab and currentTab. initTabs creates one
     * tab per entry, so four entries give indices 0 to 3.
     */
    public int[] TAB_ICONS = {
            DrawableIds.editor_ic_text_text,
            DrawableIds.editor_ic_text_stroke,
            DrawableIds.editor_ic_text_shadow,
            DrawableIds.editor_ic_text_bg,
    };
    /**
     * Shadow offsets. The progress views set them on a 0 to 10 scale, and the clear button on tab
     * 2 resets both to 0.
     */
    public int shadowX = 0, shadowY = 0;
    /**
     * Both are shown on colorSeek with max lineSpacingMax (25): shadowAlpha on tab 2 and
     * strokeWidth on tab 1.
     */
    public int shadowAlpha = 0, strokeWidth = 0;
    public int textColor = Color.WHITE, shadowColor = Color.WHITE;
    /**
     * switchTab for tab 1 also reads this value: when it is exactly white, the color adapter
     * highlights index 0 instead of strokeColor.
     */
    public int bgColor = 0xFF12EFFF;
    /**
     * textOpacity and bgOpacity use colorSeek's 0 to 255 range on tabs 0 and 3.
     */
    public int textOpacity = 255, strokeColor = Color.BLACK, bgOpacity = 150;
    public String fontName = "default";
    public int currentTab;
    /**
     * 1 selects the horizontal button and 2 the vertical one. Any other loaded value shows as
     * vertical in applyTextData.
     */
    public int maxLines = 1;
    public Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    /**
     * transparency stores seek progress with transparencyOffset added. For example, progress 80 is
     * shown and sent as 30, and progress 50 as 0. lineSpacingMax is the colorSeek max for the
     * stroke and shadow tabs.
     */
    public int lineSpacing = 0, letterSpacing = 0, lineSpacingMax = 25, transparency = 50, transparencyOffset = 50;

    /**
     * Set only in onCreate, and only when the activity implements IController. Every use is
     * null-checked, so without it the controls still move but nothing is forwarded.
     */
    public TextStyleListener listener;
    public IController controller;

    public LinearLayout mainLayout;
    public LinearLayout operateTabLayout;
    public LinearLayout colorLayout;
    public LinearLayout shadowLayout;
    public LinearLayout spacingLayout;
    public LinearLayout adjustLayout;

    public AppCompatImageButton cancelButton;
    public AppCompatImageButton confirmButton;
    public AppCompatImageButton keyboardButton;
    public AppCompatImageButton alignLeftButton;
    public AppCompatImageButton alignCenterButton;
    public AppCompatImageButton alignRightButton;
    public AppCompatImageButton alignHorizontalButton;
    public AppCompatImageButton alignVerticalButton;

    public AppCompatRadioButton fontRadio;
    public AppCompatRadioButton colorRadio;
    public AppCompatRadioButton spacingRadio;
    public AppCompatRadioButton copyRadio;

    public RecyclerView fontList;
    public RecyclerView colorRecycler;
    public RecyclerView bgRecycler;

    public SeekBar transparencySeek;
    public SeekBar spacingSeek;
    public SeekBar lineSpacingSeek;
    public SeekBar colorSeek;
    public SeekBar shadowXSeek;
    public SeekBar shadowYSeek;

    public TextProgressView shadowYProgress;
    public TextProgressView shadowXProgress;

    public TabLayout colorTabLayout;

    /**
     * tabItems gets one entry per TAB_ICONS icon in initTabs. panels holds fontList, colorLayout
     * and adjustLayout, which showPanel toggles so that one is visible at a time.
     */
    public List<TextTabItem> tabItems;
    public List<View> panels;

    public ColorAdapter colorAdapter;
    public FontAdapter fontAdapter;
    /**
     * Despite its name, this holds the bgDrawables resource ids. onAttach fills it and it becomes
     * the TextBackgroundAdapter's data.
     */
    public List<Integer> colorList = new ArrayList<>();
    public int[] bgDrawables = {
            DrawableIds.editor_text_bg_one_selector,
            DrawableIds.editor_text_bg_two_selector,
            DrawableIds.editor_text_bg_three_selector,
            DrawableIds.editor_text_bg_four_selector,
            DrawableIds.editor_text_bg_five_selector,
    };
    /**
     * 0 means no background. Adapter position i is stored as i + 1, and the adapter is given
     * bgSelectedIndex - 1, so 0 maps to -1, which means no highlighted item.
     */
    public int bgSelectedIndex = 0;
    public TextBackgroundAdapter bgAdapter;
    /**
     * Replaced in onCreate by the controller's style. Every tinting path is skipped when it stays
     * DEFAULT.
     */
    public TypeStyle typeStyle = TypeStyle.DEFAULT;
    public int tintColor = Color.BLACK;
    public int backgroundColor = Color.WHITE;
    /**
     * Only read by setupRecyclers to pick the initially selected alignment button. This class
     * never reassigns it.
     */
    public String alignType = "center";

    public AppCompatImageButton selectedAlignButton;
    public AppCompatImageView clearButton;
    public TextView shadowTitle;
    public TextView shadowXValue;
    public TextView shadowYValue;
    public TextView seekTitle;
    public TextView seekValue;
    public TextView spacingTitle;
    public TextView lineSpacingTitle;
    public TextView transparencyValue;
    public TextView lineSpacingValue;
    public TextView spacingValue;

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Delegates so that a first selection and a repeated tap on a tab run the same switching
        // code.
        onTabReselected(tab);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // Restores the plain tint on the icon of the tab losing selection. In DEFAULT style the
        // icon keeps its own drawable state.
        View view = tab.getCustomView();
        if (null == view) return;
        if (typeStyle != TypeStyle.DEFAULT) {
            ImageView img = view.findViewById(ViewIds.editor_text_tab_img);
            if (null != img) {
                img.setColorFilter(tintColor);
            }
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // Highlights the tab icon in the theme color, then matches the custom view against
        // tabItems by identity to get the index. It switches panels and moves the indicator point
        // there; a view not found in tabItems changes nothing.
        View view = tab.getCustomView();
        if (null == view) return;
        ImageView img = view.findViewById(ViewIds.editor_text_tab_img);
        if (null != img) {
            if (typeStyle != TypeStyle.DEFAULT) {
                img.setColorFilter(getResources().getColor(ColorRes.editor_theme_color));
            }
        }
        for (TextTabItem item : tabItems) {
            if (view == item.tabView) {
                switchTab(item.index);
                showTabPoint(item.index);
                break;
            }
        }
    }

    // Tab indices follow TAB_ICONS: 0 text, 1 stroke, 2 shadow, 3 background
    public final void switchTab(int index) {
        // Stored first because onProgressChanged, onColorSelected and the clear button all read
        // currentTab to decide which field they change.
        currentTab = index;
        if (index == 0) {
            // A text color of 0 skips selectColor, so the adapter keeps whatever highlight it
            // already had.
            if (textColor != 0) {
                colorAdapter.selectColor(textColor);
            }
            colorSeek.setMax(255);
            colorSeek.setProgress(textOpacity);
            seekValue.setText(textOpacity + "");
            seekTitle.setText(StringRes.font_alpha);
            shadowLayout.setVisibility(View.GONE);
            shadowTitle.setVisibility(View.GONE);
            clearButton.setVisibility(View.GONE);
            bgRecycler.setVisibility(View.GONE);
        } else if (index == 1) {
            if (strokeColor != 0) {
                if (bgColor == Color.WHITE) {
                    colorAdapter.selectIndex(0);
                } else {
                    colorAdapter.selectColor(strokeColor);
                }
            }
            // Stroke width shares colorSeek but uses the 0 to 25 range. It also shows the clear
            // button, which zeroes the width for this tab.
            colorSeek.setMax(lineSpacingMax);
            colorSeek.setProgress(strokeWidth);
            seekValue.setText(strokeWidth + "");
            seekTitle.setText(StringRes.fenvaro_width);
            shadowLayout.setVisibility(View.GONE);
            shadowTitle.setVisibility(View.GONE);
            bgRecycler.setVisibility(View.GONE);
            clearButton.setVisibility(View.VISIBLE);
        } else if (index == 3) {
            colorAdapter.selectColor(bgColor);
            colorSeek.setMax(255);
            colorSeek.setProgress(bgOpacity);
            seekValue.setText(bgOpacity + "");
            seekTitle.setText(StringRes.font_alpha);
            shadowLayout.setVisibility(View.GONE);
            shadowTitle.setVisibility(View.GONE);
            clearButton.setVisibility(View.VISIBLE);
            bgRecycler.setVisibility(View.VISIBLE);
        } else if (index == 2) {
            if (shadowColor != 0) {
                colorAdapter.selectColor(shadowColor);
            }
            seekTitle.setText(StringRes.editor_text_shadow_seek_title);
            colorSeek.setMax(lineSpacingMax);
            colorSeek.setProgress(shadowAlpha);
            seekValue.setText(shadowAlpha + "");
            shadowLayout.setVisibility(View.VISIBLE);
            shadowTitle.setVisibility(View.VISIBLE);
            clearButton.setVisibility(View.VISIBLE);
            bgRecycler.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Context context) {
        // Adapters are created here, before any view exists, so setupRecyclers can attach them.
        // colorList is cleared first so that attaching again does not duplicate the five entries.
        super.onAttach(context);
        tabItems = new ArrayList<>();
        panels = new ArrayList<>();
        colorAdapter = new ColorAdapter(context);
        colorAdapter.setListener(this);
        fontAdapter = new FontAdapter(context);
        fontAdapter.setListener(this);
        getResources().getDimensionPixelSize(EditorDimens.editor_text_color_top_size);
        colorList.clear();
        for (int i = 0; i < bgDrawables.length; i++) {
            colorList.add(bgDrawables[i]);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(LayoutRes.editor_text_fragment, container, false);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs after onAttach and before the views exist. If the activity does not implement
        // IController, controller, listener and typeStyle keep their defaults.
        super.onCreate(savedInstanceState);
        if (getActivity() instanceof IController) {
            controller = (IController) getActivity();
            listener = controller.getToolState();
        }
        if (controller != null) {
            typeStyle = controller.getTypeStyle();
        }
        // Only the WHITE style swaps in its own tint and background colors. Other non-DEFAULT
        // styles tint with the black and white field defaults.
        if (typeStyle == TypeStyle.WHITE) {
            tintColor = getResources().getColor(ColorRes.editor_white_mode_color);
            backgroundColor = getResources().getColor(ColorRes.editor_white);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Binds every control and registers this fragment as its listener. The three calls at the
        // end dereference these fields, so they must come after the binding.
        super.onViewCreated(view, savedInstanceState);
        mainLayout = view.findViewById(ViewIds.ll_text_main);
        operateTabLayout = view.findViewById(ViewIds.ll_text_operate_tab);
        cancelButton = view.findViewById(ViewIds.editor_text_cancel);
        cancelButton.setOnClickListener(this);
        confirmButton = view.findViewById(ViewIds.editor_text_confirm);
        confirmButton.setOnClickListener(this);
        keyboardButton = view.findViewById(ViewIds.editor_text_keyboard);
        keyboardButton.setOnClickListener(this);
        fontRadio = view.findViewById(ViewIds.editor_text_font);
        fontRadio.setOnClickListener(this);
        colorRadio = view.findViewById(ViewIds.editor_text_color);
        colorRadio.setOnClickListener(this);
        spacingRadio = view.findViewById(ViewIds.editor_text_spacing);
        spacingRadio.setOnClickListener(this);
        copyRadio = view.findViewById(ViewIds.editor_text_copy);
        copyRadio.setOnClickListener(this);
        // Before Lollipop, an empty BitmapDrawable replaces each radio button's default indicator,
        // leaving only the compound drawable and text.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            fontRadio.setButtonDrawable(new BitmapDrawable((Bitmap) null));
            colorRadio.setButtonDrawable(new BitmapDrawable((Bitmap) null));
            spacingRadio.setButtonDrawable(new BitmapDrawable((Bitmap) null));
            copyRadio.setButtonDrawable(new BitmapDrawable((Bitmap) null));
        }
        fontList = view.findViewById(ViewIds.editor_text_font_list);
        // The order of additions to panels decides nothing, but showPanel matches panels by view
        // id, so these three views need distinct ids.
        panels.add(fontList);
        colorLayout = view.findViewById(ViewIds.editor_text_color_layout);
        colorTabLayout = view.findViewById(ViewIds.editor_text_color_tab);
        colorTabLayout.addOnTabSelectedListener(this);
        colorRecycler = view.findViewById(ViewIds.editor_text_color_recycler_view);
        shadowTitle = view.findViewById(ViewIds.tv_offset);
        shadowXSeek = view.findViewById(ViewIds.editor_text_shadowx_seek);
        shadowXSeek.setOnSeekBarChangeListener(this);
        shadowYSeek = view.findViewById(ViewIds.editor_text_shadowy_seek);
        shadowYSeek.setOnSeekBarChangeListener(this);
        shadowXValue = view.findViewById(ViewIds.tv_text_shadow_x_value);
        shadowYValue = view.findViewById(ViewIds.tv_text_shadow_y_value);
        seekTitle = view.findViewById(ViewIds.editor_text_seek_title);
        colorSeek = view.findViewById(ViewIds.editor_text_color_seek);
        colorSeek.setOnSeekBarChangeListener(this);
        seekValue = view.findViewById(ViewIds.editor_text_seek_value);
        shadowLayout = view.findViewById(ViewIds.ll_shadow);
        LinearLayout colorPanelLayout = view.findViewById(ViewIds.ll_text_color);
        clearButton = view.findViewById(ViewIds.editor_text_color_disable);
        clearButton.setOnClickListener(this);
        bgRecycler = view.findViewById(ViewIds.editor_text_bg_recycler);

        shadowXProgress = view.findViewById(ViewIds.text_shadowx_seek);
        shadowXProgress.setSeekBarProgressClickListener(this);
        shadowYProgress = view.findViewById(ViewIds.text_shadowy_seek);
        shadowYProgress.setSeekBarProgressClickListener(this);

        panels.add(colorLayout);
        spacingLayout = view.findViewById(ViewIds.editor_text_spacing_linear);
        spacingSeek = view.findViewById(ViewIds.editor_text_spacing_seekbar);
        spacingSeek.setOnSeekBarChangeListener(this);
        spacingValue = view.findViewById(ViewIds.tv_text_spacing_value);
        lineSpacingSeek = view.findViewById(ViewIds.editor_text_line_spacing_seekbar);
        lineSpacingSeek.setOnSeekBarChangeListener(this);
        lineSpacingValue = view.findViewById(ViewIds.tv_text_line_spacing_value);
        transparencySeek = view.findViewById(ViewIds.editor_text_transparency_seekbar);
        transparencySeek.setOnSeekBarChangeListener(this);
        transparencyValue = view.findViewById(ViewIds.tv_text_transparency_value);

        alignLeftButton = view.findViewById(ViewIds.editor_text_align_left);
        alignLeftButton.setOnClickListener(this);
        alignCenterButton = view.findViewById(ViewIds.editor_text_align_center);
        alignCenterButton.setOnClickListener(this);
        alignRightButton = view.findViewById(ViewIds.editor_text_align_right);
        alignRightButton.setOnClickListener(this);
        alignHorizontalButton = view.findViewById(ViewIds.editor_text_align_horizontal);
        alignHorizontalButton.setOnClickListener(this);
        alignVerticalButton = view.findViewById(ViewIds.editor_text_align_vertical);
        alignVerticalButton.setOnClickListener(this);
        RelativeLayout alignTopLayout = view.findViewById(ViewIds.ll_adjust_top);
        LinearLayout alignBottomLayout = view.findViewById(ViewIds.ll_adjust_bottom);
        adjustLayout = view.findViewById(ViewIds.ll_adjust);
        panels.add(adjustLayout);
        spacingTitle = view.findViewById(ViewIds.editor_text_spacing_text);
        lineSpacingTitle = view.findViewById(ViewIds.tv_text_line);

        // initTabs runs first. Adding the first tab to an empty TabLayout selects it, which
        // triggers switchTab(0) through onTabSelected before the recyclers and tint are set up.
        initTabs();
        setupRecyclers();
        applyTint();
    }

    public final void initTabs() {
        // For each icon, inflates a custom tab view. A non-DEFAULT style tints the drawable with
        // SRC_ATOP and sets it as the image; DEFAULT uses the icon as the view background.
        for (int i = 0; i < TAB_ICONS.length; i++) {
            TabLayout.Tab tab = colorTabLayout.newTab();
            View tabView = LayoutInflater.from(getContext()).inflate(LayoutRes.editor_new_text_tab_color_item, null);
            ImageView img = tabView.findViewById(ViewIds.editor_text_tab_img);
            if (typeStyle != TypeStyle.DEFAULT) {
                Drawable drawable = getResources().getDrawable(TAB_ICONS[i]);
                if (null != drawable) {
                    drawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
                    img.setImageDrawable(drawable);
                }
            } else {
                img.setBackgroundResource(TAB_ICONS[i]);
            }
            if (i == 0) {
                img.setSelected(true);
            }
            View pointView = tabView.findViewById(ViewIds.editor_new_text_tab_point);
            // The item is stored before addTab so that the selection callback fired by adding the
            // first tab can find it in tabItems.
            TextTabItem item = new TextTabItem(i, tabView, img, pointView);
            tabItems.add(item);
            tab.setCustomView(tabView);
            colorTabLayout.addTab(tab);
        }
    }

    public void applyTextData(TextStyle textStyle) {
        // Requires the view to be created, since bgAdapter, the seek bars and the labels are
        // dereferenced. Each field reads the TextStyle slot that buildTextData writes it to.
        fontName = textStyle.getFontName();
        shadowX = (int) textStyle.getLetterSpacing();
        shadowY = (int) textStyle.getLineSpacing();
        textOpacity = textStyle.getAlpha();
        strokeWidth = (int) textStyle.getShadowRadius();
        bgOpacity = textStyle.getShadowAlpha();
        shadowAlpha = (int) textStyle.getStrokeWidth();
        textColor = textStyle.getStrokeColor();
        strokeColor = textStyle.getShadowColor();
        bgColor = textStyle.getHighlightColor();
        shadowColor = textStyle.getTextColor();
        maxLines = textStyle.getMaxLines();
        alignment = textStyle.getAlignment();
        lineSpacing = (int) textStyle.getOutlineWidth();
        letterSpacing = (int) textStyle.getPaddingTop();
        // Adds the offset back. For example, a stored paddingBottom of 0 gives transparency 50,
        // the seek midpoint.
        transparency = ((int) textStyle.getPaddingBottom()) + transparencyOffset;
        bgSelectedIndex = textStyle.getIndent();
        // A stored indent of 0 becomes -1, so no background item is highlighted.
        bgAdapter.setSelectedIndex(bgSelectedIndex - 1);
        shadowXProgress.setProgress(shadowX);
        shadowYProgress.setProgress(shadowY);

        shadowXValue.setText("" + shadowX);
        shadowYValue.setText("" + shadowY);
        spacingValue.setText("" + letterSpacing);
        lineSpacingValue.setText("" + lineSpacing);
        transparencyValue.setText("" + textOpacity);
        // Only the current tab's values are pushed into the shared colorSeek and color adapter.
        // The other tabs load theirs when switchTab runs.
        if (currentTab == 0) {
            colorSeek.setProgress(textOpacity);
            colorAdapter.selectColor(textColor);
            seekValue.setText(textOpacity + "");
        } else if (currentTab == 1) {
            colorSeek.setProgress(strokeWidth);
            colorAdapter.selectColor(strokeColor);
            seekValue.setText(strokeWidth + "");
        } else if (currentTab == 3) {
            colorSeek.setProgress(bgOpacity);
            colorAdapter.selectColor(bgColor);
            seekValue.setText(bgOpacity + "");
        } else if (currentTab == 2) {
            colorSeek.setProgress(shadowAlpha);
            colorAdapter.selectColor(shadowColor);
            seekValue.setText(shadowAlpha + "");
        }
        // Any alignment other than NORMAL or CENTER, including OPPOSITE, selects the right button.
        if (alignment == Layout.Alignment.ALIGN_NORMAL) {
            selectAlignButton(alignLeftButton);
            // Assigned explicitly because selectAlignButton returns without changes when no button
            // was selected before.
            selectedAlignButton = alignLeftButton;
        } else if (alignment == Layout.Alignment.ALIGN_CENTER) {
            selectAlignButton(alignCenterButton);
            selectedAlignButton = alignCenterButton;
        } else {
            selectAlignButton(alignRightButton);
            selectedAlignButton = alignRightButton;
        }
        spacingSeek.setProgress(letterSpacing);
        lineSpacingSeek.setProgress(lineSpacing);
        transparencySeek.setProgress(transparency);
        transparencyValue.setText("" + (transparency - transparencyOffset));
        // maxLines 1 marks the horizontal button and any other value the vertical one, matching
        // the values 1 and 2 that onClick sends.
        if (maxLines == 1) {
            alignVerticalButton.setSelected(false);
            alignHorizontalButton.setSelected(true);
        } else {
            alignVerticalButton.setSelected(true);
            alignHorizontalButton.setSelected(false);
        }
    }

    public final void selectAlignButton(AppCompatImageButton button) {
        // A no-op when the button is already current or when none is current yet. setupRecyclers
        // seeds selectedAlignButton so that later calls swap the selected states.
        if (selectedAlignButton == button) return;
        if (selectedAlignButton != null) {
            selectedAlignButton.setSelected(false);
            button.setSelected(true);
            selectedAlignButton = button;
        }
    }

    public final void setupRecyclers() {
        // The color list is horizontal with nested scrolling off, and starts with adapter index 1
        // highlighted until a tab selects a specific color.
        LinearLayoutManager colorLayoutManger = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        colorRecycler.setLayoutManager(colorLayoutManger);
        colorRecycler.setAdapter(colorAdapter);
        colorRecycler.setNestedScrollingEnabled(false);
        colorAdapter.selectIndex(1);

        LinearLayoutManager fontLayoutManger = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        fontList.setLayoutManager(fontLayoutManger);
        fontList.setAdapter(fontAdapter);

        LinearLayoutManager bgLayoutManger = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        bgRecycler.setLayoutManager(bgLayoutManger);
        // The background adapter gets the drawable id list and the theme colors, so its items can
        // tint themselves for non-DEFAULT styles.
        bgAdapter = new TextBackgroundAdapter(getActivity(), colorList);
        bgAdapter.setTypeStyle(typeStyle, tintColor);
        bgRecycler.setAdapter(bgAdapter);
        bgAdapter.setListener(this);

        // The raw seek bars span 0 to 20, and onProgressChanged labels them progress - 10. For
        // example, progress 15 reads 5, giving -10 to 10.
        shadowXSeek.setMax(20);
        shadowXSeek.setProgress(shadowX);
        shadowXValue.setText("" + shadowX);
        shadowYSeek.setMax(20);
        shadowYSeek.setProgress(shadowY);
        shadowYValue.setText("" + shadowY);
        // colorSeek starts at full 255 until switchTab applies the current tab's range and value.
        colorSeek.setMax(255);
        colorSeek.setProgress(colorSeek.getMax());
        transparencySeek.setProgress(transparency);
        transparencyValue.setText("" + (transparency - transparencyOffset));

        // With the default "center", the center button starts selected, which also seeds
        // selectedAlignButton.
        if (alignType.equals("center")) {
            alignCenterButton.setSelected(true);
            selectedAlignButton = alignCenterButton;
        } else if (alignType.equals("left")) {
            alignLeftButton.setSelected(true);
            selectedAlignButton = alignLeftButton;
        } else {
            alignRightButton.setSelected(true);
            selectedAlignButton = alignRightButton;
        }
        alignVerticalButton.setSelected(false);
        alignHorizontalButton.setSelected(true);

        // The progress views use 0 to 10, and their values go straight into shadowX and shadowY.
        shadowXProgress.setMax(10);
        shadowXProgress.setProgress(shadowX);
        shadowYProgress.setMax(10);
        shadowYProgress.setProgress(shadowY);
        // Before Lollipop the spacing layout is hidden entirely.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            spacingLayout.setVisibility(View.GONE);
        }

        // The font adapter receives the style, tint and background so its rows match the panel
        // theme.
        fontAdapter.setStyle(typeStyle, tintColor, backgroundColor);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. Actions that change state update a field first and then forward
        // the value to the listener when one is set.
        int viewId = v.getId();
        // Both title buttons first ask the controller to showFragment with this fragment. Cancel
        // then calls listener.onApply, and confirm calls listener.onReset.
        if (viewId == ViewIds.editor_text_cancel) {
            if (controller != null) {
                controller.showFragment(this);
            }
            if (listener != null) {
                listener.onApply();
            }
        } else if (viewId == ViewIds.editor_text_confirm) {
            if (controller != null) {
                controller.showFragment(this);
            }
            if (listener != null) {
                listener.onReset();
            }
        } else if (viewId == ViewIds.editor_text_keyboard) {
            if (listener != null) {
                listener.setBold(true);
            }
        } else if (viewId == ViewIds.editor_text_font) {
            // Switching to the font panel clears, rather than tints, the color radio's filter
            // because selectedClearFilter is true. applyTint uses the same pairing.
            fontRadio.setChecked(true);
            colorRadio.setChecked(false);
            spacingRadio.setChecked(false);
            tintRadioButton(fontRadio, true, false);
            tintRadioButton(colorRadio, false, true);
            tintRadioButton(spacingRadio, false, false);
            showPanel(fontList);
        } else if (viewId == ViewIds.editor_text_color) {
            colorRadio.setChecked(true);
            spacingRadio.setChecked(false);
            fontRadio.setChecked(false);
            tintRadioButton(fontRadio, false, false);
            tintRadioButton(colorRadio, true, false);
            tintRadioButton(spacingRadio, false, false);
            showPanel(colorLayout);
            // Opening the color panel on the text tab restores colorSeek to 0 to 255 and
            // textOpacity. The range may have been left at 25 by another tab.
            if(currentTab == 0){
                colorSeek.setMax(255);
                colorSeek.setProgress(textOpacity);
            }
        } else if (viewId == ViewIds.editor_text_spacing) {
            spacingRadio.setChecked(true);
            fontRadio.setChecked(false);
            colorRadio.setChecked(false);
            tintRadioButton(fontRadio, false, false);
            tintRadioButton(colorRadio, false, true);
            tintRadioButton(spacingRadio, true, false);
            showPanel(adjustLayout);
            transparencySeek.setProgress(transparency);
        } else if (viewId == ViewIds.editor_text_copy) {
            // Sends a fresh TextStyle filled from the current fields through setTextAlignment.
            // Nothing happens without a listener.
            if (listener != null) {
                TextStyle textStyle = new TextStyle();
                applyTextStyleValues(textStyle);
                listener.setTextAlignment(textStyle);
            }
        } else if (viewId == ViewIds.editor_text_align_horizontal) {
            // The line mode is sent as maxLines through setTextAlpha: 1 for horizontal and 2 for
            // vertical.
            maxLines = 1;
            if (listener != null) {
                listener.setTextAlpha(maxLines);
            }
            alignVerticalButton.setSelected(false);
            alignHorizontalButton.setSelected(true);
        } else if (viewId == ViewIds.editor_text_align_vertical) {
            maxLines = 2;
            if (listener != null) {
                listener.setTextAlpha(maxLines);
            }
            alignVerticalButton.setSelected(true);
            alignHorizontalButton.setSelected(false);
        } else if (viewId == ViewIds.editor_text_align_left) {
            // Each alignment button stores its Layout.Alignment, forwards it, tints all three
            // buttons so only the chosen one uses the theme color, and then moves the selection.
            alignment = Layout.Alignment.ALIGN_NORMAL;
            if (listener != null) {
                listener.setAlignment(alignment);
            }
            tintAlignButton(alignLeftButton, true);
            tintAlignButton(alignRightButton, false);
            tintAlignButton(alignCenterButton, false);
            selectAlignButton(alignLeftButton);
        } else if (viewId == ViewIds.editor_text_align_center) {
            alignment = Layout.Alignment.ALIGN_CENTER;
            if (listener != null) {
                listener.setAlignment(alignment);
            }
            tintAlignButton(alignLeftButton, false);
            tintAlignButton(alignRightButton, false);
            tintAlignButton(alignCenterButton, true);
            selectAlignButton(alignCenterButton);
        } else if (viewId == ViewIds.editor_text_align_right) {
            alignment = Layout.Alignment.ALIGN_OPPOSITE;
            if (listener != null) {
                listener.setAlignment(alignment);
            }
            tintAlignButton(alignLeftButton, false);
            tintAlignButton(alignRightButton, true);
            tintAlignButton(alignCenterButton, false);
            selectAlignButton(alignRightButton);
        } else if (viewId == ViewIds.iv_text_keyboard_ok) {
            operateTabLayout.setVisibility(View.VISIBLE);
            colorLayout.setVisibility(View.VISIBLE);
            colorRadio.setChecked(true);
        } else if (viewId == ViewIds.editor_text_color_disable) {
            // Resets only the current tab's values. Shadow clears alpha and both offsets and sends
            // setShadow(0, 0, 0). Background stores 0 and unhighlights the adapter. Stroke zeroes
            // the width. Text only refreshes its label.
            switch (currentTab) {
                case 2:
                    shadowAlpha = 0;
                    shadowX = 0;
                    shadowY = 0;
                    colorSeek.setProgress(0);
                    seekValue.setText(shadowAlpha + "");
                    shadowXProgress.setProgress(shadowX);
                    shadowYProgress.setProgress(shadowY);
                    shadowYValue.setText(shadowX + "");
                    shadowXValue.setText(shadowY + "");
                    if (listener != null) {
                        listener.setShadow(shadowX, shadowY, shadowAlpha);
                    }
                    break;
                case 3:
                    bgSelectedIndex = 0;
                    bgAdapter.setSelectedIndex(-1);
                    if (listener != null) {
                        listener.setTextColor(bgSelectedIndex);
                    }
                    break;
                case 1:
                    strokeWidth = 0;
                    colorSeek.setProgress(strokeWidth);
                    seekValue.setText(strokeWidth + "");
                    if (listener != null) {
                        listener.setOpacity(0);
                    }
                    break;
                case 0:
                    // Falls through into the empty default, so the text tab changes no value.
                    seekValue.setText(textOpacity + "");
                default:
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Every branch requires fromUser, so the setProgress calls in switchTab, applyTextData and
        // setupRecyclers do not echo values back to the listener.
        if (seekBar == spacingSeek && fromUser) {
            letterSpacing = progress;
            if (listener != null) {
                listener.setLineSpacing(progress);
            }
            spacingValue.setText(progress + "");
        } else if (seekBar == lineSpacingSeek && fromUser) {
            lineSpacing = progress;
            if (listener != null) {
                listener.setLetterSpacing(progress);
            }
            lineSpacingValue.setText(progress + "");
        } else if (seekBar == transparencySeek && fromUser) {
            // The field is updated only when a listener exists, but the label always shows
            // progress minus the offset. For example, progress 30 is sent and shown as -20.
            if (listener != null) {
                transparency = progress;
                listener.setRotation((progress - transparencyOffset));
            }
            transparencyValue.setText("" + (progress - transparencyOffset));
        } else if (seekBar == colorSeek && fromUser) {
            // colorSeek is shared, so currentTab picks which field receives the value and which
            // listener method gets it.
            switch (currentTab) {
                case 0:
                    if (listener != null) {
                        textOpacity = progress;
                        listener.setItalicAngle(progress);
                    }
                    seekValue.setText(textOpacity + "");
                    break;
                case 1:
                    if (listener != null) {
                        strokeWidth = progress;
                        listener.setOpacity(progress);
                    }
                    seekValue.setText(strokeWidth + "");
                    break;
                case 3:
                    if (listener != null) {
                        bgOpacity = progress;
                        listener.setStrokeColor(progress);
                    }
                    seekValue.setText(bgOpacity + "");
                    break;
                case 2:
                    if (listener != null) {
                        shadowAlpha = progress;
                        listener.setBackgroundColor(progress);
                    }
                    seekValue.setText(shadowAlpha + "");
                    break;
            }
        } else if (seekBar == shadowXSeek && fromUser) {
            if (listener != null) {
                listener.setFont(progress);
            }
            shadowXValue.setText("" + (progress - 10));
        } else if (seekBar == shadowYSeek && fromUser) {
            if (listener != null) {
                listener.setTextSize(progress);
            }
            shadowYValue.setText("" + (progress - 10));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onFontSelected(String fontName) {
        this.fontName = fontName;
        if (listener != null) {
            listener.setText(fontName);
        }
    }

    @Override
    public void onColorSelected(int color, int type) {
        if (currentTab == 0) {
            if (listener != null) {
                textColor = color;
                listener.setShadowColor(color);
            }
        } else if (currentTab == 1) {
            if (listener != null) {
                strokeColor = color;
                listener.setShearX(color);
            }
        } else if (currentTab == 3) {
            if (listener != null) {
                bgColor = color;
                listener.setOutlineWidth(color);
            }
        } else if (currentTab == 2) {
            if (listener != null) {
                shadowColor = color;
                listener.setShearY(color);
            }
        }
    }

    @Override
    public void onBackgroundSelected(int index) {
        if (listener != null) {
            bgSelectedIndex = index + 1;
            listener.setTextColor(bgSelectedIndex);
        }
    }

    @Override
    public void onProgressUpdate(TextProgressView view, int text) {
        if (view == shadowXProgress) {
            shadowX = text;
            if (listener != null) {
                listener.setFont(shadowX);
            }
            shadowXValue.setText("" + shadowX);
        } else if (view == shadowYProgress) {
            shadowY = text;
            if (listener != null) {
                listener.setTextSize(shadowY);
            }
            shadowYValue.setText("" + shadowY);
        }
    }

    @Override
    public void onProgressStart(TextProgressView view, int text) {

    }

    @Override
    public void onProgressStop(TextProgressView view, int text) {

    }

    /**
     * Links a tab's index to its custom view and indicator point. The image argument is accepted
     * but not stored.
     */
    public class TextTabItem {
        public int index;
        public View tabView;
        public View pointView;

        public TextTabItem(int index, View view, ImageView img, View pointView) {
            this.index = index;
            this.tabView = view;
            this.pointView = pointView;
        }
    }

    public final void showTabPoint(int index) {
        // INVISIBLE, rather than GONE, keeps each hidden point's space, so the tab layouts do not
        // shift when the indicator moves.
        for (TextTabItem item : tabItems) {
            if (item.index == index) {
                item.pointView.setVisibility(View.VISIBLE);
            } else {
                item.pointView.setVisibility(View.INVISIBLE);
            }
        }
    }

    public final void showPanel(View view) {
        // Panels are matched by id, not identity. A null view returns early and leaves the
        // visibility unchanged.
        if (null == view) return;
        for (View panel : panels) {
            if (panel.getId() == view.getId()) {
                panel.setVisibility(View.VISIBLE);
            } else {
                panel.setVisibility(View.GONE);
            }
        }
    }

    public TextStyle buildTextData() {
        // Writes into a new object the same slots that applyTextStyleValues fills. transparency
        // loses its offset, so 50 is stored as 0.
        TextStyle textStyle = new TextStyle();
        textStyle.setFontName(fontName);
        textStyle.setLetterSpacing(shadowX);
        textStyle.setLineSpacing(shadowY);
        textStyle.setAlpha(textOpacity);
        textStyle.setShadowRadius(strokeWidth);
        textStyle.setShadowAlpha(bgOpacity);
        textStyle.setStrokeWidth(shadowAlpha);
        textStyle.setStrokeColor(textColor);
        textStyle.setShadowColor(strokeColor);
        textStyle.setHighlightColor(bgColor);
        textStyle.setTextColor(shadowColor);
        textStyle.setMaxLines(maxLines);
        textStyle.setAlignment(alignment);
        textStyle.setOutlineWidth(lineSpacing);
        textStyle.setPaddingTop(letterSpacing);
        textStyle.setPaddingBottom(transparency - transparencyOffset);
        textStyle.setIndent(bgSelectedIndex);
        return textStyle;
    }

    public final void applyTextStyleValues(TextStyle textStyle) {
        // Fills a caller-supplied TextStyle with the same mapping as buildTextData. The copy
        // action uses it.
        textStyle.setFontName(fontName);
        textStyle.setLetterSpacing(shadowX);
        textStyle.setLineSpacing(shadowY);
        textStyle.setAlpha(textOpacity);
        textStyle.setShadowRadius(strokeWidth);
        textStyle.setShadowAlpha(bgOpacity);
        textStyle.setStrokeWidth(shadowAlpha);
        textStyle.setStrokeColor(textColor);
        textStyle.setShadowColor(strokeColor);
        textStyle.setHighlightColor(bgColor);
        textStyle.setTextColor(shadowColor);
        textStyle.setMaxLines(maxLines);
        textStyle.setAlignment(alignment);
        textStyle.setOutlineWidth(lineSpacing);
        textStyle.setPaddingTop(letterSpacing);
        textStyle.setPaddingBottom(transparency - transparencyOffset);
        textStyle.setIndent(bgSelectedIndex);
    }

    @Override
    public void onDestroy() {
        // Only the controller reference is cleared; listener keeps its value.
        super.onDestroy();
        controller = null;
    }

    /**
     * Tints both the thumb and the progress drawable with SRC_ATOP, skipping any that is null.
     */
    public final void tintSeekBar(SeekBar seekBar) {
        Drawable thumb = seekBar.getThumb();
        if (thumb != null) {
            thumb.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
        }
        Drawable drawable = seekBar.getProgressDrawable();
        if (null != drawable) {
            drawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    public final void applyTint() {
        // Every tint is applied only for non-DEFAULT styles. colorRadio is left out of
        // tintRadioDefault because tintRadioButton clears its filter instead.
        if (typeStyle != TypeStyle.DEFAULT) {
            mainLayout.setBackgroundColor(backgroundColor);
            //title
            cancelButton.setColorFilter(tintColor);
            confirmButton.setColorFilter(tintColor);
            keyboardButton.setColorFilter(tintColor);
            //main tab
            tintRadioDefault(fontRadio);
            tintRadioDefault(spacingRadio);
            tintRadioDefault(copyRadio);
            tintRadioButton(fontRadio, true, false);
            tintRadioButton(colorRadio, false, true);
            //color
            clearButton.setColorFilter(tintColor);
            //shadow
            shadowTitle.setTextColor(tintColor);
            shadowXValue.setTextColor(tintColor);
            shadowYValue.setTextColor(tintColor);
            tintProgressView(shadowXProgress);
            tintProgressView(shadowYProgress);
            //color seek
            seekTitle.setTextColor(tintColor);
            seekValue.setTextColor(tintColor);
            tintSeekBar(colorSeek);
            //alignment
            alignHorizontalButton.setColorFilter(tintColor);

            spacingTitle.setTextColor(tintColor);
            alignCenterButton.setColorFilter(tintColor);
            alignLeftButton.setColorFilter(tintColor);
            alignRightButton.setColorFilter(tintColor);
            tintSeekBar(spacingSeek);
            tintSeekBar(lineSpacingSeek);
            lineSpacingTitle.setTextColor(tintColor);
            spacingValue.setTextColor(tintColor);
            lineSpacingValue.setTextColor(tintColor);

            // Matches the initial center selection from setupRecyclers by giving that button the
            // theme color.
            tintAlignButton(alignCenterButton, true);
        }
    }

    public final void tintProgressView(TextProgressView seekBarProgress) {
        // The progress and thumb take the theme color, and the track background takes the style
        // tint.
        seekBarProgress.setProgressColor(getResources().getColor(ColorRes.editor_theme_color));
        seekBarProgress.setBgColor(tintColor);
        seekBarProgress.setThumbColor(getResources().getColor(ColorRes.editor_theme_color));
    }

    public final void tintAlignButton(AppCompatImageButton button, boolean selected) {
        // Selected buttons take the theme color and others the tint. In DEFAULT style this does
        // nothing.
        if (typeStyle != TypeStyle.DEFAULT) {
            if (selected) {
                button.setColorFilter(getResources().getColor(ColorRes.editor_theme_color), PorterDuff.Mode.SRC_ATOP);
            } else {
                button.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    public final void tintRadioButton(AppCompatRadioButton radioButton, boolean selected, boolean selectedClearFilter) {
        if (typeStyle != TypeStyle.DEFAULT) {
            // Index 1 of getCompoundDrawables is the top drawable, the icon shown above the radio
            // text.
            Drawable drawable = radioButton.getCompoundDrawables()[1];
            if (selected) {
                drawable.setColorFilter(getResources().getColor(ColorRes.editor_theme_color), PorterDuff.Mode.SRC_ATOP);
            } else {
                if (selectedClearFilter) {
                    drawable.clearColorFilter();
                } else {
                    drawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
                }
            }
        }
    }

    public final void tintRadioDefault(AppCompatRadioButton radioButton) {
        // Same top-drawable tint as the unselected case of tintRadioButton, but null-checked and
        // regardless of style.
        Drawable drawable = radioButton.getCompoundDrawables()[1];
        if (null != drawable) {
            drawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    public void resetTransparency(int text) {
        // The argument is not used. Progress returns to 50, which is shown as 0, only when it
        // differs. The listener is not notified.
        if (transparency != 50) {
            transparency = 50;
            transparencySeek.setProgress(50);
            transparencyValue.setText("" + (transparency - transparencyOffset));
        }
    }
}
