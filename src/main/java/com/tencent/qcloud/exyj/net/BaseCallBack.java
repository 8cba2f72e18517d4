package com.tencent.qcloud.exyj.net;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Callback of one OkHttpManager request. The type argument of the subclass (new
 * RequestCallBack&lt;XData&gt;() {...}) names the Gson type the reply body is parsed into.
 */
public abstract class BaseCallBack<T> {

    final Type mType;

    public BaseCallBack() {
        Type type = Object.class;
        for (Class<?> c = getClass(); c != null; c = c.getSuperclass()) {
            if (c.getGenericSuperclass() instanceof ParameterizedType) {
                type = ((ParameterizedType) c.getGenericSuperclass()).getActualTypeArguments()[0];
                break;
            }
        }
        mType = type;
    }

    public abstract void onSuccess(Call call, Response response, T t);

    public abstract void onEror(Call call, int statusCode, Exception e);

    public abstract void onFailure(Call call, IOException e);

    public abstract void onResponse(Response response);

    public abstract void OnRequestBefore(Request request);

    public abstract void inProgress(int progress, long total, int id);
}
