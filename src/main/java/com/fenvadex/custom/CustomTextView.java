/*
 * Text label with the same font logic as the custom text input: a font file name read from index 0
 * of the CustomFontTextView styleable is loaded from the assets fonts folder and set as the
 * typeface, while the one-argument constructor skips this step.
 */
package com.fenvadex.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fenvadex.R;

/**
 * The lint warning about extending the platform TextView instead of an AppCompat one is suppressed
 * here.
 */
@SuppressLint("AppCompatCustomView")
public class CustomTextView extends TextView {

    public CustomTextView (final Context context, AttributeSet attrs, int defStyle) {
        super (context, attrs, defStyle);
        init (attrs);
    }

    public CustomTextView (final Context context, AttributeSet attrs) {
        super (context, attrs);
        init (attrs);
    }

    public CustomTextView (final Context context) {
        super (context);
        init (null);
    }

    private void init (AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes (attrs, R.styleable.CustomFontTextView);
            String fontName = ta.getString (0);
            if (fontName != null) {
                Typeface typeface = Typeface.createFromAsset (getContext().getAssets(), "fonts/" + fontName);
                setTypeface (typeface);
            }
            ta.recycle();
        }
    }

}
