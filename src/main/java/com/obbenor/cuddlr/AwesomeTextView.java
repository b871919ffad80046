/*
 * Each constructor ends by loading the CooperBT-Medium.ttf asset and setting it as the typeface,
 * so the view gets the same font whether it is built in code or from XML.
 */
package com.obbenor.cuddlr;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * AwesomeTextView is a TextView using the cooper_bt font
 */
public class AwesomeTextView extends TextView{

    public AwesomeTextView(Context context) {
        super(context);
        applyTypeface();
    }

    public AwesomeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface();
    }

    public AwesomeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTypeface();
    }

    public void applyTypeface() {
        // Skipped when isInEditMode() is true, so the layout preview does not try to load the font
        // asset.
        if (!isInEditMode())
        {
            Typeface typeface = Typeface.createFromAsset(this.getContext().getAssets(), "CooperBT-Medium.ttf");
            this.setTypeface(typeface);
        }
    }

}
