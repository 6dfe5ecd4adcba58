/*
 * Callback for a snackbar action, flagging try-again and the request key.
 */
package com.fenvadex.listener;

import com.fenvadex.constant.ApiRequestKey;

public interface SnackBarClickListener {
    void onClick(boolean isTryAgain, ApiRequestKey requestKey);
}
