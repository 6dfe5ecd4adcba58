// Stand-in for Twitter Kit's TwitterAuthClient: the email of a stand-in session's account, given
// on the main thread. It starts no activity, so there is no result of its own to take.
package com.twitter.sdk.android.core.identity;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.User;

public class TwitterAuthClient {

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void requestEmail(final TwitterSession session, final Callback<String> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.success(new Result<String>(session.getUser().email));
            }
        });
    }
}
