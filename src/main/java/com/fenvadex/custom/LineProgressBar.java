/*
 * Builds a non-cancellable, untitled dialog showing the line progress layout in the ProgressLine
 * theme; the static show only builds and returns it, so callers must still call the dialog's own
 * show() to display it.
 */
package com.fenvadex.custom;

import android.app.Dialog;
import android.content.Context;

import com.fenvadex.R;

public class LineProgressBar extends Dialog {

    private Context context;

    public LineProgressBar(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static LineProgressBar show(Context context) {

        LineProgressBar dialog = new LineProgressBar(context, R.style.ProgressLine);
        dialog.setTitle("");
        dialog.setContentView(R.layout.line_progress_bar_loader);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
