// Stands in for the Alipay SDK's PayTask: payV2 posts the order string to the stand-in server's /alipay/pay on
// the host in the system property api.host and returns its answer as the SDK's result map.
package com.alipay.sdk.app;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("api.host") + "/alipay/pay").openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(("orderInfo=" + URLEncoder.encode(orderInfo, "UTF-8")).getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getInputStream()) {
                return new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8),
                        new TypeToken<Map<String, String>>() { }.getType());
            }
        } catch (Exception e) {
            Map<String, String> result = new HashMap<>();
            result.put("resultStatus", "4000");
            result.put("memo", "支付失败");
            result.put("result", "");
            return result;
        }
    }
}
