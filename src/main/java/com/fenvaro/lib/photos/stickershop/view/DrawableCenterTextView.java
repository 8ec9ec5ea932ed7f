/*
 * A text view that centres its start-side compound drawable and its text together as one group. It
 * does this by shifting the canvas before the normal text drawing. The layout direction is fixed
 * at construction from the configuration's locale.
 */
package com.fenvaro.lib.photos.stickershop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.text.TextUtilsCompat;

import java.util.Locale;

public class DrawableCenterTextView extends AppCompatTextView {
    public boolean isRtl;

    public DrawableCenterTextView(Context context) {
        this(context, null);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // isRtl stays false when the context, resources or configuration are missing.
        if(context != null && context.getResources() != null && context.getResources().getConfiguration() != null) {
            Locale locale = context.getResources().getConfiguration().locale;
            int layoutDirection = TextUtilsCompat.getLayoutDirectionFromLocale(locale);
            isRtl = layoutDirection == View.LAYOUT_DIRECTION_RTL;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        //获取设置的图片（RTL 时取右侧图片）
        Drawable[] drawables = getCompoundDrawables();
        // Index 2 is the right compound drawable and index 0 the left one.
        Drawable leftDrawable = drawables[isRtl ? 2 :0];

        if (leftDrawable != null) {
            //获取到图片宽度
            int drawableWidth = leftDrawable.getIntrinsicWidth();
            //测量得到文字宽度
            float textWidth = getPaint().measureText(getText().toString());
            Rect rect = new Rect();
            getPaint().getTextBounds(getText().toString(), 0, getText().toString().length(), rect);
            //最后图文的总长度 = 图片宽度 + 文字宽度 + padding(图文间间隙)
            float contentWidth = drawableWidth + textWidth + getCompoundDrawablePadding();
            //先保存画布状态，再平移画布使图文居中
            canvas.save();
            // In LTR the canvas moves right by half the free space, and only when the content is
            // narrower than the view: width 300 with content 200 shifts 50. In RTL the shift is
            // (content − width) / 2, here −50, with no width check.
            if (isRtl) {
                canvas.translate((contentWidth - getWidth()) / 2, 0);
            } else {
                if(getWidth() > contentWidth){
                    canvas.translate((getWidth() - contentWidth) / 2, 0);
                }
            }
        }
        // When no drawable is set on that side, the text is drawn without any shift.
        super.onDraw(canvas);
    }
}
