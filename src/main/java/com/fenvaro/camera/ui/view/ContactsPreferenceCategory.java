package com.fenvaro.camera.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.PreferenceCategory;

import app.camera.CameraLayoutIds;
import app.camera.LegacyFilterIds;
import app.camera.ResourceIds;

import f.x.l_2;

public class ContactsPreferenceCategory extends PreferenceCategory {

    public ContactsPreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
        v0(CameraLayoutIds.item_mycategory);
    }

    @Override
    public void V(l_2 holder) {
        super.V(holder);
        CharSequence title = H();
        // Without a title the row is left exactly as the superclass bound it.
        if (title == null) {
            return;
        }
        TextView mTitle = (TextView) holder.a_4.findViewById(ResourceIds.preference_title);
        // If the bound row has no view with this id, nothing is restyled.
        if (mTitle != null) {
            mTitle.setTextColor(m().getResources().getColor(LegacyFilterIds.pref_text_color));
            mTitle.setText(title);
        }
    }
}
