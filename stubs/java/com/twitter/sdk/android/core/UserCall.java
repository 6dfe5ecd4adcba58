// Part of the Twitter Kit stand-in: a retrofit2.Call that answers with a known User, on the main
// thread for enqueue. There is no HTTP request behind it.
package com.twitter.sdk.android.core;

import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.models.User;

import okhttp3.Request;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class UserCall implements Call<User> {

    private final User user;
    private boolean executed, canceled;

    UserCall(User user) {
        this.user = user;
    }

    @Override
    public Response<User> execute() {
        executed = true;
        return Response.success(user);
    }

    @Override
    public void enqueue(final Callback<User> callback) {
        executed = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(UserCall.this, Response.success(user));
            }
        });
    }

    @Override
    public boolean isExecuted() {
        return executed;
    }

    @Override
    public void cancel() {
        canceled = true;
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    @Override
    public Call<User> clone() {
        return new UserCall(user);
    }

    @Override
    public Request request() {
        throw new UnsupportedOperationException("no HTTP request behind this stand-in call");
    }
}
