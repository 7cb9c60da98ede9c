/*
 * Sends an image or a text to the Baidu translation web API and reports the outcome through a
 * TranslateCallback. Each call signs its request with an MD5 hex digest built from the app id, the
 * content, a millisecond salt and the secret. For an image the content is the file's own MD5; for
 * text it is the query itself. The request then goes to an Rx chain tied to the caller's
 * LifecycleOwner. The image call forwards the raw response, the text call parses the JSON, and
 * every transport failure becomes the fixed text "request error".
 */
package com.bramerel.translate.master.baidu;

import androidx.lifecycle.LifecycleOwner;

import com.rxjava.rxlife.f_2;
import com.rxjava.rxlife.h_2;

import java.io.File;

import k.f.i.v;
import k.f.i.x;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaiduTranslator {

    public static void translateImage(LifecycleOwner provider,
                       String path,
                       String sourceLanguage,
                       String targetLanguage,
                       TranslateCallback callback) {

        final String appid = "YOUR_BAIDU_APP_ID";
        // cuid ("APICUID") and mac ("mac") precede the secret key in the signed string
        final String key = "APICUIDmac" + "YOUR_BAIDU_SECRET_KEY";
        // The salt is the current time in milliseconds as decimal text, e.g. 1234 ms gives "1234";
        // the same string must go into both the signature and the salt value.
        final String salt = String.valueOf(System.currentTimeMillis());
        final String imgPath = path;
        final File file = new File(imgPath);
        // path must name an existing regular file, because md5File returns null for anything else
        // and the signature is then built without a real digest.
        String md5 = com.bramerel.translate.master.baidu.Md5Util.md5File(file);
        // Order matters: appid, file digest, salt, then key with its prefix, so appid A, digest D
        // and salt S sign md5(A + D + S + key).
        final String sign = com.bramerel.translate.master.baidu.Md5Util.md5String(appid + md5 + salt + key).toLowerCase();
        final String url = "https://fanyi-api.baidu.com/api/trans/sdk/picture";
        x postRequest = v.p(url);
        postRequest.t("image",file);
        postRequest.s("from",sourceLanguage);
        postRequest.s("to",targetLanguage);
        postRequest.s("appid",appid);
        postRequest.s("salt",salt);
        postRequest.s("sign",sign);
        // These two literals must stay equal to the prefix inside key, or the signed text no
        // longer matches the values sent.
        postRequest.s("cuid","APICUID");
        postRequest.s("mac","mac");
        postRequest.s("version","3");
        postRequest.s("paste","1");
        ((f_2) postRequest.e().to(h_2.c(provider))).c(new io.reactivex.rxjava3.observers.DisposableObserver<String>() {
            @Override
            public void onNext(String response) {
                if (callback != null) {
                    // The response text is forwarded as is, with no JSON check, so the callback
                    // must read any error fields itself.
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (callback != null) {
                    // The Throwable is discarded; callers only ever see the fixed text "request
                    // error".
                    callback.onError("request error");
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }









    public static void translateText(LifecycleOwner provider,
                                      String text,
                                      String fromLang,
                                      String toLang,
                                      TranslateCallback callback) {


        final String query = text;
        final String from = fromLang;
        final String to = toLang;
        final String appId = "YOUR_BAIDU_APP_ID";
        final String key = "YOUR_BAIDU_SECRET_KEY";
        final String salt = String.valueOf(System.currentTimeMillis());

        // Unlike the image call, there is no cuid/mac prefix here and no toLowerCase; toHex
        // already emits lowercase digits.
        final String sign = com.bramerel.translate.master.baidu.Md5Util.md5String(appId + query + salt + key);
        final String url = "https://fanyi-api.baidu.com/api/trans/vip/translate";
        x postRequest = v.p(url);
        postRequest.s("q",query);
        postRequest.s("from",from);
        postRequest.s("to",to);
        postRequest.s("appid",appId);
        postRequest.s("salt",salt);
        postRequest.s("sign",sign);

        ((f_2) postRequest.e().to(h_2.c(provider))).c(new io.reactivex.rxjava3.observers.DisposableObserver<String>() {
            @Override
            public void onNext(String response) {
                if (callback != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // An error reply carries error_code with error_msg; the message is printed
                        // and passed to onError.
                        if (jsonObject.has("error_code")) {
                            String errorMessage = jsonObject.getString("error_msg");
                            System.out.println(errorMessage);
                            callback.onError(errorMessage);
                        }
                        if (jsonObject.has("trans_result")) {
                            // One result per line of the query; the lines are joined back.
                            JSONArray transResults = jsonObject.getJSONArray("trans_result");
                            // A newline goes only between entries: dst values "Hi" and "there"
                            // give "Hi\nthere", one entry gives just its dst, and an empty array
                            // sends an empty string to onSuccess.
                            String translation = "";
                            for (int i = 0; i < transResults.length(); i++) {
                                translation += (i > 0 ? "\n" : "") + transResults.getJSONObject(i).getString("dst");
                            }
                            callback.onSuccess(translation);
                        }

                    } catch (Exception e) {
                        // Malformed JSON, or a missing dst or error_msg field, lands here and
                        // becomes the fixed "request error".
                        e.printStackTrace();
                        callback.onError("request error");
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (callback != null) {
                    callback.onError("request error");
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

}
