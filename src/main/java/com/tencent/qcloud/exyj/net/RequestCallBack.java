/*
 * Subclasses only need to write onSuccess and onEror; the other four callbacks do nothing.
 */
package com.tencent.qcloud.exyj.net;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public abstract class RequestCallBack<T> extends BaseCallBack<T> {

	/**
	 * OkHttpManager still passes an I/O error to onEror right after calling this.
	 */
	@Override
	public void onFailure(Call call, IOException e) {
	}

	@Override
	public void onResponse(Response response) {
	}

	@Override
	public void OnRequestBefore(Request request) {
		
	}

	@Override
	public void inProgress(int progress, long total, int id) {
		
	}

}
