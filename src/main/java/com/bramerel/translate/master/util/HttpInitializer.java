/*
 * Builds an OkHttpClient with a cookie jar under the external cache's RxHttpCookie directory and
 * 10-second connect, read and write timeouts, passes it to v.o, then configures RxHttpCache in the
 * same cache directory through e_2.h.
 */
package com.bramerel.translate.master.util;

import android.app.Application;

import java.io.File;
import java.util.concurrent.TimeUnit;

import k.e_2;
import k.f.b.b;
import k.f.i.v;

import okhttp3.OkHttpClient;

public class HttpInitializer {

    private static final OkHttpClient client = new OkHttpClient.Builder().build();

    public static void initHttp(Application application) {
        File cookieDirectory = new File(application.getExternalCacheDir(), "RxHttpCookie");
        v.o(new OkHttpClient.Builder()
                .cookieJar(new k.f.e.a(cookieDirectory)).connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS).writeTimeout(10, TimeUnit.SECONDS)
                .build());
        v.r(true, true);
        //http缓存目录、大小和缓存模式
        e_2.h(new File(application.getExternalCacheDir(), "RxHttpCache"), 100 * 1000L, b.REQUEST_NETWORK_FAILED_READ_CACHE);
        e_2.j("time");
    }
}
