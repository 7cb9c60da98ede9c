// Stands in for LitePal's entry point (org.litepal.LitePal): the app only initializes it and stores
// nothing through it, so it keeps the context.
package org.litepal;

import android.content.Context;

public class LitePal {
    private static Context context;

    public static void initialize(Context applicationContext) {
        context = applicationContext;
    }
}
