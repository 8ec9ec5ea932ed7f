/*
 * Edits the outer border, inner border and fillet sizes of the host's frame shape through three
 * seek bars. onCreate takes the controller and the ShapeHolder from the host activity.
 * onViewCreated fetches the holder again if onDestroyView cleared it, seeds the bars from the
 * fragment arguments, and shows inner controls only for QUADRANGLE shapes and the fillet row only
 * when "isRegular" is true. User drags update the label and push the size to the holder.
 */
package editor.panel;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.editor.layer.ColorRes;
import app.editor.layer.LayoutRes;
import app.editor.layer.ViewIds;
import app.editor.listener.ShapeHolder;

import com.fenvaro.lib.photos.editor.controller.IController;
import com.fenvaro.lib.photos.editor.geom.ShapeType;

public class BorderFragment extends Fragment implements SeekBar.OnSeekBarChangeListener {

    public SeekBar outerSeekBar;
    public SeekBar innerSeekBar;
    public SeekBar filletSeekBar;
    public Group innerGroup;
    public TextView outerValueText;
    public TextView innerValueText;
    public TextView filletValueText;
    public LinearLayout filletLayout;
    public LinearLayout innerLayout;
    public LinearLayout mainLayout;
    public AppCompatImageView outerImageView;
    public AppCompatImageView innerImageView;
    public AppCompatImageView filletImageView;
    public IController editorController;
    /**
     * Receives every size change. It is null between onDestroyView and the next onViewCreated.
     */
    public ShapeHolder borderController;
    public IController.TypeStyle typeStyle = IController.TypeStyle.DEFAULT;
    public int mColorPrimary;
    public int mColorSecondary;

    public BorderFragment() {
        mColorPrimary = Color.BLACK;
        mColorSecondary = Color.WHITE;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final FragmentActivity activity = getActivity();
        if (activity instanceof IController) {
            editorController = (IController) activity;
            borderController = editorController.getFrameState();
        }

        if (editorController != null) {
            typeStyle = editorController.getTypeStyle();
        }

        if (typeStyle == IController.TypeStyle.WHITE) {
            mColorPrimary = getResources().getColor(ColorRes.editor_white_mode_color);
            mColorSecondary = getResources().getColor(ColorRes.editor_white);
        }

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.editor_fragment_border_page, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // A view recreated from the back stack does not rerun onCreate, so the holder nulled by
        // onDestroyView is fetched again here.
        if (borderController == null && editorController != null) {
            borderController = editorController.getFrameState();
        }
        outerSeekBar = view.findViewById(ViewIds.editor_borderOuterSeekBar);
        innerSeekBar = view.findViewById(ViewIds.editor_borderInnerSeekBar);
        filletSeekBar = view.findViewById(ViewIds.editor_borderFilletSeekBar);
        innerGroup = view.findViewById(ViewIds.editor_borderInnerGroup);

        outerValueText = view.findViewById(ViewIds.editor_borderOuterValue);
        innerValueText = view.findViewById(ViewIds.editor_borderInnerValue);
        filletValueText = view.findViewById(ViewIds.editor_borderFilletValue);
        filletLayout = view.findViewById(ViewIds.ll_border_fillet);
        innerLayout = view.findViewById(ViewIds.ll_border_inner);
        mainLayout = view.findViewById(ViewIds.editor_border_main);
        outerImageView = view.findViewById(ViewIds.editor_borderOuter);
        innerImageView = view.findViewById(ViewIds.editor_borderInner);
        filletImageView = view.findViewById(ViewIds.editor_borderFillet);
        // Without a holder, the inner group and row keep their layout visibility.
        if (borderController != null) {
            boolean isShowLayout = borderController.getShape() == ShapeType.QUADRANGLE;
            innerGroup.setVisibility(isShowLayout ? View.VISIBLE : View.GONE);
            innerLayout.setVisibility(isShowLayout ? View.VISIBLE : View.GONE);
        }

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Keys absent from the arguments read as 0 or false, which hides the fillet row.
            int outerBorder = bundle.getInt("outerBorderWidth");
            int innerBorder = bundle.getInt("innerBorderWidth");
            int borderRadius = bundle.getInt("filletBorderWidth");
            boolean isRegular = bundle.getBoolean("isRegular");
            outerSeekBar.setProgress(outerBorder);
            outerValueText.setText(outerBorder + "");
            innerSeekBar.setProgress(innerBorder);
            // The inner label shows the progress scaled by 100/37 with integer division. For
            // example, progress 37 shows 100 and progress 10 shows 27.
            innerValueText.setText(innerBorder * 100 / 37 + "");
            filletSeekBar.setProgress(borderRadius);
            filletValueText.setText(borderRadius + "");
            filletLayout.setVisibility(isRegular ? View.VISIBLE : View.GONE);
        }

        // Listeners are attached after the seeded setProgress calls, and onProgressChanged also
        // ignores non-user changes.
        outerSeekBar.setOnSeekBarChangeListener(this);
        innerSeekBar.setOnSeekBarChangeListener(this);
        filletSeekBar.setOnSeekBarChangeListener(this);

        applyThemeColors();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags with a holder present count, and each bar updates its own label and
        // size.
        if (fromUser && borderController != null) {
            if (seekBar == outerSeekBar) {
                outerValueText.setText(progress + "");
                borderController.setOuterBorderSize(progress);
            } else if (seekBar == innerSeekBar) {
                // Same 100/37 integer scaling as the seeded inner label.
                innerValueText.setText(progress * 100 / 37 + "");
                borderController.setInnerBorderSize(progress);
            } else if (seekBar == filletSeekBar) {
                filletValueText.setText(progress + "");
                borderController.setFilletBorderSize(progress);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, onProgressChanged ignores all input until onViewCreated assigns the
        // controller again.
        if (borderController != null) {
            borderController = null;
        }
    }



    /**
     * The DEFAULT style keeps the layout colors. Others repaint the background, icons, labels and
     * all three bars.
     */
    public final void applyThemeColors() {
        if (typeStyle != IController.TypeStyle.DEFAULT) {
            mainLayout.setBackgroundColor(mColorSecondary);
            outerImageView.setColorFilter(mColorPrimary);
            outerValueText.setTextColor(mColorPrimary);
            innerImageView.setColorFilter(mColorPrimary);
            innerValueText.setTextColor(mColorPrimary);
            filletImageView.setColorFilter(mColorPrimary);
            filletValueText.setTextColor(mColorPrimary);

            tintSeekBar(filletSeekBar);
            tintSeekBar(innerSeekBar);
            tintSeekBar(outerSeekBar);


        }
    }

    /**
     * Tints both the thumb and the track with SRC_ATOP, and skips either drawable when it is null.
     */
    public final void tintSeekBar(SeekBar seekbar) {
        Drawable thumbDrawable = seekbar.getThumb();
        if (thumbDrawable != null) {
            thumbDrawable.setColorFilter(mColorPrimary, PorterDuff.Mode.SRC_ATOP);
        }
        Drawable progressDrawable = seekbar.getProgressDrawable();
        if (progressDrawable != null) {
            progressDrawable.setColorFilter(mColorPrimary, PorterDuff.Mode.SRC_ATOP);
        }
    }
}
