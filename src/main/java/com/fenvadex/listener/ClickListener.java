/*
 * Callback for a tap or a long press on a view at a position.
 */
package com.fenvadex.listener;

import android.view.View;

public interface ClickListener {

    void onClick(final View view, final int position);
    void onLongClick(final View view, final int position);
}
