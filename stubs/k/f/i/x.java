// Stands in for RxHttp's request builder (k.f.i.x): form or multipart fields, a raw body, and the
// answer as an RxJava Observable that sends the request on Schedulers.io() when subscribed.
package k.f.i;

import android.util.Log;

import com.google.gson.Gson;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import k.f.b.b;

import okhttp3.CacheControl;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class x {
    private static final Gson GSON = new Gson();

    private final String method;
    private final String url;
    private final List<String[]> fields = new ArrayList<>();
    private final Map<String, File> files = new LinkedHashMap<>();
    private String body;

    x(String method, String url) {
        this.method = method;
        this.url = url;
    }

    public x s(String key, Object value) {
        fields.add(new String[]{key, String.valueOf(value)});
        return this;
    }

    public x t(String key, File file) {
        files.put(key, file);
        return this;
    }

    public x setBody(String text) {
        body = text;
        return this;
    }

    public <T> Observable<T> b(Class<T> type) {
        return e().map(text -> GSON.fromJson(text, type));
    }

    public Observable<String> e() {
        return Observable.fromCallable(this::execute).subscribeOn(Schedulers.io());
    }

    private String execute() throws IOException {
        Request request = buildRequest();
        OkHttpClient client = v.client;
        if (client == null) {
            throw new IllegalStateException("No OkHttpClient set");
        }
        try (Response response = call(client, request)) {
            String text = response.body() == null ? "" : response.body().string();
            if (v.debug) {
                Log.d("RxHttp", method + " " + request.url() + " -> " + response.code() + (v.printBody ? "\n" + text : ""));
            }
            if (!response.isSuccessful()) {
                // RxHttp throws its HttpStatusCodeException here, which also carries the response;
                // this plain IOException keeps only the status code and url.
                throw new IOException("HTTP " + response.code() + " for " + request.url());
            }
            return text;
        }
    }

    private Response call(OkHttpClient client, Request request) throws IOException {
        try {
            return client.newCall(request).execute();
        } catch (IOException e) {
            if (v.cacheMode != b.REQUEST_NETWORK_FAILED_READ_CACHE || client.cache() == null) {
                throw e;
            }
            Response cached = client.newCall(request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build()).execute();
            // 504 is OkHttp's answer when the cache holds nothing for the request.
            if (cached.code() == 504) {
                cached.close();
                throw e;
            }
            return cached;
        }
    }

    private Request buildRequest() throws IOException {
        HttpUrl target = resolve(url);
        if ("GET".equals(method)) {
            HttpUrl.Builder query = target.newBuilder();
            for (String[] field : fields) {
                query.addQueryParameter(field[0], field[1]);
            }
            return new Request.Builder().url(query.build()).get().build();
        }
        RequestBody requestBody;
        if (body != null) {
            requestBody = RequestBody.create(body, MediaType.get("application/xml; charset=utf-8"));
        } else if (!files.isEmpty()) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (String[] field : fields) {
                multipart.addFormDataPart(field[0], field[1]);
            }
            for (Map.Entry<String, File> entry : files.entrySet()) {
                File file = entry.getValue();
                String type = URLConnection.guessContentTypeFromName(file.getName());
                MediaType mediaType = MediaType.get(type == null ? "application/octet-stream" : type);
                multipart.addFormDataPart(entry.getKey(), file.getName(), RequestBody.create(file, mediaType));
            }
            requestBody = multipart.build();
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (String[] field : fields) {
                form.add(field[0], field[1]);
            }
            requestBody = form.build();
        }
        return new Request.Builder().url(target).post(requestBody).build();
    }

    // A relative route goes to api.host + "/" + route; an absolute url keeps its path and query but goes to api.host.
    private static HttpUrl resolve(String url) throws IOException {
        String host = System.getProperty("api.host");
        if (host == null || host.isEmpty()) {
            throw new IOException("System property api.host is not set");
        }
        HttpUrl absolute = HttpUrl.parse(url);
        if (absolute == null) {
            return HttpUrl.get(host + "/" + url);
        }
        return HttpUrl.get(host).newBuilder()
                .encodedPath(absolute.encodedPath())
                .encodedQuery(absolute.encodedQuery())
                .build();
    }
}
