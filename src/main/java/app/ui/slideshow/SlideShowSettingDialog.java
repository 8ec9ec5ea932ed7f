/*
 * Runs a slideshow settings dialog with media inclusion, order, reverse and loop toggles and a 1
 * to 100 interval field. The constructor inflates the layout, binds the views with this object as
 * listener for toggles, text and buttons, then loads saved values from default SharedPreferences.
 * onCheckedChanged keeps the toggles consistent: while a media type exists, image or video stays
 * checked, an absent type cannot be checked, and random order excludes reverse and loop. Confirm
 * stores the values in preferences and in the shared ClassifyConfig, closes the dialog and hands
 * the config to the listener; cancel only closes it.
 */
package app.ui.slideshow;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.fenvaro.lib.photos.gallery.library.widget.SlideShowSettingView;

import gallery.data.model.ClassifyConfig;
import gallery.launcher.IdRes;
import gallery.launcher.PermissionStrings;

public class SlideShowSettingDialog implements View.OnClickListener, TextWatcher, SlideShowSettingView.CheckChangeCallback {
    public SharedPreferences prefs;
    public SlideShowSettingView containImageView;
    public SlideShowSettingView containVideoView;
    public SlideShowSettingView randomOrderView;
    public SlideShowSettingView reversePlaybackView;
    public SlideShowSettingView loopView;
    public AppCompatEditText timeInput;
    public AppCompatTextView confirmButton;
    public AppCompatTextView cancelButton;
    /**
     * Whether media of each kind is available. Both default to true until setContainImage or
     * setContainVideo changes them.
     */
    public boolean hasImages = true;
    public boolean hasVideos = true;
    /**
     * Last non-empty field text, used to restore the field when a value above 100 is typed.
     */
    public String intervalText;
    public Dialog dialog;
    public ClassifyConfig config;
    public SettingsConfirmListener callback;

    /**
     * bindViews must run before loadSettings, which writes into the views, and prefs must be set
     * first too. With a null context, dialog stays null, so show and dismiss do nothing.
     */
    public SlideShowSettingDialog(Context context, int layoutID) {
        if (context != null) {
            View view = LayoutInflater.from(context).inflate(layoutID, null, false);
            AlertDialog.Builder alert = new AlertDialog.Builder(context);
            alert.setView(view);
            dialog = alert.create();
            dialog.setCanceledOnTouchOutside(false);

            bindViews(view);
            prefs = PreferenceManager.getDefaultSharedPreferences(context);

            loadSettings();
        }
    }

    @Override
    public void onCheckedChanged(View view, boolean isChecked) {
        // Example: with images present and video unchecked, unchecking image forces it back on and
        // shows a toast.
        int i = view.getId();
        if (i == IdRes.cgallery_slide_show_contain_image) {
            if (!isChecked && !containVideoView.isChecked()
                    && hasImages) {
                containImageView.setCheck(true);
                Toast.makeText(view.getContext(), PermissionStrings.cgallery_slide_show_select_toast, Toast.LENGTH_SHORT).show();
            }
            // Availability wins over the user: checking image when no images exist is undone with
            // a toast.
            if (!hasImages && isChecked) {
                containImageView.setCheck(false);
                Toast.makeText(view.getContext(), PermissionStrings.cgallery_slide_show_no_photo, Toast.LENGTH_SHORT).show();
            }
        } else if (i == IdRes.cgallery_slide_show_contain_video) {
            if (!isChecked && !containImageView.isChecked()
                    && hasVideos) {
                containVideoView.setCheck(true);
                Toast.makeText(view.getContext(), PermissionStrings.cgallery_slide_show_select_toast, Toast.LENGTH_SHORT).show();
            }
            if (!hasVideos && isChecked) {
                containVideoView.setCheck(false);
                Toast.makeText(view.getContext(), PermissionStrings.cgallery_slide_show_no_video, Toast.LENGTH_SHORT).show();
            }
        } else if (i == IdRes.cgallery_slide_show_random_order) {
            // Checking random order clears reverse and loop, and checking either of those clears
            // random order, so the two groups are never both on.
            if (isChecked) {
                reversePlaybackView.setCheck(false);
                loopView.setCheck(false);
            }
        } else if (i == IdRes.cgallery_slide_show_reverse_playback) {
            if (isChecked) {
                randomOrderView.setCheck(false);
            }
        } else if (i == IdRes.cgallery_slide_show_loop) {
            if (isChecked) {
                randomOrderView.setCheck(false);
            }
        }
    }

    /**
     * Acts only on a showing dialog; both buttons close through here.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Keeps the previous non-empty text. Example: typing 5 after 10 gives 105, and
        // onTextChanged restores the saved 10.
        if (s != null && s.length() > 0) {
            intervalText = s.toString();
        }
    }

    public final void loadSettings() {
        config = ClassifyConfig.getInstance();
        // Uses 3 when no interval was saved; the cursor goes to the end so typing appends.
        int time = prefs.getInt("key-interval-time", 3);
        Log.e("SlideShowSettingDialog", "  " + time);
        intervalText = String.valueOf(time);
        timeInput.setText(intervalText);
        timeInput.setSelection(intervalText.length());
        // Availability overrides the stored preference: a missing media type shows unchecked
        // whatever was saved.
        if (!hasImages) {
            containImageView.setCheck(false);
        } else {
            containImageView.setCheck(prefs.getBoolean("key-contain-image", true));
        }
        if (!hasVideos) {
            containVideoView.setCheck(false);
        } else {
            containVideoView.setCheck(prefs.getBoolean("key-contain-video", true));
        }
        randomOrderView.setCheck(prefs.getBoolean("key-random-order", false));
        reversePlaybackView.setCheck(prefs.getBoolean("key-reverse-playback", false));
        // The loop key uses an underscore, unlike the others; saveSettings must write the same
        // key.
        loopView.setCheck(prefs.getBoolean("key_loop", false));
    }

    public final void bindViews(View view) {
        containImageView = view.findViewById(IdRes.cgallery_slide_show_contain_image);
        // Each toggle gets its label and reports changes to onCheckedChanged here.
        containImageView.setTxtId(PermissionStrings.cgallery_slide_show_contain_image);
        containImageView.setCheckChangeCallback(this);

        containVideoView = view.findViewById(IdRes.cgallery_slide_show_contain_video);
        containVideoView.setTxtId(PermissionStrings.cgallery_slide_show_contain_video);
        containVideoView.setCheckChangeCallback(this);

        randomOrderView = view.findViewById(IdRes.cgallery_slide_show_random_order);
        randomOrderView.setTxtId(PermissionStrings.cgallery_slide_show_random_order);
        randomOrderView.setCheckChangeCallback(this);

        reversePlaybackView = view.findViewById(IdRes.cgallery_slide_show_reverse_playback);
        reversePlaybackView.setTxtId(PermissionStrings.cgallery_slide_show_reverse_playback);
        reversePlaybackView.setCheckChangeCallback(this);

        loopView = view.findViewById(IdRes.cgallery_slide_show_loop);
        loopView.setTxtId(PermissionStrings.cgallery_slide_show_loop);
        loopView.setCheckChangeCallback(this);

        timeInput = view.findViewById(IdRes.cgallery_slide_show_time_input);
        timeInput.requestFocus();
        timeInput.addTextChangedListener(this);
        confirmButton = view.findViewById(IdRes.cgallery_slide_show_confirm);
        confirmButton.setOnClickListener(this);
        cancelButton = view.findViewById(IdRes.cgallery_slide_show_cancel);
        cancelButton.setOnClickListener(this);
    }

    public final void saveSettings() {
        SharedPreferences.Editor editor = prefs.edit();
        // Needs numeric text; onTextChanged disables confirm while the field is empty.
        int timeVal = Integer.parseInt(timeInput.getText().toString());
        boolean containImageVal = containImageView.isChecked();
        boolean containVideoVal = containVideoView.isChecked();
        boolean randomOrderVal = randomOrderView.isChecked();
        boolean reversePlaybackVal = reversePlaybackView.isChecked();
        boolean loopVal = loopView.isChecked();

        editor.putInt("key-interval-time", timeVal);
        editor.putBoolean("key-contain-image", containImageVal);
        editor.putBoolean("key-contain-video", containVideoVal);
        editor.putBoolean("key-random-order", randomOrderVal);
        editor.putBoolean("key-reverse-playback", reversePlaybackVal);
        editor.putBoolean("key_loop", loopVal);
        editor.apply();

        // Each value goes to the ClassifyConfig setter paired with it here, so the listener sees
        // the same values that were just saved.
        config.setSortMode(timeVal);
        config.setGroupByDate(containImageVal);
        config.setGroupByType(containVideoVal);
        config.setShowEmptyAlbums(randomOrderVal);
        config.setShowHidden(reversePlaybackVal);
        config.setShowVideos(loopVal);
    }

    /**
     * Stores availability even before the views exist. When images become available again, the
     * checkbox goes back to the saved preference.
     */
    public void setContainImage(boolean containImage) {
        hasImages = containImage;
        if (containImageView != null) {
            if (!containImage) {
                containImageView.setCheck(false);
            } else {
                containImageView.setCheck(prefs.getBoolean("key-contain-image", true));
            }
        }
    }

    public void setContainVideo(boolean containVideo) {
        hasVideos = containVideo;
        if (containVideoView != null) {
            // Losing videos unchecks video and, if images exist, forces image on so one type stays
            // selected.
            if (!containVideo) {
                containVideoView.setCheck(false);
                if (hasImages) {
                    containImageView.setCheck(true);
                }
            } else {
                // With no images, video is the only possible type, so it is forced on rather than
                // read from preferences.
                if (!hasImages) {
                    containVideoView.setCheck(true);
                } else {
                    containVideoView.setCheck(prefs.getBoolean("key-contain-video", true));
                }
            }
        }
    }

    public void setCallback(SettingsConfirmListener callback) {
        this.callback = callback;
    }

    /**
     * The guard keeps an already showing dialog from being shown again.
     */
    public void show() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == IdRes.cgallery_slide_show_cancel) {
            dismiss();
        } else if (i == IdRes.cgallery_slide_show_confirm) {
            // Settings are saved before the dialog closes, so the listener receives the updated
            // config.
            saveSettings();
            dismiss();
            if (callback != null) {
                callback.onSettingsConfirmed(config);
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s != null && s.length() > 0) {
            // Above 100, the field reverts to intervalText. Below 1 (e.g. 0), it is cleared, which
            // triggers this method again with empty text and disables confirm. Values from 1 to
            // 100 enable confirm.
            int val = Integer.parseInt(s.toString());
            if (val > 100) {
                timeInput.setTextKeepState(intervalText);
            } else if (val < 1) {
                timeInput.setTextKeepState("");
            } else {
                confirmButton.setEnabled(true);
            }
        } else {
            confirmButton.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Called on confirm with the shared config after preferences are saved.
     */
    public interface SettingsConfirmListener {
        void onSettingsConfirmed(ClassifyConfig config);
    }
}
