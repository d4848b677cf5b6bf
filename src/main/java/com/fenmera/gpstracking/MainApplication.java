package com.fenmera.gpstracking;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MainApplication extends Application {

	private WebService service;

	/**
	 * The server client, built on first use over the server_url setting. Answers are handed to the
	 * callbacks on the main thread.
	 */
	public WebService getService() {
		if (service == null) {
			service = new Retrofit.Builder()
					.baseUrl(getString(R.string.server_url))
					.callbackExecutor(new Handler(Looper.getMainLooper())::post)
					.addConverterFactory(GsonConverterFactory.create())
					.build()
					.create(WebService.class);
		}
		return service;
	}
}
