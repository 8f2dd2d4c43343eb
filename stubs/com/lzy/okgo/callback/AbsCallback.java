/*
 * Stand-in for OkGo 2.x's AbsCallback, the base of StringCallback and FileCallback. All but
 * convertSuccess run on the main thread.
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

/**
 * OkGo's AbsCallback also has onAfter and upProgress hooks; this one has neither.
 */
public abstract class AbsCallback<T> {

    public void onBefore(BaseRequest request) {
    }

    /** Runs on OkHttp's thread and turns a successful reply into the result. */
    public abstract T convertSuccess(Response response) throws Exception;

    public abstract void onSuccess(T t, Call call, Response response);

    /** A failed call, or a reply with an unsuccessful status (then response is not null). */
    public void onError(Call call, Response response, Exception e) {
    }

    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
    }
}
