/*
 * Text input field that, when built from XML, reads the first attribute of the CustomFontTextView
 * styleable as a font file name and applies the typeface loaded from that name under the assets
 * fonts folder; the code-only constructor passes null and keeps the default font.
 */
package com.fenvadex.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.fenvadex.R;

public class CustomEditText extends EditText {

    public CustomEditText (final Context context, AttributeSet attrs, int defStyle) {
        super (context, attrs, defStyle);
        init (attrs);
    }

    public CustomEditText (final Context context, AttributeSet attrs) {
        super (context, attrs);
        init (attrs);
    }

    public CustomEditText (final Context context) {
        super (context);
        init (null);
    }

    private void init (AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes (attrs, R.styleable.CustomFontTextView);
            String fontName = ta.getString (0);
            // With no font attribute the inherited typeface is left as it is.
            if (fontName != null) {
                Typeface typeface = Typeface.createFromAsset (getContext().getAssets(), "fonts/" + fontName);
                setTypeface (typeface);
            }
            ta.recycle();
        }
    }

}
