// Stand-in for the speech-translation SDK's client (Baidu-like). The microphone is absent: recognition
// hears only what hear() is handed; the translation comes from api.host's text route.
package f.b.a.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

import f.b.a.a.i.b;

public class c {

    private static final OkHttpClient client = new OkHttpClient();
    private static final StringBuilder pending = new StringBuilder();

    private final d_2 settings;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private a listener;
    private String from;
    private String to;

    public c(Context context, d_2 settings) {
        this.settings = settings;
    }

    /** Device input: what the microphone hears next (taken by the next session). */
    public static void hear(String text) {
        synchronized (pending) {
            if (pending.length() > 0) {
                pending.append(' ');
            }
            pending.append(text);
        }
    }

    public void a(a listener) {
        this.listener = listener;
    }

    public void b(String from, String to) {
        this.from = from;
        this.to = to;
    }

    public void c() {
        if (from == null) {
            return;
        }
        String text;
        synchronized (pending) {
            text = pending.toString().trim();
            pending.setLength(0);
        }
        String sessionFrom = from;
        String sessionTo = to;
        from = null;
        if (text.isEmpty()) {
            deliver(new b(text, 1, "未识别到语音", null));
            return;
        }
        String host = System.getProperty("api.host");
        if (host == null) {
            deliver(new b(text, -1, "api.host 未设置", null));
            return;
        }
        String salt = String.valueOf(System.currentTimeMillis());
        FormBody body = new FormBody.Builder()
                .add("q", text)
                .add("from", sessionFrom)
                .add("to", sessionTo)
                .add("appid", settings.appId)
                .add("salt", salt)
                .add("sign", md5(settings.appId + text + salt + settings.secretKey))
                .build();
        Request request = new Request.Builder().url(host + "/api/trans/vip/translate").post(body).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(new b(text, -1, String.valueOf(e.getMessage()), null));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (response) {
                    JSONObject json = new JSONObject(response.body().string());
                    if (json.has("error_code")) {
                        deliver(new b(text, json.optInt("error_code", -1), json.optString("error_msg"), null));
                    } else {
                        String dst = json.getJSONArray("trans_result").getJSONObject(0).getString("dst");
                        deliver(new b(text, 0, null, dst));
                    }
                } catch (Exception e) {
                    deliver(new b(text, -1, String.valueOf(e.getMessage()), null));
                }
            }
        });
    }

    private void deliver(b result) {
        mainHandler.post(() -> {
            if (listener != null) {
                listener.a(0, result);
            }
        });
    }

    private static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
