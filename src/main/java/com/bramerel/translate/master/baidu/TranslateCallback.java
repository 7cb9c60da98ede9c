/*
 * Receiver for one translation outcome: a result string or an error message.
 */
package com.bramerel.translate.master.baidu;

public interface TranslateCallback {
    void onSuccess(String results);

    void onError(String errorMessage);
}
