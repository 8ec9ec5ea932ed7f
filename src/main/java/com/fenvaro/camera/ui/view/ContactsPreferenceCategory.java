/*
 * Preference category header that inflates its own item layout and, on each bind, recolours and
 * re-sets the title text in that layout's title view. Binding leaves the view as the superclass
 * bound it when there is no title or the layout has no such view.
 */
package com.fenvaro.camera.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.PreferenceCategory;

import app.camera.CameraLayoutIds;
import app.camera.LegacyFilterIds;
import app.camera.ResourceIds;

import androidx.preference.PreferenceViewHolder;

public class ContactsPreferenceCategory extends PreferenceCategory {

    public ContactsPreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set in the constructor, before any binding, so the row is inflated from this layout and
        // the title lookup below can find its view.
        setLayoutResource(CameraLayoutIds.item_mycategory);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        CharSequence title = getTitle();
        if (title == null) {
            return;
        }
        TextView mTitle = (TextView) holder.itemView.findViewById(ResourceIds.preference_title);
        if (mTitle != null) {
            mTitle.setTextColor(getContext().getResources().getColor(LegacyFilterIds.pref_text_color));
            mTitle.setText(title);
        }
    }
}
