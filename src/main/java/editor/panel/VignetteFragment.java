/*
 * Drives the vignette slider panel: a seek bar whose value is forwarded to the controller's
 * history state (a ModeListener), a label showing the value as an offset from 100, and cancel, OK
 * and reset buttons. onCreate takes the controller and style colours from the host activity.
 * onViewCreated wires the views, fetches and enables the listener, and loads the starting value
 * from the arguments into initialProgress and the bar. Every slider change sends onModeChanged
 * with false, and releasing a drag sends the settled value with true. Cancel, or leaving the view
 * without pressing cancel or OK, sends initialProgress back; OK sends onFinish; reset returns the
 * bar to 100.
 */
package editor.panel;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.editor.layer.ColorRes;
import app.editor.layer.LayoutRes;
import app.editor.layer.ViewIds;
import app.editor.listener.ModeListener;

import com.fenvaro.lib.photos.editor.controller.IController;

public class VignetteFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    public IController controller;
    public ModeListener listener;
    public AppCompatImageButton cancelButton;
    public AppCompatImageButton okButton;
    public AppCompatImageButton resetButton;
    public AppCompatSeekBar seekBar;
    public AppCompatTextView valueText;
    /**
     * Latest slider value; 100 is the neutral centre.
     */
    public int progress = 0;
    /**
     * Starting value from the arguments, restored on cancel; it stays 0 when there are no
     * arguments.
     */
    public int initialProgress;
    public boolean userAdjusted = false;
    /**
     * Set just before a programmatic setProgress, so the resulting onProgressChanged is not
     * counted as a user adjustment.
     */
    public boolean ignoreNextChange = false;
    /**
     * Set by cancel and OK so that onDestroyView doesn't restore initialProgress a second time.
     */
    public boolean confirmed = false;
    public ConstraintLayout mainLayout;
    public AppCompatTextView titleText;
    public IController.TypeStyle style = IController.TypeStyle.DEFAULT;
    public int tintColor = Color.BLACK;
    public int backgroundColor = Color.WHITE;

    public void onClick(View view) {
        int id = view.getId();
        if (id == ViewIds.editor_vignetteCancel) {
            // Marked confirmed first, so the later onDestroyView skips its own restore.
            this.confirmed = true;
            IController iController = this.controller;
            if (iController != null) {
                iController.showFragment(this);
                ModeListener modeListener = this.listener;
                if (modeListener != null) {
                    // Sends the starting value back, undoing the slider moves.
                    modeListener.onModeChanged(this.initialProgress, false);
                }
            }
        } else if (id == ViewIds.editor_vignetteOk) {
            this.confirmed = true;
            IController iController = this.controller;
            if (iController != null) {
                iController.showFragment(this);
                ModeListener modeListener = this.listener;
                if (modeListener != null) {
                    modeListener.onFinish();
                }
            }
        } else if (id == ViewIds.editor_vignette_reset) {
            // Reset disables its own button, because 100 is the neutral value it restores.
            this.progress = 100;
            this.resetButton.setEnabled(false);
            this.seekBar.setProgress(this.progress);
            updateValueText(this.progress);
            ModeListener modeListener = this.listener;
            if (modeListener != null) {
                // Notifies explicitly, since the setProgress above may already have reported the
                // same value through onProgressChanged.
                modeListener.onModeChanged(this.progress, false);
            }
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity instanceof IController) {
            this.controller = (IController) activity;
        }
        IController iController = this.controller;
        if (iController != null) {
            this.style = iController.getTypeStyle();
        }
        if (this.style == IController.TypeStyle.WHITE) {
            this.tintColor = getResources().getColor(ColorRes.editor_white_mode_color);
            this.backgroundColor = getResources().getColor(ColorRes.editor_white);
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.editor_fragment_vignette, container, false);
    }

    public void onDestroyView() {
        super.onDestroyView();
        // Reached when the view goes away without cancel or OK; it is handled the same way as
        // cancel.
        if (!this.confirmed) {
            IController iController = this.controller;
            if (iController != null) {
                iController.showFragment(this);
                ModeListener modeListener = this.listener;
                if (modeListener != null) {
                    modeListener.onModeChanged(this.initialProgress, false);
                }
            }
        }
    }

    public void onProgressChanged(SeekBar bar, int value, boolean fromUser) {
        this.progress = value;
        // The flag is consumed by the first change after it is set, so only that one change is
        // marked non-user; fromUser is not consulted.
        if (this.ignoreNextChange) {
            this.userAdjusted = false;
            this.ignoreNextChange = false;
        } else {
            this.userAdjusted = true;
        }
        ModeListener modeListener = this.listener;
        if (modeListener != null) {
            // Intermediate values go out with false; onStopTrackingTouch sends the settled value
            // with true.
            modeListener.onModeChanged(value, false);
        }
        updateValueText(value);
        // Reset is disabled exactly when the bar sits at the neutral 100.
        if (this.progress == 100) {
            this.resetButton.setEnabled(false);
        } else {
            this.resetButton.setEnabled(true);
        }
    }

    public void onStartTrackingTouch(SeekBar bar) {
    }

    public void onStopTrackingTouch(SeekBar bar) {
        ModeListener modeListener = this.listener;
        if (modeListener != null) {
            // The only place where onModeChanged receives true, once per drag on release.
            modeListener.onModeChanged(bar.getProgress(), true);
        }
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.seekBar = view.findViewById(ViewIds.editor_vignette_seek_bar);
        this.cancelButton = view.findViewById(ViewIds.editor_vignetteCancel);
        this.okButton = view.findViewById(ViewIds.editor_vignetteOk);
        this.resetButton = (AppCompatImageButton) view.findViewById(ViewIds.editor_vignette_reset);
        this.valueText = (AppCompatTextView) view.findViewById(ViewIds.editor_vignette_value);
        this.mainLayout = (ConstraintLayout) view.findViewById(ViewIds.editor_vignette_main);
        this.titleText = (AppCompatTextView) view.findViewById(ViewIds.editor_vignette_title);
        this.seekBar.setOnSeekBarChangeListener(this);
        this.cancelButton.setOnClickListener(this);
        this.okButton.setOnClickListener(this);
        this.resetButton.setOnClickListener(this);
        IController iController = this.controller;
        if (iController != null) {
            // The listener is fetched before the initial setProgress below, so the starting value
            // also reaches it if that call changes the bar's value.
            this.listener = iController.getHistoryState();
        }
        ModeListener modeListener = this.listener;
        if (modeListener != null) {
            modeListener.setEnabled(true);
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getInt returns 0 for a missing key.
            int savedProgress = bundle.getInt("vignetteProgress");
            this.initialProgress = savedProgress;
            this.ignoreNextChange = true;
            this.seekBar.setProgress(savedProgress);
            updateValueText(this.initialProgress);
        }
        // Without arguments initialProgress is 0, so reset starts enabled.
        if (this.initialProgress == 100) {
            this.resetButton.setEnabled(false);
        } else {
            this.resetButton.setEnabled(true);
        }
        applyStyle();
    }

    public final void tintSeekBar(SeekBar bar) {
        Drawable thumb = bar.getThumb();
        if (thumb != null) {
            // SRC_ATOP paints tintColor over the drawable's opaque pixels, keeping the shapes of
            // the thumb and track.
            thumb.setColorFilter(this.tintColor, PorterDuff.Mode.SRC_ATOP);
        }
        Drawable progressDrawable = bar.getProgressDrawable();
        if (progressDrawable != null) {
            progressDrawable.setColorFilter(this.tintColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    public final void applyStyle() {
        // Only non-DEFAULT styles restyle the views, and the colours change only for WHITE; any
        // other style gets a black tint on white.
        if (this.style != IController.TypeStyle.DEFAULT) {
            this.mainLayout.setBackgroundColor(this.backgroundColor);
            this.resetButton.setColorFilter(this.tintColor);
            this.valueText.setTextColor(this.tintColor);
            this.cancelButton.setColorFilter(this.tintColor);
            this.okButton.setColorFilter(this.tintColor);
            this.titleText.setTextColor(this.tintColor);
            tintSeekBar(this.seekBar);
        }
    }

    // The seek bar is centred at 100; the label shows the offset from that centre.
    public final void updateValueText(int value) {
        StringBuilder sb;
        int displayValue;
        // For example, 60 shows -40, 130 shows 30 and 100 shows 0.
        if (value <= 100) {
            displayValue = -(100 - value);
        } else {
            displayValue = value - 100;
        }
        AppCompatTextView appCompatTextView = this.valueText;
        sb = new StringBuilder();
        sb.append(displayValue);
        sb.append("");
        appCompatTextView.setText(sb.toString());
    }
}
