/*
 * Shows one of three documents in a WebView, chosen by the integer "type" extra. A type of 0
 * fetches the privacy policy from the server through loadPolicy, 2 loads the bundled vip.html
 * page, and any other value loads the bundled user agreement. Whichever page loads, the
 * WebViewClient installed in initView runs page functions when loading finishes, filling in the
 * company name, app name and customer-service number. Callers launch the screen through start or
 * Companion.launch, which put the type into the intent.
 */
package com.bramerel.translate.master.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bramerel.translate.master.R;
import com.bramerel.translate.master.ViewIds;
import com.bramerel.translate.master.account.CustomerServiceConfig;
import com.bramerel.translate.master.base.BaseActivity;
import com.bramerel.translate.master.loginAndVip.model.PolicyModel;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.f_2;
import com.rxjava.rxlife.h_2;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.HashMap;

import k.f.i.v;
import k.f.i.x;

import org.jetbrains.anko.internals.AnkoInternals;

public final class PrivacyActivity extends BaseActivity {

    public static final Companion companion = new Companion(null);
    /**
     * Map from view id to the View found for it, created on first use by findCachedView.
     */
    private HashMap viewCache;

    /**
     * Static accessor through which the observer in loadPolicy closes the loading tip.
     */
    public static final void dismissLoading(PrivacyActivity privacyActivity) {
        privacyActivity.dismissTipDialog();
    }

    /**
     * Requests the policy and renders it. Every observer callback closes the loading tip shown
     * first, and both a failed request and an unusable reply end on the bundled
     * privacy_policy.html asset.
     */
    private final void loadPolicy() {
        showTip("加载中...");
        // The request targets the api/getPolicy path and carries the app package name as a
        // parameter.
        x request = v.p("api/getPolicy");
        request.s("umengid", "com.bramerel.translate.master");
        ((f_2) request.b(PolicyModel.class).to(h_2.c(this))).c(new io.reactivex.rxjava3.observers.DisposableObserver<PolicyModel>() {
            @Override
            public void onComplete() {
                PrivacyActivity.dismissLoading(PrivacyActivity.this);
            }

            @Override
            public void onNext(PolicyModel policyModel) {
                PrivacyActivity.dismissLoading(PrivacyActivity.this);
                // Server content is used only when code is 200, obj is present and privContent is
                // non-empty. Any other case falls through to the asset page below, for example
                // code 500 or an empty privContent.
                if (policyModel.code == 200) {
                    PolicyModel.Obj obj = policyModel.obj;
                    if (obj != null) {
                        String privContent = obj.privContent;
                        if (!TextUtils.isEmpty(privContent)) {
                            // Html.fromHtml turns privContent into Spanned text. Only its string
                            // form reaches the WebView, loaded as text/html in UTF-8 with a null
                            // base URL.
                            String content = Html.fromHtml(privContent).toString();
                            ((WebView) PrivacyActivity.this.findCachedView(ViewIds.webView)).loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
                            return;
                        }
                    }
                }
                // No usable policy from the server: fall back to the bundled page
                ((WebView) PrivacyActivity.this.findCachedView(ViewIds.webView)).loadUrl("file:///android_asset/privacy_policy.html");
            }

            @Override
            public void onError(Throwable throwable) {
                // A failed request also ends on the bundled policy page, so the WebView still gets
                // content.
                PrivacyActivity.dismissLoading(PrivacyActivity.this);
                ((WebView) PrivacyActivity.this.findCachedView(ViewIds.webView)).loadUrl("file:///android_asset/privacy_policy.html");
            }
        });
    }

    public static final void start(Context context, int type) {
        companion.launch(context, type);
    }

    @Override // com.bramerel.translate.master.base.BaseActivity
    protected int getLayoutId() {
        return R.layout.activity_privacy;
    }

    /**
     * Installs the page-filling WebViewClient before any page is loaded, then picks the title and
     * content by type.
     */
    @Override // com.bramerel.translate.master.base.BaseActivity
    @SuppressLint({"SetJavaScriptEnabled"})
    protected void initView() {
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                PrivacyActivity.this.finish();
            }
        });
        // A missing extra defaults to 0, so a plain launch shows the server-fetched privacy
        // policy. It is final because onPageFinished below reads it.
        final int type = getIntent().getIntExtra("type", 0);
        WebView webView = (WebView) findCachedView(ViewIds.webView);
        WebSettings settings = webView.getSettings();
        // JavaScript must be on for the evaluateJavascript calls in onPageFinished to reach the
        // page functions.
        settings.setJavaScriptEnabled(true);
        ((WebView) findCachedView(ViewIds.webView)).setWebViewClient(new WebViewClient() {
            // Fills the placeholders of the loaded page once it has finished loading
            @Override // android.webkit.WebViewClient
            public void onPageFinished(WebView view, String url) {
                // Each value is spliced between single quotes into a script call, and the empty
                // callbacks ignore whatever the functions return.
                super.onPageFinished(view, url);
                ((WebView) PrivacyActivity.this.findCachedView(ViewIds.webView)).evaluateJavascript("setCompany('" + PrivacyActivity.this.getString(R.string.companyname) + "')", new ValueCallback<String>() {
                    @Override // android.webkit.ValueCallback
                    public final void onReceiveValue(String value) {
                    }
                });
                ((WebView) PrivacyActivity.this.findCachedView(ViewIds.webView)).evaluateJavascript("textModify('" + PrivacyActivity.this.getString(R.string.app_name) + "')", new ValueCallback<String>() {
                    @Override // android.webkit.ValueCallback
                    public final void onReceiveValue(String value) {
                    }
                });
                ((WebView) PrivacyActivity.this.findCachedView(ViewIds.webView)).evaluateJavascript("setQQ('" + CustomerServiceConfig.qqNumber + "')", new ValueCallback<String>() {
                    @Override // android.webkit.ValueCallback
                    public final void onReceiveValue(String value) {
                    }
                });
                // Only the vip.html page (type 2) gets the content list and the second number
                // call.
                if (type == 2) {
                    ((WebView) PrivacyActivity.this.findCachedView(ViewIds.webView)).evaluateJavascript("setVipContent('拍照翻译，语音翻译，多国语言，常用口语')", new ValueCallback<String>() {
                        @Override // android.webkit.ValueCallback
                        public final void onReceiveValue(String value) {
                        }
                    });
                    ((WebView) PrivacyActivity.this.findCachedView(ViewIds.webView)).evaluateJavascript("setqq('" + CustomerServiceConfig.qqNumber + "')", new ValueCallback<String>() {
                        @Override // android.webkit.ValueCallback
                        public final void onReceiveValue(String value) {
                        }
                    });
                }
                // The notice is injected only when the channel string resource equals that one
                // value, so builds for other channels show the page without it.
                if ("vivo".equals(PrivacyActivity.this.getString(R.string.channel))) {
                    ((WebView) PrivacyActivity.this.findCachedView(ViewIds.webView)).evaluateJavascript("setNotice('穿山甲有可能会启用定向推送向用户推送广告，用户可以在我的-个性化推荐-关闭个性化推荐。')", new ValueCallback<String>() {
                        @Override // android.webkit.ValueCallback
                        public final void onReceiveValue(String value) {
                        }
                    });
                }
            }
        });
        // The client above is already set, so the first page loaded here is filled in too. Type 0
        // loads asynchronously via loadPolicy; any value other than 0 or 2 loads
        // user_agreement.html directly.
        if (type == 0) {
            ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).setTitle("隐私政策");
            loadPolicy();
        } else if (type != 2) {
            ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).setTitle("用户协议");
            ((WebView) findCachedView(ViewIds.webView)).loadUrl("file:///android_asset/user_agreement.html");
        } else {
            ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).setTitle("购买须知");
            ((WebView) findCachedView(ViewIds.webView)).loadUrl("file:///android_asset/vip.html");
        }
    }

    // Looks a view up once and caches it by id
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        // A null from findViewById is stored as well. Because get then returns null again, the
        // lookup is retried on the next call rather than cached.
        if (view == null) {
            View foundView = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), foundView);
            return foundView;
        }
        return view;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * A null context is ignored silently. Otherwise the type goes into the intent as the
         * "type" extra that initView reads.
         */
        public final void launch(Context context, int type) {
            if (context == null) {
                return;
            }
            AnkoInternals.internalStartActivity(context, PrivacyActivity.class, new Pair[]{TuplesKt.to("type", Integer.valueOf(type))});
        }
    }
}
