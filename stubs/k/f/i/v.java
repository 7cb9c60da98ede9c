// Stands in for RxHttp's request entry point (k.f.i.v): builds requests on the app's OkHttpClient.
// Every request goes to the host named by the system property api.host.
package k.f.i;

import k.f.b.b;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public final class v {
    static OkHttpClient client;
    static b cacheMode;
    static boolean debug;
    static boolean printBody;
    private static Cache cache;

    public static x p(String url) {
        return new x("POST", url);
    }

    public static x k(String url) {
        return new x("GET", url);
    }

    public static void o(OkHttpClient okHttpClient) {
        client = okHttpClient;
        applyCache();
    }

    public static void r(boolean debugLog, boolean printResponseBody) {
        debug = debugLog;
        printBody = printResponseBody;
    }

    public static void setCache(Cache httpCache, b mode) {
        cache = httpCache;
        cacheMode = mode;
        applyCache();
    }

    private static void applyCache() {
        if (client != null && cache != null && client.cache() != cache) {
            client = client.newBuilder().cache(cache).build();
        }
    }
}
