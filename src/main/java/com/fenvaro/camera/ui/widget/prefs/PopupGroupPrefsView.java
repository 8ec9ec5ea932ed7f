/*
 * Image button that opens a popup row of icons, one per entry of a PreferenceGroup, and tapping an
 * icon edits that preference directly. The row layout is inflated asynchronously in the
 * constructor, so setPreferenceGroup may run before the row exists. In that case the group and
 * action are stored, and populateGroup runs again from onInflateFinished. For actions other than
 * the camera-app action, a settings icon is also inflated asynchronously and added at the end of
 * the row; it reports through GroupPrefsListener. A click builds the PopupWindow on first use,
 * recomputes its position and shows it, and the button's selected state follows whether the popup
 * is open.
 */
package com.fenvaro.camera.ui.widget.prefs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.camera.ui.res.AnimationStyles;
import app.camera.CameraDimenIds;
import app.camera.CameraLayoutIds;
import app.camera.ResourceIds;

import com.fenvaro.lib.cameracompat.preferences.CameraPreference;
import com.fenvaro.lib.cameracompat.preferences.CheckablePreference;
import com.fenvaro.lib.cameracompat.preferences.IconListPreference;
import com.fenvaro.lib.cameracompat.preferences.PreferenceGroup;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;

public class PopupGroupPrefsView extends AppCompatImageButton implements AsyncLayoutInflater.OnInflateFinishedListener,
        PopupWindow.OnDismissListener {
    public LinearLayout popupContent;
    public AppCompatImageView settingsButton;
    public GroupAdapter adapter;
    public PreferenceGroup preferenceGroup;
    public String preferenceKey;
    public GroupPrefsListener listener;
    /**
     * Reused buffer for getLocationOnScreen. Only the y value is read.
     */
    public final int[] location = new int[2];
    /**
     * Absolute screen coordinates computed by updateAnchorPosition and passed to showAtLocation.
     */
    public int popupX, popupY;
    public PopupWindow popupWindow;
    /**
     * Gap in pixels between the bottom of the button and the top of the popup.
     */
    public final int anchorPadding;
    public final AsyncLayoutInflater layoutHelper;

    public PopupGroupPrefsView(Context context) {
        this(context, null);
    }

    public PopupGroupPrefsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PopupGroupPrefsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        anchorPadding = getResources().getDimensionPixelSize(CameraDimenIds.ui_camera_popup_anchorPadding);
        layoutHelper = new AsyncLayoutInflater(context);
        // The popup row arrives through onInflateFinished. If a group was set before then, it is
        // populated there from the stored group and key.
        layoutHelper.inflate(CameraLayoutIds.layout_popup_icon_list, null, this);
        setClickable(true);
    }

    @Override
    public void onInflateFinished(View view, int layoutId, ViewGroup parent) {
        // Both async inflations arrive here and are told apart by layoutId. The settings icon goes
        // after the preference icons, and the position is recomputed because the row has just
        // become wider.
        if(layoutId == CameraLayoutIds.top_setting_icon_view) {
            popupContent.addView(view, popupContent.getChildCount());
            settingsButton = view.findViewById(ResourceIds.iv_main_setting);
            settingsButton.setOnClickListener(new SettingsClickListener());
            updateAnchorPosition();
        }else if(layoutId == CameraLayoutIds.layout_popup_icon_list) {
            popupContent = (LinearLayout) view;
            // Handles the case where setPreferenceGroup ran before the row finished inflating.
            if (preferenceGroup != null && preferenceKey != null) {
                populateGroup(preferenceGroup, preferenceKey);
            }
        }
    }

    public void setListener(GroupPrefsListener l) {
        listener = l;
    }

    public final void inflateSettings() {
        layoutHelper.inflate(CameraLayoutIds.top_setting_icon_view, popupContent, this);
    }

    public final void hidePopup() {
        // Does nothing if the popup was never built or is not showing.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            setSelected(false);
        }
    }

    /**
     * Centres the popup on the screen, not on this button, and places it below the button.
     * Example: screen 1080 px, content 400 px gives popupX = 540 - 200 = 340. The result is stored
     * when the group is populated and recomputed each time showPopup runs.
     */
    public final void updateAnchorPosition() {
        if (popupContent != null) {
            // Measuring without constraints gives the row's natural width before it is attached to
            // any window.
            popupContent.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            int contentWidth = popupContent.getMeasuredWidth();
            getLocationOnScreen(location);
            int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
            popupX = screenWidth / 2 - contentWidth / 2;
            // Uses the button's on-screen top plus its height. Before the first layout,
            // getHeight() is 0, so the popup would sit anchorPadding below the button's top.
            popupY = location[1] + getHeight() + anchorPadding;
        }
    }

    public final void showPopup() {
        // The window is built once and reused, and it wraps popupContent itself. A click before
        // the row has inflated shows nothing.
        if (popupWindow == null && popupContent != null) {
            popupWindow = new PopupWindow(popupContent);
            popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // An empty bitmap drawable serves as the background. Together with outside-touchable
            // and focusable, a tap outside or the back key closes the popup, and onDismiss then
            // clears the highlight.
            popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setAnimationStyle(AnimationStyles.PopupDropDown);
            popupWindow.setOnDismissListener(this);

            // Making the row focusable lets its key listener receive volume keys while the
            // focusable popup holds input.
            popupContent.setFocusableInTouchMode(true);
            popupContent.setFocusable(true);
            popupContent.setOnKeyListener(new VolumeKeyHandler());
        }

        if (popupWindow != null) {
            updateAnchorPosition();
            // NO_GRAVITY makes popupX and popupY absolute screen coordinates.
            popupWindow.showAtLocation(this, Gravity.NO_GRAVITY, popupX, popupY);
            this.setSelected(true);
        }
    }

    /**
     * Rebuilds the row from scratch. For each entry, a holder is created and bound through the
     * adapter's methods directly, with no RecyclerView involved, and added in group order.
     * removeAllViews also drops any earlier settings icon, and the action check below adds it
     * again. Does nothing until popupContent exists.
     */
    public final void populateGroup(PreferenceGroup group, String action) {
        if (group != null) {
            adapter = new GroupAdapter(getContext(), group);
            if (popupContent != null) {
                popupContent.removeAllViews();
                final int itemCount = adapter.getItemCount();
                for (int i = 0; i < itemCount; i++) {
                    GroupItemHolder holder = adapter.onCreateViewHolder(popupContent, 0);
                    adapter.onBindViewHolder(holder, i);
                    popupContent.addView(holder.itemView,  i);
                }
                if(!action.equals("fenvaro.camera.action.CAMERA_APP")) {
                    inflateSettings();
                }else {
                    updateAnchorPosition();
                }
            }
        }
    }

    /**
     * preferenceKey stores the action string, which onInflateFinished passes back to
     * populateGroup.
     */
    public void setPreferenceGroup(PreferenceGroup prefGroup, String action) {
        preferenceGroup = prefGroup;
        preferenceKey = action;
        populateGroup(prefGroup, action);
    }

    public interface GroupPrefsListener {
        void onVolumeKey();

        void onSettingsClicked();
    }

    /**
     * Maps each position to group.get(position). It is used only for its create and bind methods.
     */
    public static class GroupAdapter extends RecyclerView.Adapter<GroupItemHolder> {
        public final PreferenceGroup preferenceGroup;
        public final LayoutInflater inflater;

        public GroupAdapter(Context context, PreferenceGroup group) {
            preferenceGroup = group;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public void onBindViewHolder(@NonNull GroupItemHolder holder, int position) {
            CameraPreference pref = preferenceGroup.get(position);
            // A null entry leaves that item's icon as inflated.
            if (pref != null) {
                holder.bind(pref);
            }
        }

        @NonNull
        @Override
        public GroupItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(CameraLayoutIds.layout_popup_title_icon_list_item, parent, false);
            return new GroupItemHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return preferenceGroup != null ? preferenceGroup.size() : 0;
        }
    }

    public static class GroupItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView iconView;

        public CameraPreference preference;

        public GroupItemHolder(@NonNull View itemView) {
            super(itemView);

            iconView = itemView.findViewById(ResourceIds.popup_title_icon_list_icon);
            itemView.setOnClickListener(this);
        }

        /**
         * An IconListPreference shows the icon at its current index. A CheckablePreference shows
         * its single icon, highlighted when the value is true. Any other type keeps the layout's
         * default image.
         */
        public void bind(CameraPreference pref) {
            preference = pref;

            if (preference instanceof IconListPreference) {
                refreshIcon();
            } else if (preference instanceof CheckablePreference) {
                iconView.setImageResource(preference.getSingleIcon());
                boolean checked = ((CheckablePreference) preference).getValue();
                iconView.setSelected(checked);
            }
        }

        public final void refreshIcon() {
            if (preference != null) {
                // The value from getCurrentIndex() indexes the array from getImageIds(). Out-of-range values leave the
                // current image in place.
                int currentIndex = ((IconListPreference) preference).getCurrentIndex();
                int[] iconIds = ((IconListPreference) preference).getImageIds();
                if (currentIndex >= 0 && currentIndex < iconIds.length) {
                    iconView.setImageResource(iconIds[currentIndex]);
                }
            }
        }

        @Override
        public void onClick(View v) {
            // Cycles forward and wraps around. With 3 entries, index 2 becomes 3, which is at
            // least 3, so it wraps to 0. The popup stays open.
            if (preference instanceof IconListPreference) {
                int count = ((IconListPreference) preference).size();
                int currentIndex = ((IconListPreference) preference).getCurrentIndex();
                currentIndex++;
                if (currentIndex >= count) {
                    currentIndex = 0;
                }
                ((IconListPreference) preference).setValueIndex(currentIndex);
                refreshIcon();
            } else if (preference instanceof CheckablePreference) {
                // Checkable entries flip, are written back through setValue, and update the highlight.
                boolean checked = !((CheckablePreference) preference).getValue();
                ((CheckablePreference) preference).setValue(checked);
                iconView.setSelected(checked);
            }
        }
    }

    public class VolumeKeyHandler implements OnKeyListener {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Consumes volume up and down only on key down and reports them. Key-up events and all
            // other keys return false and pass on.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_VOLUME_UP:
                    case KeyEvent.KEYCODE_VOLUME_DOWN:
                        listener.onVolumeKey();
                        return true;
                }
            }
            return false;
        }
    }

    public class SettingsClickListener implements OnClickListener {

        @Override
        public void onClick(View view) {
            int i = view.getId();
            // Reports the settings tap, then closes the popup.
            if(i == ResourceIds.iv_main_setting) {
                listener.onSettingsClicked();
                hidePopup();
            }
        }
    }

    @Override
    public void onDismiss() {
        // Runs on every dismissal, including outside taps and back, so the highlight goes away
        // with the popup.
        setSelected(false);
    }

    @Override
    public void onDetachedFromWindow() {
        // Closes any open popup when the anchor button leaves its window.
        super.onDetachedFromWindow();
        hidePopup();
    }

    @Override
    public boolean performClick() {
        // The popup opens before normal click handling. The click sound is played here only when
        // performClick returned false, meaning no OnClickListener handled the click.
        showPopup();
        final boolean result = super.performClick();
        if(!result) {
            playSoundEffect(SoundEffectConstants.CLICK);
        }
        return result;
    }
}
