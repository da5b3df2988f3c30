package com.pay.zero.Network;

import android.os.Handler;
import android.os.Looper;

import com.pay.zero.Utilities.Constants;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    private static Retrofit retrofit = null;

    /**
     * One Retrofit for Constants.WebServicePath, made again when that path changes. Callbacks run
     * on the main thread, where the screens touch their views.
     */
    public static Retrofit getClient() {
        if (retrofit == null || !retrofit.baseUrl().toString().equals(Constants.WebServicePath)) {
            Handler mainThread = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(Constants.WebServicePath)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(mainThread::post)
                    .build();
        }
        return retrofit;
    }
}
