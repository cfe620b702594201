/*
 * Adapts OkHttp's background Callback to two main-thread methods. The response body is read on
 * OkHttp's thread, and its text then reaches onSuccess through a main-looper Handler. Network
 * errors, unsuccessful HTTP statuses and body read errors all post onFailure instead.
 */
package com.gallavo.horse.comm.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 网络回调, onSuccess 与 onFailure 都在主线程执行.
 */
public abstract class GallavoHttpCallback implements Callback {
    /**
     * Bound to the main looper, so an instance can be created on any thread and still deliver to
     * the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public abstract void onSuccess(String content);

    public abstract void onFailure();

    @Override
    public void onFailure(Call call, IOException e) {
        postFailure();
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            if (!response.isSuccessful()) {
                postFailure();
                return;
            }
            ResponseBody body = response.body();
            // A missing body counts as success with empty text; string() reads the whole body
            // here, off the main thread.
            final String content = body == null ? "" : body.string();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onSuccess(content);
                }
            });
        } catch (IOException e) {
            postFailure();
        } finally {
            // Closes the response on every path, including the early return for an unsuccessful
            // status.
            response.close();
        }
    }

    private void postFailure() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onFailure();
            }
        });
    }
}
