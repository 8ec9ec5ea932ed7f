/*
 * Image button that shows the current entry of an IconListPreference and opens a popup row with
 * one icon per entry. Tapping an icon stores that entry, updates the button image and the row
 * highlight, and closes the popup. The row is inflated asynchronously in init, and populateIcons
 * runs again from onInflateFinished if a preference was set first. The holders built in
 * populateIcons are kept in items, so refreshIcons can rebind them in place after a selection. The
 * popup is created on the first click and placed horizontally centred under the button.
 */
package com.fenvaro.camera.ui.widget.prefs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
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
import androidx.recyclerview.widget.RecyclerView;

import app.camera.ui.res.AnimationStyles;
import app.camera.CameraDimenIds;
import app.camera.CameraLayoutIds;
import app.camera.ResourceIds;

import com.fenvaro.lib.cameracompat.preferences.CameraPreference;
import com.fenvaro.lib.cameracompat.preferences.IconListPreference;

import java.util.ArrayList;
import java.util.List;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;

public class PopupIconListPrefsView extends AppCompatImageButton implements AsyncLayoutInflater.OnInflateFinishedListener,
        PopupWindow.OnDismissListener {
    public LinearLayout popupContent;
    public IconAdapter adapter;
    public IconListPreference preference;
    public PopupWindow popupWindow;
    public static String TAG = "PopupIconListPrefsView";
    /**
     * Holders in row order, matching adapter positions. refreshIcons reads them by index, and
     * populateIcons clears and refills them together with the row.
     */
    public List<IconHolder> items = new ArrayList<>();
    /**
     * Half the measured row width, used as the offset from the button's centre.
     */
    public int popupX;
    public int anchorPadding;
    public AsyncLayoutInflater layoutHelper;
    public OnVolumeKeyListener listener;

    public PopupIconListPrefsView(Context context) {
        this(context, null);
    }

    public PopupIconListPrefsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PopupIconListPrefsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    public final void init(Context context) {
        // All constructors reach this through the three-argument constructor.
        anchorPadding = getResources().getDimensionPixelSize(CameraDimenIds.ui_camera_popup_anchorPadding);
        layoutHelper = new AsyncLayoutInflater(context);
        layoutHelper.inflate(CameraLayoutIds.layout_popup_icon_list, null, this);

        setClickable(true);
    }

    @Override
    public void onInflateFinished(View view, int layoutId, ViewGroup parent) {
        // This view inflates only one layout, so layoutId is not checked.
        popupContent = (LinearLayout) view;
        if (preference != null) {
            populateIcons(preference);
        }
    }

    public final void hidePopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            setSelected(false);
        }
    }

    public final void showPopup() {
        Log.e(TAG, "onClicked");
        // A click before the async inflation finishes does nothing.
        if (popupContent == null) {
            return;
        }
        if (popupWindow == null) {
            popupWindow = new PopupWindow(popupContent);
            popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
            popupWindow.setOnDismissListener(this);
            popupWindow.setFocusable(true);
            popupWindow.setAnimationStyle(AnimationStyles.PopupDropDown);
            popupWindow.update();

            popupContent.setFocusableInTouchMode(true);
            popupContent.setFocusable(true);
            popupContent.setOnKeyListener(new VolumeKeyHandler());
        }

        popupContent.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        int contentWidth = popupContent.getMeasuredWidth();
        // Centres the row under the button. For example, a button at x 100 and 80 px wide with a
        // 300 px row gives 100 + 40 - 150 = -10.
        popupX = contentWidth / 2;
        int[] location = new int[2];
        getLocationOnScreen(location);
        int popupLocationX = location[0] + getWidth() / 2 - popupX;
        // Places the popup anchorPadding below the bottom of the button.
        int popupLocationY = location[1] + getHeight() + anchorPadding;

        if (popupWindow != null) {
            popupWindow.showAtLocation(this, Gravity.NO_GRAVITY, popupLocationX, popupLocationY);
            Log.e(TAG, "popupLocationX=" + popupLocationX);

            setSelected(true);
        }
    }

    /**
     * Called from an item tap with that holder's index. It stores the index, rebinds every item so
     * only the new current entry is highlighted, and then closes the popup.
     */
    public final void selectIconIndex(int index) {
        if (preference != null) {
            int[] iconIds = preference.getImageIds();
            if (iconIds != null && index >= 0 && index < iconIds.length) {
                // The button image changes only for an in-range index, but setValueIndex always receives the
                // index.
                setImageResource(iconIds[index]);
            }
            preference.setValueIndex(index);
            refreshIcons();

            hidePopup();
        }
    }

    public final void populateIcons(IconListPreference pref) {
        if (pref != null) {
            // The adapter and the button image are taken from the stored preference field. The
            // button image changes only when the current index falls inside the icon array.
            adapter = new IconAdapter(getContext(), preference);

            int[] iconIds = preference.getImageIds();
            Log.e(TAG, "icons.size=" + iconIds.length);
            int currentIndex = preference.getCurrentIndex();
            Log.e(TAG, "currentIndex=" + currentIndex);
            if (iconIds != null && currentIndex >= 0 && currentIndex < iconIds.length) {
                setImageResource(iconIds[preference.getCurrentIndex()]);
                Log.e(TAG, "iconId=" + iconIds[preference.getCurrentIndex()]);
            }

            // Items are rebuilt only once the row exists; otherwise onInflateFinished rebuilds them.
            if (popupContent != null) {
                popupContent.removeAllViews();
                // Cleared together with the row so its indices stay in step with adapter
                // positions.
                items.clear();

                final int itemCount = adapter.getItemCount();
                for (int i = 0; i < itemCount; i++) {
                    IconHolder holder = adapter.onCreateViewHolder(popupContent, 0);
                    items.add(holder);
                    adapter.onBindViewHolder(holder, i);
                    popupContent.addView(holder.itemView, i);
                }
            }
        }
    }

    public final void refreshIcons() {
        // Rebinds each kept holder so the highlight moves to the preference's new current index.
        // Relies on populateIcons having stored one holder per icon.
        final int itemCount = adapter.getItemCount();
        for (int i = 0; i < itemCount; i++) {
            IconHolder holder = items.get(i);
            adapter.onBindViewHolder(holder, i);
        }
    }

    public void setIconListPreference(CameraPreference pref) {
        // A null preference, or one that is not an IconListPreference, is ignored, and the
        // previous preference and row stay as they were.
        if (pref == null) {
            return;
        }

        if (pref instanceof IconListPreference) {
            Log.e(TAG, "preference.key=" + pref.getKey());
            preference = (IconListPreference) pref;
            populateIcons(preference);
        }
    }

    public void setListener(OnVolumeKeyListener l) {
        listener = l;
    }

    @Override
    public void onDismiss() {
        // Clears the highlight on every dismissal, whatever caused it.
        setSelected(false);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Closes any open popup when the anchor button leaves its window.
        hidePopup();
    }

    @Override
    public boolean performClick() {
        // Opens the popup first. The click sound plays here only when no OnClickListener handled
        // the click.
        showPopup();
        final boolean result = super.performClick();
        if(!result) {
            playSoundEffect(SoundEffectConstants.CLICK);
        }
        return result;
    }

    /**
     * Inner class, so binding reads the outer view's current preference to decide the highlight.
     */
    public class IconAdapter extends RecyclerView.Adapter<IconHolder> {
        public int[] icons;
        public LayoutInflater inflater;

        public IconAdapter(Context context, IconListPreference preference) {
            this.inflater = LayoutInflater.from(context);
            this.icons = preference.getImageIds();
        }

        @Override
        public void onBindViewHolder(@NonNull IconHolder holder, int position) {
            holder.iconView.setImageResource(icons[position]);
            // Records the position this holder was bound to. onClick passes it to selectIconIndex.
            holder.index = position;
            // The highlight is on the item whose position equals getCurrentIndex().
            boolean selected = preference.getCurrentIndex() == position;
            holder.iconView.setSelected(selected);
        }

        @NonNull
        @Override
        public IconHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(CameraLayoutIds.layout_popup_icon_list_item, parent, false);
            return new IconHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return icons != null? icons.length : 0;
        }
    }

    public class IconHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View itemView;
        public ImageView iconView;
        public int index;

        public IconHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;
            iconView = itemView.findViewById(ResourceIds.popup_icon_list_icon);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Selecting an icon also closes the popup, through selectIconIndex.
            selectIconIndex(index);
        }
    }

    public class VolumeKeyHandler implements OnKeyListener {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Reports volume up and down on key down and consumes them. Every other event returns
            // false.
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

    /**
     * Receives volume keys pressed while the popup has focus.
     */
    public interface OnVolumeKeyListener {
        void onVolumeKey();
    }

}
