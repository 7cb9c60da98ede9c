/*
 * Splash screen that uses a remote config request to decide whether ads run and how often
 * interstitials appear, then either shows a splash ad or goes straight to MainActivity. initView
 * picks one of two config requests, depending on whether an ad app id and a splash code id are
 * already set. Each request retries itself until retryCount passes 2 and then calls
 * scheduleAdInit. scheduleAdInit waits 500 ms on a main-thread Handler before calling initAdAndGo,
 * which starts Umeng and the ad SDK only when AdConfig.vipMode is false. The ad error, timeout,
 * skip and time-over callbacks each call startMainActivity.
 */
package com.bramerel.translate.master.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.bramerel.translate.master.R;
import com.bramerel.translate.master.ads.AdConfig;
import com.bramerel.translate.master.ads.AdSdkInitializer;
import com.bramerel.translate.master.ads.DisplayUtils;
import com.bramerel.translate.master.ads.InterstitialBaseActivity;
import com.bramerel.translate.master.account.CustomerServiceConfig;
import com.bramerel.translate.master.account.UserSession;
import com.bramerel.translate.master.base.BaseActivity;
import com.bramerel.translate.master.loginAndVip.model.AdConfigModel;
import com.rxjava.rxlife.f_2;
import com.rxjava.rxlife.h_2;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

import k.f.i.v;
import k.f.i.x;

public class LauncherActivity extends BaseActivity {
    private static final String TAG = "广告TAG";

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.splash_container)
    FrameLayout mSplashContainer;
    /**
     * Counts config attempts and starts at 1. Trace: the first failure sees 1 and retries with 2,
     * the second sees 2 and retries with 3, and the third sees 3 > 2 and moves on. Each fetch path
     * therefore makes at most three requests.
     */
    private int retryCount = 1;

    /**
     * Only read by loadSplashAd; when true, the requested ad height is cut to four fifths of the
     * screen.
     */
    private boolean shrinkSplash = false;

    /**
     * Main-looper Handler that runs the 500 ms delay in scheduleAdInit; onDestroy clears it so the
     * delayed initAdAndGo cannot run after the activity is gone.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected int getLayoutId() {
        return R.layout.activity_launcher;
    }

    @Override
    protected void initView() {
        // When the launching intent carries FLAG_ACTIVITY_BROUGHT_TO_FRONT, this instance closes
        // at once and none of the loading below runs.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        // Loads the customer-service number and the saved user before the config request starts.
        CustomerServiceConfig.loadQqNumber();
        UserSession.getInstance().loadUser();

        // An app id other than "1" together with a non-empty splash code id means the ad ids are
        // already known, so only the app-keyed config is fetched. Otherwise the package-keyed
        // request fills in those ids first.
        if (!"1".equals(AdConfig.getAppId()) && !TextUtils.isEmpty(AdConfig.getSplashCodeId())) {
            fetchAdConfig();
        } else {
            fetchAdConfigByKey();
        }
    }

    /**
     * Queries the config endpoint with the ad app id as key. On a reply it sets AdConfig.vipMode,
     * AdConfig.adLoadCount and InterstitialBaseActivity.adIntervalMillis and then calls
     * scheduleAdInit. On an error it calls itself again until retryCount passes 2.
     */
    private void fetchAdConfig() {
        String route = "api/queryConfigByKey";
        x request = v.p(route);
        request.s("key", AdConfig.getAppId());
        ((f_2) request.b(AdConfigModel.class).to(h_2.c(this))).c(new io.reactivex.rxjava3.observers.DisposableObserver<AdConfigModel>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onNext(AdConfigModel adConfigModel) {
                // A reply code other than 200, or a missing obj map, falls back to vipMode being
                // true only when closeAd equals 1.
                if (adConfigModel.getCode() == 200) {
                    Map<String, String> config = adConfigModel.getObj();
                    if (config != null) {
                        String status = config.get("status");
                        // vipMode is decided by three checks in order. First, status "0" with the
                        // channel's entry equal to "1.7" turns it on. Next, on the huawei or vivo
                        // channel with closeAd not -1, closeAd == 1 decides. Otherwise the
                        // channel's entry equal to "1.7" (case-insensitive) decides. Example:
                        // channel xiaomi, status "1" and entry "1.7" give true through the third
                        // check.
                        if ("0".equals(status) && "1.7".equalsIgnoreCase(config.get(getString(R.string.channel)))) {
                            AdConfig.vipMode = true;
                        } else if (adConfigModel.getCloseAd() != -1
                                && (getString(R.string.channel).equals("huawei") || getString(R.string.channel).equals("vivo"))) {
                            AdConfig.vipMode = adConfigModel.getCloseAd() == 1;
                        } else {
                            AdConfig.vipMode = "1.7".equalsIgnoreCase(config.get(getString(R.string.channel)));
                        }
                        // Status "0" fixes the interval at 120000 ms and adLoadCount at 0.
                        // Otherwise vacation becomes adLoadCount, and the values 0, 1 and 2 map to
                        // 120000, 60000 and 30000 ms. Any other value leaves adIntervalMillis
                        // unchanged.
                        if ("0".equals(status)) {
                            InterstitialBaseActivity.adIntervalMillis = 2 * 60 * 1000;
                            AdConfig.adLoadCount = 0;
                        } else {
                            AdConfig.adLoadCount = adConfigModel.getVacation();
                            if (AdConfig.adLoadCount == 0) {
                                InterstitialBaseActivity.adIntervalMillis = 2 * 60 * 1000;
                            } else if (AdConfig.adLoadCount == 1) {
                                InterstitialBaseActivity.adIntervalMillis = 60 * 1000;
                            } else if (AdConfig.adLoadCount == 2) {
                                InterstitialBaseActivity.adIntervalMillis = 30 * 1000;
                            }

                        }
                    } else AdConfig.vipMode = adConfigModel.getCloseAd() == 1;
                } else AdConfig.vipMode = adConfigModel.getCloseAd() == 1;
                // Runs for every reply that reaches onNext, whatever its code, so any response
                // moves on to ad setup.
                scheduleAdInit();
            }

            @Override
            public void onError(Throwable e) {
                // The third failure proceeds without changing any config values, leaving vipMode
                // and the ids as they were.
                if(retryCount>2)scheduleAdInit();
                else {
                    retryCount++;
                    fetchAdConfig();
                }
            }
        });
    }

    /**
     * Full Umeng initialisation, reached only from initAdAndGo when vipMode is false. It follows
     * the preInit call made in App.onCreate.
     */
    private void initUmeng() {
        UMConfigure.init(this, "YOUR_UMENG_APPKEY", getString(R.string.channel), UMConfigure.DEVICE_TYPE_PHONE, "");
        //选用MobclickAgent.PageMode.AUTO模式
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    /**
     * Runs after the 500 ms delay. With vipMode set it opens MainActivity directly. Otherwise it
     * starts Umeng and then loads the splash ad, either at once if the ad SDK already reports
     * success or from AdSdkInitializer's success callback.
     */
    private void initAdAndGo() {
        if (!AdConfig.vipMode) {
            initUmeng();
            Log.i(TAG, "开始初始化");
            if (TTAdSdk.isInitSuccess()) {
                Log.i(TAG, "初始化成功1");
                loadSplashAd();
            } else AdSdkInitializer.init(new TTAdSdk.InitCallback() {
                @Override
                public void success() {
                    Log.i(TAG, "初始化成功");
                    loadSplashAd();
                }

                @Override
                public void fail(int code, String msg) {
                    Log.i(TAG, "初始化失败");
                    // A failed SDK init turns vipMode on, so later checks of that flag, such as
                    // the one in MainActivity.onDestroy, treat ads as off.
                    AdConfig.vipMode = true;
                    startMainActivity();
                }

            });
        } else startMainActivity();
    }

    /**
     * Same endpoint, keyed by the package name. Besides vipMode and the interval, it stores the
     * app id and four code ids read from the obj map: appName gives the app id, huawei the splash
     * id, vivo the placeholder id, xiaomi the full-screen id and oppo the banner id.
     */
    private void fetchAdConfigByKey() {
        String route = "api/queryConfigByKey";
        x request = v.p(route);
        request.s("key", "com.bramerel.translate.master");
        ((f_2) request.b(AdConfigModel.class).to(h_2.c(this))).c(new io.reactivex.rxjava3.observers.DisposableObserver<AdConfigModel>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onNext(AdConfigModel adConfigModel) {
                if (adConfigModel.getCode() == 200) {
                    Map<String, String> config = adConfigModel.getObj();
                    if (config != null) {
                        AdConfig.setAppId(config.get("appName"));
                        AdConfig.setSplashCodeId(config.get("huawei"));
                        AdConfig.setPlaceholderCodeId(config.get("vivo"));
                        AdConfig.setFullScreenCodeId(config.get("xiaomi"));
                        AdConfig.setBannerCodeId(config.get("oppo"));
                        // Unlike fetchAdConfig, this path has no status "0" check for vipMode. On
                        // huawei or vivo with closeAd not -1, closeAd decides; in every other case
                        // the channel's "1.7" entry decides.
                        if (adConfigModel.getCloseAd() != -1
                                && (getString(R.string.channel).equals("huawei") || getString(R.string.channel).equals("vivo"))) {
                            AdConfig.vipMode = adConfigModel.getCloseAd() == 1;
                        } else {
                            AdConfig.vipMode = "1.7".equalsIgnoreCase(config.get(getString(R.string.channel)));
                        }
                        // adLoadCount is set from vacation before the status check, so status "0"
                        // overwrites it with 0 straight after.
                        AdConfig.adLoadCount = adConfigModel.getVacation();
                        if ("0".equals(config.get("status"))) {
                            InterstitialBaseActivity.adIntervalMillis = 2 * 60 * 1000;
                            AdConfig.adLoadCount = 0;
                        } else {
                            if (AdConfig.adLoadCount == 0) {
                                InterstitialBaseActivity.adIntervalMillis = 2 * 60 * 1000;
                            } else if (AdConfig.adLoadCount == 1) {
                                InterstitialBaseActivity.adIntervalMillis = 60 * 1000;
                            } else if (AdConfig.adLoadCount == 2) {
                                InterstitialBaseActivity.adIntervalMillis = 30 * 1000;
                            }

                        }
                    } else AdConfig.vipMode = adConfigModel.getCloseAd() == 1;
                } else AdConfig.vipMode = adConfigModel.getCloseAd() == 1;
                scheduleAdInit();
            }

            @Override
            public void onError(Throwable e) {
                // Uses the same retryCount, so the three-attempt limit applies here as well.
                if(retryCount>2)scheduleAdInit();
                else {
                    retryCount++;
                    fetchAdConfigByKey();
                }
            }
        });
    }

    /**
     * Without a splash code id no splash ad can be requested, so vipMode is forced on and
     * initAdAndGo goes straight to MainActivity.
     */
    private void scheduleAdInit() {
        if (TextUtils.isEmpty(AdConfig.getSplashCodeId())) AdConfig.vipMode = true;
        handler.postDelayed(() -> {
            initAdAndGo();
        }, 500L);
    }

    /**
     * Requests a splash ad sized to the whole screen: the express size in dp (height converted
     * from pixels) and the image size in pixels. Example with shrinkSplash on and a screen 2400 px
     * tall: the image height becomes 1920 px, and the dp height is likewise cut to four fifths.
     */
    private void loadSplashAd() {

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);

        float expressWidth = DisplayUtils.getScreenWidthDp(this);
        int realWidth = DisplayUtils.getScreenWidth(this);
        int realHeight = DisplayUtils.getScreenHeight(this);
        float expressHeight = DisplayUtils.px2dp(this, realHeight);
        if (shrinkSplash) {  //是否缩小开屏广告
            expressHeight = expressHeight * 4.0f / 5.0f;
            realHeight = (int) (realHeight * 4 / 5.0f);
        }
        TTAdNative mTTAdNative = AdSdkInitializer.getAdManager().createAdNative(this);
        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.getSplashCodeId())
                .setExpressViewAcceptedSize(expressWidth, expressHeight)
                .setImageAcceptedSize(realWidth, realHeight)
                .build();
        //加载开屏广告
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d(TAG, String.valueOf(message));
                startMainActivity();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                Log.d(TAG, "开屏广告请求成功");
                // A null ad returns before the interaction listener is attached, so none of the
                // callbacks below are registered.
                if (ad == null) {
                    return;
                }
                View view = ad.getSplashView();
                // The ad view is attached only while the container is bound and the activity is
                // not finishing. Otherwise MainActivity opens at once, and the interaction
                // listener is still set below.
                if (view != null && mSplashContainer != null && !LauncherActivity.this.isFinishing()) {
                    mSplashContainer.removeAllViews();
                    //把SplashView 添加到ViewGroup中
                    mSplashContainer.addView(view);
                    mSplashContainer.setVisibility(View.VISIBLE);
                    // If vipMode is on by the time the ad loads, both the container and the ad
                    // view are disabled and made non-clickable, so taps on the ad are not handled.
                    if (AdConfig.vipMode) {
                        mSplashContainer.setClickable(false);
                        mSplashContainer.setEnabled(false);
                        view.setClickable(false);
                        view.setEnabled(false);
                    }
                } else startMainActivity();

                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d(TAG, "onAdClicked");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d(TAG, "onAdShow");
                    }

                    @Override
                    public void onAdSkip() {
                        Log.d(TAG, "onAdSkip");
                        startMainActivity();
                    }

                    @Override
                    public void onAdTimeOver() {
                        Log.d(TAG, "onAdTimeOver");
                        startMainActivity();
                    }
                });
                // A download listener is attached only for interaction type 4. It records the
                // first active-download callback in hasShow.
                if (ad.getInteractionType() == 4) {
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        boolean hasShow = false;

                        @Override
                        public void onIdle() {
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!hasShow) {
                                hasShow = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                        }
                    });
                }

            }

            @Override
            public void onTimeout() {
                startMainActivity();
            }
        }, 3000);
    }

    /**
     * Opens MainActivity and then finishes this screen through the overridden finish, so no exit
     * animation plays.
     */
    private void startMainActivity() {
        startActivity(new Intent(context, MainActivity.class));
        LauncherActivity.this.finish();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0); // 两个参数都设为0
    }

    @Override
    protected void onDestroy() {
        // Removes the splash ad view so the container no longer holds it once the activity is
        // destroyed.
        if (mSplashContainer != null) mSplashContainer.removeAllViews();
        // A back press within the delay leaves nothing to run after this screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
