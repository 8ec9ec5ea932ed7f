/*
 * Shows a full-screen popup that slides a panel of four editor types (collage, free, poster,
 * splicing) down from the top and relaunches the photo editor in the chosen type. The constructor
 * stores the images, the current type and the style. onCreate sizes the window, binds and wires
 * the views, marks the current type and starts the entrance animation, and onClick handles the
 * choice. Picking a different type notifies the optional Listener, launches a new PhotoEditor with
 * the same image URIs and style, dismisses the dialog and finishes the current activity. Picking
 * the current type or tapping the backdrop closes the dialog without relaunching.
 */
package editor.panel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.fenvaro.lib.photos.editor.controller.IController;
import app.editor.layer.ColorRes;
import app.editor.layer.DrawableIds;
import app.editor.layer.EditorDimens;
import app.editor.layer.LayoutRes;
import app.editor.layer.StyleRes;
import app.editor.layer.ViewIds;
import app.editor.layer.PhotoEditor;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup dialog for switching between the editor types.
 */
public class TypeSwitchDialog extends Dialog implements View.OnClickListener {
    /**
     * Holds its own list of the URIs given to the constructor and passes it unchanged to every
     * editor this dialog launches.
     */
    public ArrayList<Uri> imageUris = new ArrayList<>();
    /**
     * Always replaced in the constructor by either WHITE or DEFAULT. It is passed to the builder's
     * setEditorType, and applyTheme compares it against DEFAULT.
     */
    public String styleName = "Default";
    /**
     * Stays black unless the style is WHITE. It is only applied in applyTheme, which does its work
     * for the WHITE style only.
     */
    public int textColor = Color.BLACK;

    public IController.TypeOfEditor editorType;
    public LayoutInflater inflater;
    public LinearLayout parentLayout;
    public View rootView;
    public Activity activity;
    public AppCompatImageView collageButton;
    public AppCompatImageView splicingButton;
    public AppCompatImageView freeButton;
    public AppCompatImageView posterButton;
    public LinearLayout freeLayout;
    public LinearLayout collageLayout;
    public LinearLayout switchLayout;
    public LinearLayout posterLayout;
    public LinearLayout splicingLayout;
    public AppCompatImageView collageImage;
    public AppCompatTextView collageText;
    public AppCompatImageView freeImage;
    public AppCompatTextView freeText;
    public AppCompatImageView posterImage;
    public AppCompatTextView posterText;
    public AppCompatImageView splicingImage;
    public AppCompatTextView splicingText;

    /**
     * Set to true only on the animation frame where the panel reaches its target position, and
     * reset to false on every other frame.
     */
    public boolean animating;
    /**
     * Image outside the dialog whose rotation is reset to 0 when the dialog is closed from the
     * backdrop; it may be null.
     */
    public AppCompatImageView anchorView;

    public TypeSwitchDialog(Activity activity, List<Uri> uris, IController.TypeOfEditor editorType,
                            AppCompatImageView anchor, IController.TypeStyle typeStyle) {
        super(activity, StyleRes.EditorThemeDialog);
        this.activity = activity;
        // The list starts empty, so clear followed by addAll just copies the given URIs. A null
        // list would throw here.
        imageUris.clear();
        imageUris.addAll(uris);
        this.editorType = editorType;
        this.anchorView = anchor;
        if (typeStyle == IController.TypeStyle.WHITE) {
            this.styleName = "WHITE";
        } else {
            this.styleName = "DEFAULT";
        }
        if (typeStyle == IController.TypeStyle.WHITE) {
            textColor = activity.getResources().getColor(ColorRes.editor_white_mode_color);
            activity.getResources().getColor(ColorRes.editor_white);
        }
        inflater = LayoutInflater.from(activity);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // Inflated without a parent, so layout parameters declared on the layout's root element
        // are not applied; the window attributes below set the size instead.
        rootView = inflater.inflate(LayoutRes.editor_popup_type_switch, null);
        // Must be called before setContentView, because requesting a window feature after content
        // has been added throws an AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(rootView);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = activity.getResources().getDisplayMetrics();// 获取屏幕尺寸
        // Sizes the window to the full display in pixels and removes the decor view padding, so
        // the content fills the screen from the top edge.
        lp.width = d.widthPixels; // 宽度
        lp.height =  d.heightPixels;
        dialogWindow.getDecorView().setPadding(0, 0,0, 0);

        dialogWindow.setGravity(Gravity.TOP);
        dialogWindow.setAttributes(lp);
        setCanceledOnTouchOutside(true);

        // The literal 000000 is an octal zero, so the window background is a fully transparent
        // colour. The visible dimming comes from parentLayout's animated colour.
        getWindow().setBackgroundDrawable(new ColorDrawable(000000));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // bindViews must run before updateSelection, which uses the button fields and animates
        // switchLayout. In the other order those fields would still be null.
        bindViews();
        updateSelection();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Shows only the button for the current type and hides the other three with INVISIBLE, which
     * keeps their space in the layout. A null or unmatched type leaves visibility as inflated. It
     * then always starts the show animation and applies the theme.
     */
    public final void updateSelection() {
        if (editorType != null) {
            if (editorType == IController.TypeOfEditor.Free) {
                freeButton.setVisibility(View.VISIBLE);
                collageButton.setVisibility(View.INVISIBLE);
                posterButton.setVisibility(View.INVISIBLE);
                splicingButton.setVisibility(View.INVISIBLE);
            } else if (editorType == IController.TypeOfEditor.Collage) {
                freeButton.setVisibility(View.INVISIBLE);
                collageButton.setVisibility(View.VISIBLE);
                posterButton.setVisibility(View.INVISIBLE);
                splicingButton.setVisibility(View.INVISIBLE);
            } else if (editorType == IController.TypeOfEditor.Poster) {
                freeButton.setVisibility(View.INVISIBLE);
                collageButton.setVisibility(View.INVISIBLE);
                posterButton.setVisibility(View.VISIBLE);
                splicingButton.setVisibility(View.INVISIBLE);
            } else if (editorType == IController.TypeOfEditor.Splicing) {
                freeButton.setVisibility(View.INVISIBLE);
                collageButton.setVisibility(View.INVISIBLE);
                posterButton.setVisibility(View.INVISIBLE);
                splicingButton.setVisibility(View.VISIBLE);
            }
        }
        animateSwitch(true);
        applyTheme();
    }

    public final void bindViews() {
        collageButton = rootView.findViewById(ViewIds.editor_type_switch_collage);
        freeButton = rootView.findViewById(ViewIds.editor_type_switch_free);
        collageLayout = rootView.findViewById(ViewIds.ll_type_switch_collage);
        freeLayout = rootView.findViewById(ViewIds.ll_type_switch_free);
        switchLayout = rootView.findViewById(ViewIds.ll_type_switch);
        parentLayout = rootView.findViewById(ViewIds.ll_type_switch_parent);
        posterLayout = rootView.findViewById(ViewIds.ll_type_switch_poster);
        splicingLayout = rootView.findViewById(ViewIds.ll_type_switch_splicing);
        posterButton = rootView.findViewById(ViewIds.editor_type_switch_poster);
        collageImage = rootView.findViewById(ViewIds.iv_type_switch_collage);
        collageText = rootView.findViewById(ViewIds.tv_type_switch_collage);
        freeImage = rootView.findViewById(ViewIds.iv_type_switch_free);
        freeText = rootView.findViewById(ViewIds.tv_type_switch_free);
        posterImage = rootView.findViewById(ViewIds.iv_type_switch_poster);
        posterText = rootView.findViewById(ViewIds.tv_type_switch_poster);
        splicingImage = rootView.findViewById(ViewIds.iv_type_switch_splicing);
        splicingText = rootView.findViewById(ViewIds.tv_type_switch_splicing);
        splicingButton = rootView.findViewById(ViewIds.editor_type_switch_splicing);

        parentLayout.setOnClickListener(this);
        collageButton.setOnClickListener(this);
        freeButton.setOnClickListener(this);
        posterButton.setOnClickListener(this);
        collageLayout.setOnClickListener(this);
        freeLayout.setOnClickListener(this);
        switchLayout.setOnClickListener(this);
        posterLayout.setOnClickListener(this);
        splicingLayout.setOnClickListener(this);
    }

    /**
     * Runs three 500 ms animators side by side. switchLayout slides on translationY between minus
     * the popup height and 0, and fades between alpha 0 and 1, while parentLayout's black tint
     * moves between alpha 0 and 0.9. With show true the panel moves down from above into place;
     * with false every range runs backwards. Only true is passed in this class.
     */
    public final void animateSwitch(final boolean show) {
        // getDimensionPixelOffset truncates the dimension to whole pixels, so the start offset is
        // an integer number of pixels.
        final int height = activity.getResources().getDimensionPixelOffset(EditorDimens.editor_popup_type_height);
        ValueAnimator animator = ValueAnimator.ofFloat(show ? -height : 0, show ? 0 : -height);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                animating = false;
                switchLayout.setTranslationY(value);
                // Visibility only changes on a frame whose value is exactly minus the height. That
                // happens at the start when showing, which makes the panel VISIBLE, and at the end
                // when hiding, which makes it GONE.
                if (value == -height) {
                    if (show) {
                        switchLayout.setVisibility(View.VISIBLE);
                    } else {
                        switchLayout.setVisibility(View.GONE);
                    }
                }
                // On each frame the flag is true only when the value equals the end point for this
                // direction: 0 when showing, minus the height when hiding.
                if (show && value == 0 || !show && value == -height) {
                    animating = true;
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation, boolean isReverse) {
            }

            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {
            }
        });

        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(show ? 0.0f : 1.0f, show ? 1.0f : 0.0f);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                switchLayout.setAlpha(value);
            }
        });
        ValueAnimator shadowAnimator = ValueAnimator.ofFloat(show ? 0.0f : 0.9f, show ? 0.9f : 0.0f);
        shadowAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // Converts the 0 to 0.9 fraction to an 8-bit alpha. At 0.9 this is round(229.5) =
                // 230, so the backdrop is at most about 90 percent opaque black.
                parentLayout.setBackgroundColor(Color.argb(Math.round(value * 255), 0, 0, 0));
                // The tint reaches 0 at the same ends where the translation reaches minus the
                // height, so both listeners apply the same visibility at the start of a show and
                // at the end of a hide.
                if (value == 0) {
                    if (show) {
                        switchLayout.setVisibility(View.VISIBLE);
                    } else {
                        switchLayout.setVisibility(View.GONE);
                    }
                }
            }
        });

        // All three animators use the same duration and are started back to back, so the slide,
        // fade and tint move in step.
        animator.setDuration(500);
        alphaAnimator.setDuration(500);
        shadowAnimator.setDuration(500);

        animator.start();
        alphaAnimator.start();
        shadowAnimator.start();
    }

    public Listener switchListener;

    /**
     * Callback run just before a new editor is launched for a different type, before this dialog
     * is dismissed and the activity is finished.
     */
    public interface Listener {
        void onBeforeLaunch();
    }

    public void setSwitchListener(Listener listener) {
        this.switchListener = listener;
    }

    /**
     * Restyles every option for the WHITE style. Each of the four option layouts gets the white
     * corner shape as its background, and each icon and label gets textColor. The DEFAULT style
     * keeps what the layout defines.
     */
    public final void applyTheme() {
        if (!"DEFAULT".equals(styleName)) {
            collageLayout.setBackground(getContext().getResources().getDrawable(DrawableIds.editor_type_switch_corner_white_shape));
            freeLayout.setBackground(getContext().getResources().getDrawable(DrawableIds.editor_type_switch_corner_white_shape));
            posterLayout.setBackground(getContext().getResources().getDrawable(DrawableIds.editor_type_switch_corner_white_shape));
            splicingLayout.setBackground(getContext().getResources().getDrawable(DrawableIds.editor_type_switch_corner_white_shape));
            collageImage.setColorFilter(textColor);
            collageText.setTextColor(textColor);
            freeImage.setColorFilter(textColor);
            freeText.setTextColor(textColor);
            posterImage.setColorFilter(textColor);
            posterText.setTextColor(textColor);
            splicingImage.setColorFilter(textColor);
            splicingText.setTextColor(textColor);
        }
    }

    @Override
    public void onClick(View v) {
        // Each type branch accepts both the option's image and its surrounding layout as click
        // targets, so a tap anywhere on an option counts.
        if (v.getId() == ViewIds.editor_type_switch_collage || v.getId() == ViewIds.ll_type_switch_collage) {
            // Only a type different from the current one relaunches; choosing the current type, or
            // having a null activity, only dismisses. A null editorType differs from every type,
            // so any choice relaunches.
            if (activity != null && imageUris != null && editorType != IController.TypeOfEditor.Collage) {
                if (switchListener != null) {
                    switchListener.onBeforeLaunch();
                }
                PhotoEditor.Builder builder = new PhotoEditor.Builder(activity);
                builder.setImageUris(imageUris);
                // The collage branch is the only one that enables the eraser and sets no editor
                // style. The other three pass Free, Poster or Splicing to setEditorStyle.
                builder.setContainsEraser(true);
                builder.setEditorType(styleName);
                builder.build().launch();
                // Dismisses before finishing the activity, because Android reports a leaked window
                // when an activity finishes while one of its dialogs is still showing.
                dismiss();
                activity.finish();
            } else {
                dismiss();
            }
        } else if (v.getId() == ViewIds.editor_type_switch_free || v.getId() == ViewIds.ll_type_switch_free) {
            if (activity != null && imageUris != null && editorType != IController.TypeOfEditor.Free) {
                if (switchListener != null) {
                    switchListener.onBeforeLaunch();
                }
                PhotoEditor.Builder builder = new PhotoEditor.Builder(activity);
                builder.setImageUris(imageUris);
                builder.setEditorType(styleName);
                builder.setEditorStyle("Free");
                builder.build().launch();
                dismiss();
                activity.finish();
            } else {
                dismiss();
            }
        } else if (v.getId() == ViewIds.ll_type_switch_parent || v.getId() == ViewIds.ll_type_switch) {
            if (anchorView != null) {
                anchorView.setRotation(0);
            }
            dismiss();
        } else if (v.getId() == ViewIds.ll_type_switch_poster || v.getId() == ViewIds.editor_type_switch_poster) {
            // Same flow as the free branch, with Poster as the editor style.
            if (activity != null && imageUris != null && editorType != IController.TypeOfEditor.Poster) {
                if (switchListener != null) {
                    switchListener.onBeforeLaunch();
                }
                PhotoEditor.Builder builder = new PhotoEditor.Builder(activity);
                builder.setImageUris(imageUris);
                builder.setEditorType(styleName);
                builder.setEditorStyle("Poster");
                builder.build().launch();
                dismiss();
                activity.finish();
            } else {
                dismiss();
            }
        } else if (v.getId() == ViewIds.ll_type_switch_splicing || v.getId() == ViewIds.editor_type_switch_splicing) {
            // Same flow as the free branch, with Splicing as the editor style.
            if (activity != null && imageUris != null && editorType != IController.TypeOfEditor.Splicing) {
                if (switchListener != null) {
                    switchListener.onBeforeLaunch();
                }
                PhotoEditor.Builder builder = new PhotoEditor.Builder(activity);
                builder.setImageUris(imageUris);
                builder.setEditorType(styleName);
                builder.setEditorStyle("Splicing");
                builder.build().launch();
                dismiss();
                activity.finish();
            } else {
                dismiss();
            }
        }
    }
}
