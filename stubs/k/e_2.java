// Stands in for RxHttp's global settings (k.e_2): the HTTP cache and the keys left out of cache keys.
package k;

import java.io.File;

import k.f.b.b;
import k.f.i.v;

import okhttp3.Cache;

public final class e_2 {
    private static String[] ignoredCacheKeys = new String[0];

    public static void h(File directory, long maxSize, b mode) {
        v.setCache(new Cache(directory, maxSize), mode);
    }

    public static void j(String... keys) {
        // Nothing reads these keys here; RxHttp leaves them out of cache keys.
        ignoredCacheKeys = keys;
    }
}
