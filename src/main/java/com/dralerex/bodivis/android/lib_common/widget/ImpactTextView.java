/*
 * A text view that draws with a font loaded from the fonts/impact.ttf asset. The font is applied
 * only when the view is built with attributes, as in XML inflation; the one-argument constructor
 * keeps the default typeface.
 */
package com.dralerex.bodivis.android.lib_common.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class ImpactTextView extends AppCompatTextView {
    public ImpactTextView(Context context) {
        super(context);
    }

    public ImpactTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        applyImpactFont(context , attrs);
    }

    private void applyImpactFont(Context context, AttributeSet attrs) {
        if(null != attrs) {
            super.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/impact.ttf"));
        }
    }
}
