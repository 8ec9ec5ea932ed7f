/*
 * Drives a brush editing panel: it builds brush, colour and magic option lists, and it turns taps
 * on tab buttons, lists, sliders and the text box into calls on a ViewController taken from the
 * hosting activity. It also updates its undo and redo buttons from the step values given to
 * setRotation. Setup runs across the lifecycle in order: onAttach builds the option lists and
 * adapters, onCreate reads the activity's IController, controller and colour style, and
 * onViewCreated binds views and applies defaults. Shared fields such as shape, color, brushSize,
 * textSize, selectMagic and rInt carry the current choice between handlers, so each controller
 * call resends the latest combination. A global layout listener lifts part of the panel when the
 * soft keyboard covers the window.
 */
package editor.panel;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.fenvaro.lib.photos.editor.controller.IController;

import app.editor.layer.ColorRes;
import app.editor.layer.DrawableIds;
import app.editor.layer.DrawableRes;
import app.editor.layer.LayoutRes;
import app.editor.layer.StringRes;
import app.editor.layer.ViewIds;
import editor.adapter.BrushAdapter;
import editor.adapter.ColorAdapter;
import editor.adapter.MagicAdapter;
import app.editor.brush.BrushStateListener;
import app.editor.listener.ViewController;
import poster.model.DrawableGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own click, slider, list-selection, brush-state and global-layout listener, so
 * every handler reads and writes the same fields; the adapters hold it as their listener from
 * onAttach onward.
 */
public class BrushFragment extends Fragment implements View.OnClickListener
         , ColorAdapter.ColorSelectListener, BrushAdapter.BrushSelectListener,
        MagicAdapter.MagicClickListener, SeekBar.OnSeekBarChangeListener ,
        BrushStateListener, ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Shape codes sent to the controller: 5 marks the text label and 11 a drawable brush from the
     * magic list; brushListener also uses the bare codes 6, 7, 9 and 10, and the eraser uses 12.
     */
    private static final int BRUSH_TYPE_TEXT = 5;
    private static final int BRUSH_TYPE_DRAWABLE = 11;
    /**
     * Tab code stored in rInt while the magic tab is open; the draw, color, size and eraser tabs
     * use 0, 1, 2 and 3.
     */
    private static final int ADJUST = 9;
    /**
     * Brush-type codes carried by the five BrushOption entries built in onAttach and copied into
     * shape by onBrushSelected.
     */
    private static final int POSTER_BRUSH_TYPE_CURVE = 0;
    private static final int POSTER_BRUSH_TYPE_ARROW = 1;
    private static final int POSTER_BRUSH_TYPE_BRUSH = 2;
    private static final int POSTER_BRUSH_TYPE_SQUARE = 3;
    private static final int POSTER_BRUSH_TYPE_CIRCLE = 4;

    public BrushAdapter brushAdapter;

    public ColorAdapter colorAdapter;

    /**
     * Obtained in onCreate from the activity's getShapeState; stays null when the activity is not
     * an IController, and most handlers then skip the controller call.
     */
    public ViewController mBrushController;
    /**
     * Read from the arguments set by newInstance; when false the eraser button is hidden in
     * onViewCreated.
     */
    public boolean isContainEraser = false;
    public IController storyController;
    /**
     * Current shape code sent with every controller call; onBrushSelected, brushListener and the
     * eraser tab overwrite it.
     */
    public int shape = POSTER_BRUSH_TYPE_CURVE;
    /**
     * Brush width for non-text tools; onStopTrackingTouch sets it to 5 plus the brush slider's
     * progress, so the default 10 starts that slider at 5.
     */
    public int brushSize = 10;

    /**
     * Replaced in onAttach by a resource colour, so the red initial value is only seen before
     * attachment.
     */
    public int color = Color.RED;
    /**
     * Whether recyclerView is shown; updatePanel flips it when the same tab is tapped twice.
     */
    public boolean isShow = true;
    /**
     * One DrawableGroup per magic entry, filled in onAttach in the order of magicRes; index 0 is
     * the entry that brushListener maps to the text label.
     */
    public List<DrawableGroup> brushItems = new ArrayList<>();

    /**
     * Describes one entry of the brush list: the icon for the type, the icon for size mode, and
     * the shape code that onBrushSelected copies into shape.
     */
    public class BrushOption {
        public int iconRes;
        public int sizeIconRes;
        public int value;

        /**
         * value takes the index argument, which onAttach passes as one of the POSTER_BRUSH_TYPE
         * codes.
         */
        public BrushOption(int iconRes, int sizeIconRes, int index, int size) {
            this.iconRes = iconRes;
            this.sizeIconRes = sizeIconRes;
            value = index;
        }

        public int getSizeIconRes() {
            return sizeIconRes;
        }

        public int getIconRes() {
            return iconRes;
        }
    }

    public List<BrushOption> brushOptions;
    /**
     * Selected magic index; -1 means none, and 0 means the text label, which switches the sliders
     * and size fields to their text versions.
     */
    public int selectMagic = -1;
    /**
     * Last shape picked from the brush list, restored by the draw tab after text, magic or eraser
     * changed shape.
     */
    public int lastShape = POSTER_BRUSH_TYPE_CURVE;
    /**
     * Text label size; onStopTrackingTouch sets it to 20 plus the text slider's progress, so 35
     * starts that slider at 15.
     */
    public int textSize = 35;
    public String text = "";
    /**
     * Position last chosen in the brush list, highlighted again when the draw tab opens.
     */
    public int selectSize;
    /**
     * Set by cancel and confirm so onDestroyView does not call show on the controller again.
     */
    public boolean isFinish = false;
    /**
     * Bottom margin last given to linearCompare, compared in onGlobalLayout so the same margin is
     * not set again.
     */
    public int offSetY = 0;
    /**
     * Scale values last sent for text and for brushes, so switching tools resends the matching one
     * through applyScale.
     */
    public float textScale = 0f;
    public float brushScale = 0f;
    /**
     * Taken from the controller in onCreate; DEFAULT leaves the layout's own colours, and any
     * other style makes setButtonSelected and initImgColor tint views.
     */
    public IController.TypeStyle typeStyle = IController.TypeStyle.DEFAULT;
    /**
     * Overridden in onCreate for the WHITE style.
     */
    public int primaryColor = Color.BLACK;
    public int backgroundColor = Color.WHITE ;
    /**
     * Drawable rows for each magic entry, built in onAttach; the first five rows are empty because
     * brushListener maps indices below 5 to text or shape codes and never reads their drawables.
     */
    public Drawable[][] drawables;

    /**
     * Icons of the magic entries; its length sets how many DrawableGroup items onAttach builds,
     * pairing entry i with drawables[i] and magicCount[i].
     */
    public int[] magicRes = new int[]{
            DrawableRes.ic_magic_1,
            DrawableRes.ic_magic_2,
            DrawableRes.ic_magic_3,
            DrawableRes.ic_magic_8,
            DrawableRes.ic_magic_7,
            DrawableRes.ic_magic_5,
            DrawableRes.ic_magic_6,
            DrawableRes.ic_magic_9,
            DrawableRes.ic_magic_10,
            DrawableRes.ic_magic_11,
            DrawableRes.ic_magic_12
    };
    /**
     * Stored as each group's count; updateColorRecycler shows the colour list for 2 and hides it
     * for 0, so the first five entries offer colours and the drawable entries do not.
     */
    public int[] magicCount = new int[]{2, 2, 2, 2, 2, 0 , 0, 0, 0, 0, 0, 0};

    public AppCompatImageButton drawDialog;
    public AppCompatImageButton colorDialog;
    public AppCompatImageButton sizeDialog;
    public AppCompatImageButton eraserDialog;
    public AppCompatImageButton magicDialog;
    public AppCompatImageButton confirmDialog;
    public AppCompatImageButton returnDialog;
    public AppCompatImageButton lastStep;
    public AppCompatImageButton nextStep;
    public ImageView clear;
    public ImageView imgOrigin;

    public RecyclerView recyclerView;
    public RecyclerView colorRecycler;
    public LinearLayout mLinearLayout;
    public LinearLayout linearCompare;
    public EditText inputText;
    /**
     * Code of the open tab (0 draw, 1 color, 2 size, 3 eraser, ADJUST magic); updatePanel compares
     * against it before it is overwritten.
     */
    public int rInt = 0;

    /**
     * Creates the fragment with the eraser flag in its arguments; onAttach reads the same key
     * back.
     */
    public static BrushFragment newInstance(boolean containEraser) {
        BrushFragment fragment = new BrushFragment();
        Bundle arg = new Bundle();
        arg.putBoolean("isContainEraser", containEraser);
        fragment.setArguments(arg);
        return fragment;
    }

    /**
     * Does nothing in the DEFAULT style; otherwise tints a selected button with the theme colour
     * and an unselected one with primaryColor.
     */
    public final void setButtonSelected(AppCompatImageButton button, boolean isSelected) {
        if (typeStyle == IController.TypeStyle.DEFAULT) {
            return;
        }
        if (isSelected) {
            button.setColorFilter(getResources().getColor(ColorRes.editor_theme_color));
        } else {
            button.setColorFilter(primaryColor);
        }
    }

    /**
     * Undo and redo start disabled until setRotation or a tap on the opposite button enables them.
     */
    private void initState() {
        lastStep.setEnabled(false);
        nextStep.setEnabled(false);
    }

    /**
     * Maps a magic index to a tool: 0 picks the text label, 1 to 4 pick shape codes 6, 7, 10 and
     * 9, and any higher index picks the drawable brush with that entry's drawables. Example: index
     * 3 sets shape 10 and sends color, 10 and brushSize. The text box is hidden first and shown
     * again only for index 0.
     */
    public final void brushListener(int value) {
        inputText.setVisibility(View.INVISIBLE);
        // For these indices nothing is sent and shape keeps its value when there is no controller,
        // though the text box is still hidden.
        if (value < 5){
            if (mBrushController == null) {
                return;
            }
            switch (value) {
                case 0:
                    inputText.setVisibility(View.VISIBLE);
                    shape = BRUSH_TYPE_TEXT;
                    text = inputText.getText().toString();
                    // An empty box falls back to the default label string, so the controller
                    // always gets some text.
                    if (TextUtils.isEmpty(text)) {
                        text = getContext().getString(StringRes.editor_brush_default_text);
                    }
                    mBrushController.setLabel(text, color, shape, textSize);
                    break;
                case 1:
                    shape = 6;
                    mBrushController.setColor(color, 6, brushSize);
                    break;
                case 2:
                    shape = 7;
                    mBrushController.setColor(color, 7, brushSize);
                    break;
                case 3:
                    shape = 10;
                    mBrushController.setColor(color, 10, brushSize);
                    break;
                case 4:
                    shape = 9;
                    mBrushController.setColor(color, 9, brushSize);
                    break;
                case 5:
                    shape = 8;
                    mBrushController.setColor(color, 8, brushSize);
                    break;
            }
        } else {
            if(mBrushController != null){
                shape = BRUSH_TYPE_DRAWABLE;
                // brushItems.get(value) needs value below the list size; the rows with drawables
                // start at index 5.
                mBrushController.setDrawables(value, color, BRUSH_TYPE_DRAWABLE, brushSize, brushItems.get(value).getDrawables());
            }
        }
    }

    /**
     * Stores the margin in offSetY before applying it so onGlobalLayout can tell whether it
     * changed; the top margin stays 10.
     */
    public final void setBottomMargin(View c, int bot) {
        offSetY = bot;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 10, 0, bot);
        c.setLayoutParams(params);
    }

    /**
     * Tints both the thumb and the track with primaryColor; either drawable may be absent, hence
     * the null checks.
     */
    public final void setSeekBarColor(SeekBar seekBar){
        Drawable thumb = seekBar.getThumb();
        if(thumb != null){
            thumb.setColorFilter(primaryColor, PorterDuff.Mode.SRC_ATOP);
        }
        Drawable progress = seekBar.getProgressDrawable();
        if(progress != null){
            progress.setColorFilter(primaryColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Applies the style colours once the views exist; it reads seekBar and onSizeSelected, so it
     * must run after onViewCreated has found them. The DEFAULT style keeps the layout's colours.
     */
    public final void initImgColor() {
        if (typeStyle == IController.TypeStyle.DEFAULT) {
            return;
        }
        mLinearLayout.setBackgroundColor(backgroundColor);
        recyclerView.setBackgroundColor(backgroundColor);
        confirmDialog.setColorFilter(primaryColor);
        returnDialog.setColorFilter(primaryColor);
        drawDialog.setColorFilter(primaryColor);
        magicDialog.setColorFilter(primaryColor);
        clear.setColorFilter(primaryColor);
        eraserDialog.setColorFilter(primaryColor);

        imgOrigin.setImageResource(DrawableRes.ic_contrast_white);
        lastStep.setImageResource(DrawableIds.editor_btn_undo_white);
        nextStep.setImageResource(DrawableIds.editor_btn_redo_white);

        linearCompare.setBackgroundColor(backgroundColor);
        inputText.setTextColor(primaryColor);
        inputText.setHintTextColor(primaryColor);

        setSeekBarColor(seekBar);
        setSeekBarColor(onSizeSelected);
        setButtonSelected(drawDialog, true);

    }

    /**
     * Resends the stored scale for text or brush, so the controller matches the slider now shown.
     */
    public final void applyScale(boolean isText) {
        if (mBrushController != null) {
            if (isText) {
                mBrushController.setValue(textScale, false);
            } else {
                mBrushController.setValue(brushScale, false);
            }
        }
    }

    /**
     * Hides the keyboard when the listener reports true; false does nothing.
     */
    @Override
    public void setFlipHorizontal(boolean enable) {
        if(enable){
            hideSoftInput();
        }
    }

    /**
     * Stores the colour and resends it with the size of the active tool: textSize for the text
     * entry, brushSize otherwise. With no controller the colour is not stored.
     */
    @Override
    public void onColorSelected(int color, int position) {
        if (mBrushController != null) {
            this.color = color;
            if (selectMagic == 0) {
                mBrushController.setColor(color, shape, textSize);
            } else {
                mBrushController.setColor(color, shape, brushSize);
            }
        }
    }

    /**
     * Shows the text slider for index 0 and the brush slider otherwise, resends the matching
     * scale, applies the tool through brushListener and shows or hides colours by the entry's
     * count.
     */
    @Override
    public void onMagicSelected(int index) {
        selectMagic = index;
        if (brushItems != null && brushItems.size() > 0) {
            if (selectMagic == 0) {
                onSizeSelected.setVisibility(View.VISIBLE);
                seekBar.setVisibility(View.GONE);
            } else {
                onSizeSelected.setVisibility(View.GONE);
                seekBar.setVisibility(View.VISIBLE);
            }
            applyScale(index == 0);

            brushListener(index);
            updateColorRecycler(brushItems.get(index).getCount());
            eraserDialog.setSelected(false);
        }
    }

    /**
     * true disables the brush and magic lists and the eraser, clear, magic, draw and compare
     * buttons; false enables them again.
     */
    @Override
    public void setFlipVertical(boolean enable) {
        if(enable){
            brushAdapter.setEnabled(false);
            magicAdapter.setEnabled(false);
            eraserDialog.setEnabled(false);
            clear.setEnabled(false);
            magicDialog.setEnabled(false);
            drawDialog.setEnabled(false);
            imgOrigin.setEnabled(false);
        } else {
            brushAdapter.setEnabled(true);
            magicAdapter.setEnabled(true);
            eraserDialog.setEnabled(true);
            clear.setEnabled(true);
            magicDialog.setEnabled(true);
            drawDialog.setEnabled(true);
            imgOrigin.setEnabled(true);
        }
    }

    /**
     * Maps the step to undo and redo state: 1 enables only redo, 2 only undo, 3 neither, and any
     * other value both.
     */
    @Override
    public void setRotation(int step) {
        if(step == 2){
            lastStep.setEnabled(true);
            nextStep.setEnabled(false);
        } else if(step == 1){
            lastStep.setEnabled(false);
            nextStep.setEnabled(true);
        } else if(step == 3){
            lastStep.setEnabled(false);
            nextStep.setEnabled(false);
        } else {
            lastStep.setEnabled(true);
            nextStep.setEnabled(true);
        }
    }

    /**
     * Builds the option lists here, before onCreate and onViewCreated, because onViewCreated hands
     * the adapters to the recyclers and styles them.
     */
    @Override
    public void onAttach(Context c){
        super.onAttach(c);
        brushOptions = new ArrayList<>();
        BrushOption option1 = new BrushOption(DrawableIds.editor_ic_brush_curve,
                DrawableIds.editor_ic_brush_size1, POSTER_BRUSH_TYPE_CURVE, 1);
        BrushOption option2 = new BrushOption(DrawableIds.editor_ic_brush_arrowhead,
                DrawableIds.editor_ic_brush_size2, POSTER_BRUSH_TYPE_ARROW, 5);
        BrushOption option3 = new BrushOption(DrawableIds.editor_ic_brush_straight,
                DrawableIds.editor_ic_brush_size3, POSTER_BRUSH_TYPE_BRUSH, 10);
        BrushOption option4 = new BrushOption(DrawableIds.editor_ic_brush_square,
                DrawableIds.editor_ic_brush_size4, POSTER_BRUSH_TYPE_SQUARE, 15);
        BrushOption option5 = new BrushOption(DrawableIds.editor_ic_brush_circle,
                DrawableIds.editor_ic_brush_size5, POSTER_BRUSH_TYPE_CIRCLE, 20);
        brushOptions.add(option1);
        brushOptions.add(option2);
        brushOptions.add(option3);
        brushOptions.add(option4);
        brushOptions.add(option5);
        brushAdapter = new BrushAdapter(c, brushOptions);
        brushAdapter.setListener(this);
        colorAdapter = new ColorAdapter(c);
        Resources r = c.getResources();
        // Overrides the red field default with the editor text colour, and seeds text with the
        // default label.
        color = r.getColor(ColorRes.editor_colorPrimaryText);
        text = r.getString(StringRes.editor_brush_default_text);
        colorAdapter.setListener(this);

        drawables = new Drawable[][]{
                {},
                {},
                {},
                {},
                {},
                {
                        r.getDrawable(DrawableRes.love5),
                        r.getDrawable(DrawableRes.start),
                        r.getDrawable(DrawableRes.love4),
                        r.getDrawable(DrawableRes.start),
                        r.getDrawable(DrawableRes.love2),
                        r.getDrawable(DrawableRes.start)
                },
                {
                        r.getDrawable(DrawableRes.love5),
                        r.getDrawable(DrawableRes.love2),
                        r.getDrawable(DrawableRes.love6),
                        r.getDrawable(DrawableRes.love7),
                        r.getDrawable(DrawableRes.love8),
                        r.getDrawable(DrawableRes.love9),
                        r.getDrawable(DrawableRes.love10),
                        r.getDrawable(DrawableRes.love11),
                        r.getDrawable(DrawableRes.love12)
                },
                {
                        r.getDrawable(DrawableRes.watercolor_love1),
                        r.getDrawable(DrawableRes.watercolor_love2),
                        r.getDrawable(DrawableRes.watercolor_love3),
                        r.getDrawable(DrawableRes.watercolor_love4),
                        r.getDrawable(DrawableRes.watercolor_love5),
                },
                {
                        r.getDrawable(DrawableRes.red_lips1),
                        r.getDrawable(DrawableRes.red_lips2),
                        r.getDrawable(DrawableRes.red_lips3),
                },
                {
                        r.getDrawable(DrawableRes.start1),
                        r.getDrawable(DrawableRes.start2),
                        r.getDrawable(DrawableRes.start3),
                        r.getDrawable(DrawableRes.start4),
                },
                {
                        r.getDrawable(DrawableRes.love_flare1),
                        r.getDrawable(DrawableRes.love_flare2),
                        r.getDrawable(DrawableRes.love_flare3),
                        r.getDrawable(DrawableRes.love_flare4),
                        r.getDrawable(DrawableRes.love_flare5),
                        r.getDrawable(DrawableRes.love_flare6),
                        r.getDrawable(DrawableRes.love_flare7),
                        r.getDrawable(DrawableRes.love_flare8),
                        r.getDrawable(DrawableRes.love_flare9)
                }
        };
        // Each DrawableGroup keeps the icon, drawable row and count of one entry, in the same
        // index order brushListener and updateColorRecycler later use.
        for (int i = 0; i < magicRes.length; i++) {
            DrawableGroup group = new DrawableGroup();
            group.setIndex(magicRes[i]);
            group.setDrawables(drawables[i]);
            group.setCount(magicCount[i]);
            brushItems.add(group);
        }
        magicAdapter = new MagicAdapter(c, brushItems);
        magicAdapter.setListener(this);
        // Arguments come from newInstance; without them the eraser flag stays false.
        Bundle arguments = getArguments();
        if (arguments != null) {
            isContainEraser = arguments.getBoolean("isContainEraser");
        }
    }

    /**
     * Dispatches by view id; each tab tap updates rInt, the tab buttons' selected state and the
     * controller.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Cancel and confirm do the same here: mark the panel finished, pass the fragment to
        // storyController.showFragment and hide the controller.
        if (id == ViewIds.editor_brush_cancel) {
            isFinish = true;
            if (storyController != null) {
                storyController.showFragment(this);
            }
            if (mBrushController != null) {
                mBrushController.hide();
            }
        } else if (id == ViewIds.editor_brush_confirm) {
            isFinish = true;
            if (storyController != null) {
                storyController.showFragment(this);
            }
            if (mBrushController != null) {
                mBrushController.hide();
            }
        } else if (id == ViewIds.editor_brush_draw) {
            // The draw tab shows both lists, restores lastShape and the brush slider, and drops
            // the text selection so later slider moves change brushSize.
            colorRecycler.setVisibility(View.VISIBLE);
            recyclerView.setAdapter(brushAdapter);
            recyclerView.setVisibility(View.VISIBLE);
            inputText.setVisibility(View.INVISIBLE);
            rInt = 0;
            shape = lastShape;
            brushAdapter.setMode(0);
            drawDialog.setSelected(true);
            colorDialog.setSelected(false);
            sizeDialog.setSelected(false);
            eraserDialog.setSelected(false);
            magicDialog.setSelected(false);
            setButtonSelected(drawDialog, true);
            setButtonSelected(magicDialog, false);
            setButtonSelected(eraserDialog, false);
            if (mBrushController != null) {
                mBrushController.setColor(color, shape, brushSize);
            }
            onSizeSelected.setVisibility(View.GONE);
            seekBar.setVisibility(View.VISIBLE);
            brushAdapter.selectPosition(selectSize);
            // Leaving the text entry resets selectMagic to -1, so the size and scale logic treats
            // the next slider change as a brush change.
            if (selectMagic == 0) {
                selectMagic = -1;
            }
            applyScale(false);
        } else if (id == ViewIds.editor_brush_color) {
            // updatePanel runs before rInt changes, so a second tap on the color tab hides the
            // list and a third shows it again.
            updatePanel(1);
            rInt = 1;
            recyclerView.setAdapter(colorAdapter);
            drawDialog.setSelected(false);
            colorDialog.setSelected(true);
            sizeDialog.setSelected(false);
            eraserDialog.setSelected(false);
            magicDialog.setSelected(false);
            if (mBrushController != null) {
                mBrushController.setColor(color, shape, brushSize);
            }
        } else if (id == ViewIds.editor_brush_size) {
            recyclerView.setAdapter(brushAdapter);
            updatePanel(2);
            rInt = 2;
            brushAdapter.setMode(2);
            drawDialog.setSelected(false);
            colorDialog.setSelected(false);
            // The size button is marked selected only while the list is visible after
            // updatePanel's toggle.
            if (recyclerView.getVisibility() == View.GONE) {
                sizeDialog.setSelected(false);
            } else {
                sizeDialog.setSelected(true);
            }
            eraserDialog.setSelected(false);
            magicDialog.setSelected(false);
            if (mBrushController != null) {
                mBrushController.setColor(color, shape, brushSize);
            }
        } else if (id == ViewIds.editor_brush_eraser) {
            // The eraser uses shape 12, clears the highlight in both lists and returns to the
            // brush slider.
            rInt = 3;
            shape = 12;
            if (mBrushController != null) {
                mBrushController.setSize(12, brushSize);
            }
            eraserDialog.setSelected(true);
            setButtonSelected(eraserDialog, true);
            magicAdapter.selectIndex(-1);
            brushAdapter.selectPosition(-1);
            onSizeSelected.setVisibility(View.GONE);
            seekBar.setVisibility(View.VISIBLE);
            if (selectMagic == 0) {
                selectMagic = -1;
            }
            applyScale(false);
        } else if (id == ViewIds.editor_brush_magic) {
            // Unlike the other tabs, the magic list is always shown: updatePanel runs only when
            // coming from another tab, so no toggle happens.
            recyclerView.setAdapter(magicAdapter);
            recyclerView.setVisibility(View.VISIBLE);
            if (rInt != ADJUST) {
                updatePanel(ADJUST);
            }
            rInt = ADJUST;
            drawDialog.setSelected(false);
            colorDialog.setSelected(false);
            sizeDialog.setSelected(false);
            eraserDialog.setSelected(false);
            setButtonSelected(eraserDialog, false);
            setButtonSelected(drawDialog, false);
            setButtonSelected(magicDialog, true);

            if (recyclerView.getVisibility() == View.GONE) {
                magicDialog.setSelected(false);
            } else {
                magicDialog.setSelected(true);
            }
            // With no entry chosen, the text entry at index 0 opens by default; selectMagic then
            // indexes brushItems, so it must be within its size.
            if (selectMagic == -1) {
                selectMagic = 0;
            }
            if (selectMagic == 0) {
                onSizeSelected.setVisibility(View.VISIBLE);
                seekBar.setVisibility(View.GONE);
            } else {
                onSizeSelected.setVisibility(View.GONE);
                seekBar.setVisibility(View.VISIBLE);
            }
            boolean isText = selectMagic == 0;
            applyScale(isText);
            brushListener(selectMagic);
            updateColorRecycler(brushItems.get(selectMagic).getCount());
            magicAdapter.selectIndex(selectMagic);
        } else if (id == ViewIds.editor_brush_clean) {
            // Hands the clear action to the controller's onClick.
            clear.setSelected(true);
            if (mBrushController != null) {
                mBrushController.onClick();
            }
        } else if (id == ViewIds.editor_brush_last) {
            // Undo enables redo, and disables undo when the controller's getSelectedIndex returns
            // 1.
            if (mBrushController != null) {
                if (mBrushController.getSelectedIndex() == 1) {
                    lastStep.setEnabled(false);
                }
                nextStep.setEnabled(true);
            }
        } else if (id == ViewIds.editor_brush_next) {
            // Redo enables undo, and disables redo when the controller's getColor returns 2.
            if (mBrushController != null) {
                int selectedIndex = mBrushController.getColor();
                lastStep.setEnabled(true);
                if (selectedIndex == 2) {
                    nextStep.setEnabled(false);
                }
            }
        }
    }

    /**
     * Runs after onAttach; the controller and style come from the activity only when it implements
     * IController, otherwise they stay null and DEFAULT.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity instanceof IController) {
            storyController = (IController) activity;
            mBrushController = storyController.getShapeState();
        }
        if (storyController != null) {
            typeStyle = storyController.getTypeStyle();
        }
        // Only the WHITE style changes the colours; any other style keeps black on white.
        if (typeStyle == IController.TypeStyle.WHITE) {
            primaryColor = getResources().getColor(ColorRes.editor_white_mode_color);
            backgroundColor = getResources().getColor(ColorRes.editor_white);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.editor_fragment_brush, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Leaving without cancel or confirm shows the controller again.
        if (mBrushController != null && !isFinish) {
            mBrushController.show();
        }
        // The listener stays registered while the view exists, so it is removed here.
        if (inputText != null) {
            inputText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    @Override
    public void onGlobalLayout() {
        // Worked case: window height 2400 and visible bottom 1400 give 1600 > 1400, so the
        // keyboard counts as open; offset is 1000, and a 300 px panel gives linearCompare a 700 px
        // bottom margin. When the keyboard closes, the margin is reset to 0 once.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            int height = activity.getWindow().getDecorView().getHeight();
            Rect r = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            // keyboard counts as open when the visible frame ends above two thirds of the window
            boolean isOpen = (height * 2 / 3) > r.bottom;
            int offset = height - r.bottom;
            if (isOpen) {
                // Skips the update when the margin is unchanged, since setting layout params again
                // would request another layout and call this listener again.
                if (offset > mLinearLayout.getHeight() && offset - mLinearLayout.getHeight() != offSetY) {
                    setBottomMargin(linearCompare, offset - mLinearLayout.getHeight());
                }
            } else if (offSetY != 0) {
                setBottomMargin(linearCompare, 0);
            }
            // This runs on every layout, so later keyboard changes move the layout again.
        }
    }

    /**
     * Maps progress to (progress + 10) * 0.8 / max: with a max of 100, progress 0 gives 0.08 and
     * 90 gives 0.8. selectMagic, not the slider that moved, decides whether the value goes to
     * textScale or brushScale; it is sent with false as the second argument.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (mBrushController == null) {
            return;
        }
        float value = (progress + 10) * 0.8f / seekBar.getMax();
        if (selectMagic == 0) {
            textScale = value;
        } else {
            brushScale = value;
        }
        mBrushController.setValue(value, false);
    }

    /**
     * Sends 0 with true when a drag starts; the drag's values then come from onProgressChanged
     * with false.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (mBrushController == null) {
            return;
        }
        mBrushController.setValue(0, true);
    }

    /**
     * Converts the final position to a size only when the drag ends: text size is 20 + progress
     * and brush size is 5 + progress, so progress 15 gives text size 35 and progress 5 gives brush
     * size 10.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mBrushController == null) {
            return;
        }
        if (selectMagic == 0) {
            textSize = 20 + seekBar.getProgress();
            mBrushController.setColor(color, shape, textSize);
        } else {
            brushSize = 5 + seekBar.getProgress();
            mBrushController.setColor(color, shape, brushSize);
        }
    }

    /**
     * Binds every view and listener, then sets sliders, adapters and colours from the state built
     * in onAttach and onCreate.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        returnDialog = view.findViewById(ViewIds.editor_brush_cancel);
        returnDialog.setOnClickListener(this);
        confirmDialog = view.findViewById(ViewIds.editor_brush_confirm);
        confirmDialog.setOnClickListener(this);
        drawDialog = view.findViewById(ViewIds.editor_brush_draw);
        drawDialog.setOnClickListener(this);
        drawDialog.setSelected(true);
        colorDialog = view.findViewById(ViewIds.editor_brush_color);
        colorDialog.setOnClickListener(this);
        sizeDialog = view.findViewById(ViewIds.editor_brush_size);
        sizeDialog.setOnClickListener(this);
        eraserDialog = view.findViewById(ViewIds.editor_brush_eraser);
        magicDialog = view.findViewById(ViewIds.editor_brush_magic);
        magicDialog.setOnClickListener(this);
        clear = view.findViewById(ViewIds.editor_brush_clean);
        clear.setOnClickListener(this);
        seekBar = view.findViewById(ViewIds.editor_brush_seekBar);
        seekBar.setOnSeekBarChangeListener(this);
        inputText = view.findViewById(ViewIds.editor_brush_input_text);
        lastStep = view.findViewById(ViewIds.editor_brush_last);
        nextStep = view.findViewById(ViewIds.editor_brush_next);
        imgOrigin = view.findViewById(ViewIds.editor_brush_original);
        LinearLayout bottomTab = view.findViewById(ViewIds.editor_brush_bottom_tab);
        linearCompare = view.findViewById(ViewIds.editor_brush_layout);
        onSizeSelected = view.findViewById(ViewIds.editor_brush_text_seekBar);
        mLinearLayout = view.findViewById(ViewIds.ll_editor_brush);
        onSizeSelected.setOnSeekBarChangeListener(this);
        nextStep.setOnClickListener(this);
        lastStep.setOnClickListener(this);
        imgOrigin.setOnClickListener(this);
        // Inverse of onStopTrackingTouch, so the sliders start at the current sizes;
        // applyDefaultScale below recomputes both scales after these calls.
        seekBar.setProgress(brushSize - 5);
        onSizeSelected.setProgress(textSize - 20);

        colorRecycler = view.findViewById(ViewIds.editor_brush_color_recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false);
        colorRecycler.setLayoutManager(linearLayoutManager);
        colorRecycler.setAdapter(colorAdapter);
        colorAdapter.setListener(this);
        if (!isContainEraser) {
            eraserDialog.setVisibility(View.GONE);
        }
        eraserDialog.setOnClickListener(this);
        recyclerView = view.findViewById(ViewIds.editor_brush_recycler);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager2);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // The style values come from onCreate, which has already run.
        brushAdapter.setStyle(typeStyle, primaryColor, backgroundColor);
        recyclerView.setAdapter(brushAdapter);

        magicAdapter.setStyle(typeStyle, primaryColor, backgroundColor);

        inputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit resends the label with the current colour, shape and size; an empty
                // box falls back to the default string.
                text = s.toString();
                if (TextUtils.isEmpty(text)) {
                    text = getContext().getString(StringRes.editor_brush_default_text);
                }
                mBrushController.setLabel(text, color, shape, textSize);
            }
        });
        inputText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // DONE and IME_NULL close the keyboard; returning true consumes every editor
                // action.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                    hideSoftInput();
                }
                return true;
            }
        });
        inputText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false, so the EditText keeps its normal touch handling.
                event.getAction();
                return false;
            }
        });
        imgOrigin.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Press and release on the compare button call setEnabled(true) and then
                // setEnabled(false) on the controller; returning false lets the click listener
                // still run.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (mBrushController != null) {
                            mBrushController.setEnabled(true);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (mBrushController != null) {
                            mBrushController.setEnabled(false);
                        }
                        break;
                }
                return false;
            }
        });
        // This listener adjusts the layout on every global layout until onDestroyView removes it.
        inputText.getViewTreeObserver().addOnGlobalLayoutListener(this);
        // Order matters: applyDefaultScale reads both sliders' max values and initImgColor tints
        // views found above.
        initState();
        applyDefaultScale();
        initImgColor();
    }

    @Override
    public void onBrushSelected(int value) {
        // value indexes brushOptions; its shape code becomes both shape and lastShape, so the draw
        // tab can restore it.
        selectSize = value;
        shape = brushOptions.get(value).value;
        if (mBrushController != null) {
            mBrushController.setColor(color, shape, brushSize);
        }
        lastShape = shape;
        eraserDialog.setSelected(false);
    }

    public final void updateColorRecycler(int count) {
        // Count 2 shows the colour list and 0 or 1 hides it; any other count leaves it as it is.
        switch (count) {
            case 0:
            case 1:
                colorRecycler.setVisibility(View.GONE);
                break;
            case 2:
                colorRecycler.setVisibility(View.VISIBLE);
                break;
        }
    }

    public final void updatePanel(int type) {
        // Tapping the tab already open toggles recyclerView and isShow, while a different tab
        // always shows it; callers run this before updating rInt. Example: with rInt 1 and isShow
        // true, updatePanel(1) hides the list.
        if (rInt == type) {
            if (isShow) {
                isShow = false;
                recyclerView.setVisibility(View.GONE);
            } else {
                isShow = true;
                recyclerView.setVisibility(View.VISIBLE);
            }
        } else {
            isShow = true;
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    public final void hideSoftInput() {
        // Uses the window token of inputText; returns without action when the fragment has no
        // activity.
        FragmentActivity act = getActivity();
        if (act == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager)
                act.getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
    }

    public final void applyDefaultScale() {
        // Seeds the scales from the default sizes as size * 1.2 / max: with a max of 100, textSize
        // 35 gives 0.42 and brushSize 10 gives 0.12; the controller gets the text value only when
        // selectMagic is 0.
        textScale = textSize * 1.2f / onSizeSelected.getMax();
        brushScale = brushSize * 1.2f / seekBar.getMax();
        if (mBrushController != null) {
            if (selectMagic == 0) {
                mBrushController.setValue(textScale, false);
            } else {
                mBrushController.setValue(brushScale, false);
            }
        }
    }

    /**
     * Text-size slider shown for the text entry, while seekBar is the brush-size slider; both are
     * bound in onViewCreated.
     */
    public SeekBar onSizeSelected;
    public SeekBar seekBar;
    /**
     * Built in onAttach alongside the other adapters.
     */
    public MagicAdapter magicAdapter;
}
