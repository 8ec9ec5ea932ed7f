/*
 * Settings row that shows a badge with the recommended-app count from AppUtils. The badge is
 * hidden when promotions are hidden or the count is zero. The badge view is looked up when the row
 * is bound and refreshed at that moment.
 */
package com.fenvaro.camera.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import app.camera.CameraLayoutIds;
import app.camera.ResourceIds;

import promotion.sdk.apps.core.AppUtils;

public class PreferenceRecommend extends Preference {
    /**
     * Null until onBindViewHolder runs, and until then updateCount returns early.
     */
    public TextView countView;

    public PreferenceRecommend(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("Recycle")
    public PreferenceRecommend(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    public final void inflateLayout(Context context) {
        // Only sets the row's layout resource; the preference library inflates it when binding.
        setLayoutResource(CameraLayoutIds.preference_recommend);
    }


    public void updateCount() {
        if (countView == null) {
            return;
        }
        if (!AppUtils.isPromotionHidden()
                && AppUtils.getRecommendCount() > 0) {
            countView.setVisibility(View.VISIBLE);
            countView.setText(String.valueOf(AppUtils.getRecommendCount()));
        } else {
            countView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Looked up again on each bind so the badge follows the view the row is currently shown
        // in.
        countView = (TextView) holder.findViewById(ResourceIds.text_view_count);
        updateCount();
    }
}
