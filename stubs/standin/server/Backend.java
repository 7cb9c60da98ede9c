// Stands in for the app's own backend (api/...): config, policy, accounts and VIP; users live in memory while
// the server runs, VIP is granted only for an order that Billing reports paid.
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.server.StandInServer.Req;

final class Backend {
    private static final Map<String, Map<String, Object>> USERS = new ConcurrentHashMap<>();

    static String answer(int code, String msg, Object obj) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        answer.add("obj", StandInServer.GSON.toJsonTree(obj));
        return answer.toString();
    }

    // config.json: key -> {closeAd, vacation, obj: {name: value}}
    static String queryConfig(Req r) {
        JsonElement config = JsonParser.parseString(StandInServer.read("config.json")).getAsJsonObject().get(String.valueOf(r.get("key")));
        if (config == null) return answer(0, "配置不存在", null);
        JsonObject answer = config.getAsJsonObject().deepCopy();
        answer.addProperty("code", 200);
        answer.addProperty("msg", "success");
        return answer.toString();
    }

    static String policy(Req r) {
        if (StandInServer.empty(r.get("umengid"))) return answer(0, "参数错误", null);
        return answer(200, "success", Map.of("privContent", StandInServer.read("policy.html")));
    }

    static String register(Req r) {
        String username = r.get("username");
        if (StandInServer.empty(username) || StandInServer.empty(r.get("pwd"))) return answer(0, "账号或密码不能为空", null);
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("appid", r.get("appid"));
        user.put("username", username);
        user.put("password", r.get("pwd"));
        user.put("loginType", r.get("loginType"));
        user.put("nickName", StandInServer.empty(r.get("nickName")) ? username : r.get("nickName"));
        user.put("isVip", 0);
        user.put("vipType", "");
        user.put("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        if (USERS.putIfAbsent(username, user) != null) return answer(1, "账号已存在", null);
        return answer(200, "注册成功", user);
    }

    private static Map<String, Object> user(String username, String password) {
        Map<String, Object> user = username == null ? null : USERS.get(username);
        return user != null && String.valueOf(user.get("password")).equalsIgnoreCase(password) ? user : null;
    }

    static String login(Req r) {
        if (r.get("username") == null || !USERS.containsKey(r.get("username"))) return answer(0, "账号不存在", null);
        Map<String, Object> user = user(r.get("username"), r.get("pwd"));
        return user == null ? answer(0, "密码错误", null) : answer(200, "登录成功", user);
    }

    static String delAccount(Req r) {
        if (user(r.get("username"), r.get("password")) == null) return answer(0, "账号或密码错误", null);
        USERS.remove(r.get("username"));
        return answer(200, "注销成功", null);
    }

    static String updatePassword(Req r) {
        Map<String, Object> user = user(r.get("username"), r.get("oldPsw"));
        if (user == null) return answer(0, "原密码错误", null);
        if (StandInServer.empty(r.get("newPsw"))) return answer(0, "新密码不能为空", null);
        user.put("password", r.get("newPsw"));
        return answer(200, "修改成功", user);
    }

    // goods.json: key -> [VipGoodsModel]
    static String vipPrices(Req r) {
        JsonElement goods = JsonParser.parseString(StandInServer.read("goods.json")).getAsJsonObject().get(String.valueOf(r.get("key")));
        return goods == null ? answer(0, "商品不存在", null) : answer(200, "success", goods);
    }

    static String updateVip(Req r) {
        Map<String, Object> user = user(r.get("username"), r.get("psw"));
        if (user == null) return answer(0, "账号或密码错误", null);
        if (!Billing.isPaid(r.get("orderNo"))) return answer(0, "订单未支付", null);
        user.put("isVip", 1);
        user.put("vipType", r.get("vipType"));
        user.put("orderNo", r.get("orderNo"));
        return answer(200, "开通成功", user);
    }
}
