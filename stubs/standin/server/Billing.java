// Stands in for Alipay's payment service (/alipay/pay, called by the PayTask stand-in): every payment is
// cancelled unless a test called payNext(); only orders paid that way count as paid.
package standin.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import standin.server.StandInServer.Req;

public final class Billing {
    private static final Set<String> PAID = ConcurrentHashMap.newKeySet();
    private static final AtomicBoolean PAY_NEXT = new AtomicBoolean();

    /** Test hook: the next Alipay payment succeeds and its out_trade_no is recorded paid. */
    public static void payNext() {
        PAY_NEXT.set(true);
    }

    public static boolean isPaid(String orderNo) {
        return orderNo != null && PAID.contains(orderNo);
    }

    // orderInfo: k=urlencoded(v)&...&sign=...; biz_content is JSON with out_trade_no, total_amount, subject
    static String pay(Req r) {
        JsonObject order = null;
        try {
            order = JsonParser.parseString(String.valueOf(StandInServer.parseForm(r.get("orderInfo")).get("biz_content"))).getAsJsonObject();
        } catch (JsonSyntaxException | IllegalStateException e) {
            // not JSON: answered as a failed payment below
        }
        Map<String, String> answer = new LinkedHashMap<>();
        if (order == null || !order.has("out_trade_no")) {
            answer.put("resultStatus", "4000");
            answer.put("memo", "订单信息错误");
            answer.put("result", "");
        } else if (!PAY_NEXT.getAndSet(false)) {
            answer.put("resultStatus", "6001");
            answer.put("memo", "用户中途取消");
            answer.put("result", "");
        } else {
            PAID.add(order.get("out_trade_no").getAsString());
            JsonObject response = new JsonObject();
            response.addProperty("code", "10000");
            response.addProperty("msg", "Success");
            response.add("out_trade_no", order.get("out_trade_no"));
            response.add("total_amount", order.get("total_amount"));
            // This result holds only these fields and no sign or sign_type; Alipay's synchronous
            // result also signs alipay_trade_app_pay_response and adds trade_no, app_id and
            // timestamp to it.
            JsonObject result = new JsonObject();
            result.add("alipay_trade_app_pay_response", response);
            answer.put("resultStatus", "9000");
            answer.put("memo", "");
            answer.put("result", result.toString());
        }
        return StandInServer.GSON.toJson(answer);
    }
}
