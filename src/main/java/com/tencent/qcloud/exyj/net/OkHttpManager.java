package com.tencent.qcloud.exyj.net;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The shared HTTP client of ApiAccount. Requests run asynchronously; the reply body is parsed with
 * Gson into the callback's type, and every outcome reaches the callback on the main thread: a 2xx
 * reply that parses to a value goes to onSuccess, anything else (bad URL, I/O error, HTTP error,
 * empty or unparsable body) to onEror, an I/O error to onFailure first.
 */
public class OkHttpManager {

    private static final OkHttpManager INSTANCE = new OkHttpManager();
    private final OkHttpClient client = new OkHttpClient();
    private final Gson gson = new Gson();

    public static OkHttpManager getInstance() {
        return INSTANCE;
    }

    /** Posts params as a UTF-8 form; a null value is sent as "". */
    public <T> void postRequest(String url, Map<String, String> params, BaseCallBack<T> callBack) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            body.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        request(url, body.build(), callBack);
    }

    /** GETs the URL as given (it already carries its query). */
    public <T> void getRequest(String url, BaseCallBack<T> callBack) {
        request(url, null, callBack);
    }

    private <T> void request(String url, RequestBody body, final BaseCallBack<T> callBack) {
        Request request;
        try {
            Request.Builder builder = new Request.Builder().url(url);
            request = (body == null ? builder : builder.post(body)).build();
        } catch (RuntimeException e) {
            onMain(() -> callBack.onEror(null, 0, e));
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onMain(() -> {
                    callBack.onFailure(call, e);
                    callBack.onEror(call, 0, e);
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                T data = null;
                Exception error = null;
                try (ResponseBody responseBody = response.body()) {
                    String text = responseBody == null ? "" : responseBody.string();
                    if (!response.isSuccessful()) {
                        error = new IOException("HTTP " + response.code());
                    } else if ((data = gson.fromJson(text, callBack.mType)) == null) {
                        error = new IOException("empty reply");
                    }
                } catch (Exception e) {
                    error = e;
                }
                final T result = data;
                final Exception failure = error;
                onMain(() -> {
                    if (failure == null) {
                        callBack.onSuccess(call, response, result);
                    } else {
                        callBack.onEror(call, response.code(), failure);
                    }
                });
            }
        });
    }

    private static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
