/*
 * Static holder for a helper taking a callback and a source string.
 */
package com.bramerel.translate.master.baidu;

public final class TranslateCallbacks {

    public static void deliverResult(TranslateCallback callback, String src) {
        // Intentionally does nothing.
    }
}
