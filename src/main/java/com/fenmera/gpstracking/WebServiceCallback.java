package com.fenmera.gpstracking;

import android.content.Context;
import android.widget.Toast;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hands a successful answer to onSuccess. An unsuccessful answer becomes a ServiceException with
 * the server's message and, like a failed call, is shown to the user.
 */
public abstract class WebServiceCallback<T> implements Callback<T> {

	private Context context;

	public WebServiceCallback(Context context) {
		this.context = context;
	}

	public abstract void onSuccess(Response<T> response);

	@Override
	public void onResponse(Call<T> call, Response<T> response) {
		if (response.isSuccessful()) {
			onSuccess(response);
			return;
		}
		String message;
		try {
			message = response.errorBody().string();
		} catch (IOException e) {
			message = response.message();
		}
		onFailure(call, new ServiceException(message));
	}

	@Override
	public void onFailure(Call<T> call, Throwable t) {
		Toast.makeText(context, t.getMessage(), Toast.LENGTH_LONG).show();
	}
}
