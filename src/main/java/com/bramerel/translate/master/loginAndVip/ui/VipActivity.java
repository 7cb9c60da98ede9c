/*
 * Shows three VIP plans (permanent, yearly, monthly), lets the user pick one plan and a payment
 * channel, and runs the purchase. initView selects the permanent plan and calls loadVipPrices,
 * which fills vipList; when exactly three goods arrive, refreshPriceViews writes their names and
 * prices into the three slots. Tapping the open button reads the raw price for curVipType from
 * vipList and starts payByWechat or payByAlipay. A successful payment calls submitVipOrder, whose
 * result handlers live in separate package classes that reach this activity's private state
 * through the static bridge methods. Those handlers share retryCount and end in onVipOpenSuccess,
 * which saves the user and closes the screen with RESULT_OK.
 */
package com.bramerel.translate.master.loginAndVip.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bramerel.translate.master.App;
import com.bramerel.translate.master.R;
import com.bramerel.translate.master.ViewIds;
import com.bramerel.translate.master.ads.AdConfig;
import com.bramerel.translate.master.activity.PrivacyActivity;
import com.bramerel.translate.master.base.BaseActivity;
import com.bramerel.translate.master.loginAndVip.model.ApiModel;
import com.bramerel.translate.master.loginAndVip.model.User;
import com.bramerel.translate.master.loginAndVip.model.VipConfigModel;
import com.bramerel.translate.master.loginAndVip.model.VipGoodsModel;
import com.bramerel.translate.master.loginAndVip.wechatpay.WechatModel;
import com.bramerel.translate.master.loginAndVip.wechatpay.WechatPayTools;
import com.bramerel.translate.master.account.UserSession;
import com.bramerel.translate.master.account.VipTypeUtil;
import com.bramerel.translate.master.util.pay.AlipayHelper;
import com.bramerel.translate.master.util.pay.PayCallback;
import com.bramerel.translate.master.util.pay.PaySignUtils;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.rxjava.rxlife.f_2;
import com.rxjava.rxlife.h_2;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import k.f.i.v;
import k.f.i.x;

public final class VipActivity extends BaseActivity {

    /**
     * Goods returned by the price query. findPriceByVipType and refreshPriceViews match entries by
     * exact product name against the three fixed plan names, and loadVipPrices appends to this
     * list rather than replacing it.
     */
    private final ArrayList<VipGoodsModel> vipList = new ArrayList<>();
    /**
     * A single budget for resubmitting the order after a non-200 answer or an error.
     * VipOrderCallback and VipOrderErrorCallback each take one from it before scheduling a retry,
     * and at zero they mark the user VIP locally instead. payByWechat resets it to 3.
     */
    private int retryCount = 3;//订单查询失败重试次数
    /**
     * Holds one of the three literal plan names, which must equal a VipGoodsModel product name for
     * price lookup, slot mapping and order naming to work.
     */
    private String curVipType;//当前选中的会员类型（月、年、永久）
    /**
     * Read only when the open button is tapped: true sends the price multiplied by 100 to
     * payByWechat, false sends the price unchanged to payByAlipay.
     */
    private boolean wechatSelected = true;//是否是微信支付

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_vip;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initView() {
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).setBottomDividerAlpha(0);
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).addLeftImageButton(R.mipmap.login_back1, R.id.top_bar_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without calling setResult, so the caller receives the default canceled
                // result.
                finish();
            }
        });
        // The permanent plan is the default, and this string must agree with vipLayout1 being
        // selected. The open button's label is filled in later, by refreshPriceViews.
        curVipType = "永久会员";
        ((LinearLayout) findCachedView(ViewIds.vipLayout1)).setSelected(true);
        //原价文字加中划线
        TextView originalPrice1 = (TextView) findCachedView(ViewIds.originalPrice1);
        // OR-ing in the strike-through flag keeps the paint flags already set instead of replacing
        // them.
        originalPrice1.setPaintFlags(originalPrice1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        TextView originalPrice2 = (TextView) findCachedView(ViewIds.originalPrice2);
        originalPrice2.setPaintFlags(originalPrice2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        TextView originalPrice3 = (TextView) findCachedView(ViewIds.originalPrice3);
        originalPrice3.setPaintFlags(originalPrice3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        ((ImageView) findCachedView(ViewIds.payWechat)).setImageResource(R.mipmap.login_vip_wechat_pay_sel);
        ((ImageView) findCachedView(ViewIds.payAli)).setImageResource(R.mipmap.login_vip_ali_pay_nor);
        ImageView payWechat = (ImageView) findCachedView(ViewIds.payWechat);
        payWechat.setVisibility(View.VISIBLE);
        ImageView payAli = (ImageView) findCachedView(ViewIds.payAli);
        payAli.setVisibility(View.GONE);
        wechatSelected = true;
        // A disabled view does not perform clicks, and the Alipay icon is also hidden, so
        // wechatSelected starts and stays true while these states hold.
        payWechat.setEnabled(false);
        payAli.setEnabled(false);
        // Until this request succeeds, vipList is empty, and tapping the open button shows the
        // load-failure tip instead of paying.
        loadVipPrices();
    }

    /**
     * 生成支付时的订单号
     */
    private String generateOrderId() {
        // Produces a four-digit number from 1000 to 9999. For example, Math.random() = 0.5 gives
        // (4.5 + 1) * 1000 = 5500, and the id becomes the current millis, 5500 and the channel
        // string joined by underscores.
        int num = (int) ((Math.random() * 9 + 1) * 1000);
        return System.currentTimeMillis() + "_" + num + "_" + getString(R.string.channel);
    }

    @SuppressLint("SetTextI18n")
    public final void vipBtnClick(View view) {
        if (view.equals(findCachedView(ViewIds.payWechat))) {//微信支付选择
            wechatSelected = true;
            ((ImageView) findCachedView(ViewIds.payWechat)).setImageResource(R.mipmap.login_vip_wechat_pay_sel);
            ((ImageView) findCachedView(ViewIds.payAli)).setImageResource(R.mipmap.login_vip_ali_pay_nor);
        } else if (view.equals(findCachedView(ViewIds.payAli))) {//支付宝支付选择
            wechatSelected = false;
            ((ImageView) findCachedView(ViewIds.payWechat)).setImageResource(R.mipmap.login_vip_wechat_pay_nor);
            ((ImageView) findCachedView(ViewIds.payAli)).setImageResource(R.mipmap.login_vip_ali_pay_sel);
        } else if (view.equals(findCachedView(ViewIds.vipLayout1))) {//永久选择
            // Selecting a plan sets curVipType, relabels the open button from that slot's
            // displayed price (text '¥68' gives '¥68  开通VIP'), moves the selected flag and swaps
            // backgrounds. Slot 1 uses its own check1/normal1 images.
            curVipType = "永久会员";
            ((TextView) findCachedView(ViewIds.openVip)).setText(((TextView) findCachedView(ViewIds.price1)).getText() + "  开通VIP");
            ((LinearLayout) findCachedView(ViewIds.vipLayout1)).setSelected(true);
            ((LinearLayout) findCachedView(ViewIds.vipLayout2)).setSelected(false);
            ((LinearLayout) findCachedView(ViewIds.vipLayout3)).setSelected(false);
            ((LinearLayout) findCachedView(ViewIds.vipLayout1)).setBackgroundResource(R.mipmap.login_vip_price_check1);
            ((LinearLayout) findCachedView(ViewIds.vipLayout2)).setBackgroundResource(R.mipmap.login_vip_price_normal);
            ((LinearLayout) findCachedView(ViewIds.vipLayout3)).setBackgroundResource(R.mipmap.login_vip_price_normal);
        } else if (view.equals(findCachedView(ViewIds.vipLayout2))) {//年度选择
            curVipType = "年度会员";
            ((TextView) findCachedView(ViewIds.openVip)).setText(((TextView) findCachedView(ViewIds.price2)).getText() + "  开通VIP");
            ((LinearLayout) findCachedView(ViewIds.vipLayout1)).setSelected(false);
            ((LinearLayout) findCachedView(ViewIds.vipLayout2)).setSelected(true);
            ((LinearLayout) findCachedView(ViewIds.vipLayout3)).setSelected(false);
            ((LinearLayout) findCachedView(ViewIds.vipLayout1)).setBackgroundResource(R.mipmap.login_vip_price_normal1);
            ((LinearLayout) findCachedView(ViewIds.vipLayout2)).setBackgroundResource(R.mipmap.login_vip_price_check);
            ((LinearLayout) findCachedView(ViewIds.vipLayout3)).setBackgroundResource(R.mipmap.login_vip_price_normal);
        } else if (view.equals(findCachedView(ViewIds.vipLayout3))) {//月度选择
            curVipType = "月度会员";
            ((TextView) findCachedView(ViewIds.openVip)).setText(((TextView) findCachedView(ViewIds.price3)).getText() + "  开通VIP");
            ((LinearLayout) findCachedView(ViewIds.vipLayout1)).setSelected(false);
            ((LinearLayout) findCachedView(ViewIds.vipLayout2)).setSelected(false);
            ((LinearLayout) findCachedView(ViewIds.vipLayout3)).setSelected(true);
            ((LinearLayout) findCachedView(ViewIds.vipLayout1)).setBackgroundResource(R.mipmap.login_vip_price_normal1);
            ((LinearLayout) findCachedView(ViewIds.vipLayout2)).setBackgroundResource(R.mipmap.login_vip_price_normal);
            ((LinearLayout) findCachedView(ViewIds.vipLayout3)).setBackgroundResource(R.mipmap.login_vip_price_check);
        } else if (view.equals(findCachedView(ViewIds.openVip))) {//开通VIP
            // Users who are already VIP are stopped before any order id is created.
            if (UserSession.getInstance().isVip()) {
                showTimedErrorTip((QMUITopBarLayout) findCachedView(ViewIds.topBar), "您已经是会员了");
                return;
            }
            // The price comes from vipList, not from the displayed text, so it is the raw product
            // price without the ¥ sign. Null means prices were never loaded or no good carries
            // curVipType's name.
            String price = findPriceByVipType();
            if (TextUtils.isEmpty(price)) {
                showTimedFailTip((QMUITopBarLayout) findCachedView(ViewIds.topBar), "会员数据加载失败");
                return;
            }
            boolean wechatSelected1 = wechatSelected;
            // parseInt needs an integer string, so a price such as '9.9' throws
            // NumberFormatException. A price of 30 reaches WeChat as 3000 and Alipay as 30.
            int amount = Integer.parseInt(price);
            if (wechatSelected1) {
                payByWechat(amount * 100);
            } else {
                payByAlipay(amount);
            }
        } else if (view.equals(findCachedView(ViewIds.privacy))) {//协议页面
            PrivacyActivity.start(this, 2);
        }
    }

    private void loadVipPrices() {
        // This waiting tip is dismissed on a 200 answer or on an error.
        showTip("请稍后...");
        x query = v.p("api/queryVipPriceByKey");
        query.s("key", "YOUR_WECHAT_APP_ID");
        ((f_2) query.b(VipConfigModel.class).to(h_2.c(this))).a(new Consumer<VipConfigModel>() {
            @Override
            public final void accept(VipConfigModel apiModel) {
                int code = apiModel.getCode();
                // Only code 200 is handled; any other code leaves vipList and the price views
                // unchanged.
                if (code == 200) {
                    final Collection<VipGoodsModel> tmpList = apiModel.getObj();
                    if (!tmpList.isEmpty()) {
                        vipList.addAll(tmpList);
                        // Exactly three goods are required, one per plan slot. Any other count,
                        // like an empty list, shows the exit/retry dialog.
                        if (vipList.size() == 3) {
                            refreshPriceViews();
                        } else {
                            showLoadFailDialog();
                        }
                    } else {
                        showLoadFailDialog();
                    }
                    dismissTipDialog();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable it) {
                // Any error delivered here also ends in the exit/retry dialog.
                dismissTipDialog();
                showLoadFailDialog();
            }
        });
    }

    /**
     * Linear search by exact product name. Returns the first match's price, or null when nothing
     * matches, which vipBtnClick treats as a load failure.
     */
    private String findPriceByVipType() {
        for (int i = 0, size = vipList.size(); i < size; i++) {
            VipGoodsModel model = vipList.get(i);
            if (curVipType.equals(model.getProductName())) {
                return model.getProductPrice();
            }
        }
        return null;
    }

    /**
     * Reports the paid order so the server can upgrade the account. It sends the session user's
     * username and password, the plan code from VipTypeUtil and the order number. Both callbacks
     * keep orderNo, so every retry resubmits the same order.
     */
    private void submitVipOrder(final String orderNo) {
        x query = v.p("api/updateVip");
        query.s("appid", "YOUR_APP_ID");
        // UserSession must hold a user here, because getUser() is dereferenced without a check.
        query.s("username", UserSession.getInstance().getUser().getUsername());
        query.s("psw", UserSession.getInstance().getUser().getPassword());
        query.s("vipType", VipTypeUtil.getVipCode(curVipType));
        query.s("orderNo", orderNo);
        ((f_2) query.b(ApiModel.class).to(h_2.c(this))).a(new VipOrderCallback<ApiModel>(this, orderNo), new VipOrderErrorCallback<Throwable>(this, orderNo));
    }

    /**
     * The dialog is not cancelable, so the user has to choose exit (finish) or retry
     * (loadVipPrices again).
     */
    private void showLoadFailDialog() {
        QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(this);
        builder.setTitle("提示");
        builder.setMessage("会员数据加载失败");
        builder.setCancelable(false);
        builder.addAction("退出", new com.qmuiteam.qmui.widget.dialog.QMUIDialogAction.ActionListener() {
            @Override
            public final void onClick(QMUIDialog dialog, int index) {
                dialog.dismiss();
                finish();
            }
        });
        builder.addAction(0, "重试", 0, new com.qmuiteam.qmui.widget.dialog.QMUIDialogAction.ActionListener() {
            @Override
            public final void onClick(QMUIDialog dialog, int index) {
                dialog.dismiss();
                loadVipPrices();
            }
        });
        builder.create(R.style.QMUI_Dialog).show();
    }

    /**
     * 支付宝方式支付
     */
    private void payByAlipay(int amount) {
        // The same id goes into the signed payment parameters and, after a successful payment,
        // into submitVipOrder, so both refer to one order.
        final String orderId = generateOrderId();
        if (TextUtils.isEmpty(orderId)) {
            finish();
            Toast.makeText(this, "请重新登录", Toast.LENGTH_SHORT).show();
            return;
        }
        // The subject is the app name followed by the chosen slot's displayed plan name, for
        // example '<app name>-年度会员'. If curVipType matches none of the three names, it stays the
        // bare app name.
        String tradeNo = getString(R.string.app_name);
        if (curVipType.equals("永久会员")) {
            TextView name1 = (TextView) findCachedView(ViewIds.name1);
            tradeNo += "-" + name1.getText().toString();
        } else if (curVipType.equals("年度会员")) {
            TextView name2 = (TextView) findCachedView(ViewIds.name2);
            tradeNo += "-" + name2.getText().toString();
        } else if (curVipType.equals("月度会员")) {
            TextView name3 = (TextView) findCachedView(ViewIds.name3);
            tradeNo += "-" + name3.getText().toString();
        }
        String money = String.valueOf(amount);
        Map<String, String> params = PaySignUtils.buildParams("", true,
                App.getContext().getPackageName(), money, tradeNo, orderId);
        // The order info is the joined parameter string, then '&', then the value from
        // PaySignUtils.signParams over the same map.
        String info = PaySignUtils.joinParams(params)
                + "&" + PaySignUtils.signParams(params, "", true);
        showTip("正在支付，请稍后...");
        AlipayHelper.Builder builder = new AlipayHelper.Builder(this);
        builder.setOrderInfo(info);
        builder.setCallback(new PayCallback() {
            @Override
            public void onPayResult(String resultStatus, String msg, String extra) {
                // After success the waiting tip stays up until the order callbacks dismiss it; the
                // cancel and failure branches dismiss it here.
                if (resultStatus.equals("9000")) {//支付成功
                    submitVipOrder(orderId);
                } else if (resultStatus.equals("6001")) {//支付取消
                    dismissTipDialog();
                    showTimedFailTip((QMUITopBarLayout) findCachedView(ViewIds.topBar), "支付取消");
                } else {//其他失败
                    dismissTipDialog();
                    showTimedFailTip((QMUITopBarLayout) findCachedView(ViewIds.topBar), "支付失败");
                }
            }
        });
        builder.setShowLoading(true);
        builder.build();
    }

    /**
     * 微信方式支付
     */
    private void payByWechat(int amount) {
        final String orderId = generateOrderId();
        if (TextUtils.isEmpty(orderId)) {
            Toast.makeText(this, "请重新登录", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        WechatModel wechatModel = null;
        // The goods description is the slot's displayed plan name followed by the app name, which
        // is the reverse of the Alipay subject's order.
        switch (curVipType) {
            case "永久会员":
                wechatModel = new WechatModel(orderId, String.valueOf(amount)
                        , ((TextView) findCachedView(ViewIds.name1)).getText() + "-" + getString(R.string.app_name)
                        , getAppPackageName(), "https://www.baidu.com/");
                break;
            case "年度会员":
                wechatModel = new WechatModel(orderId, String.valueOf(amount)
                        , ((TextView) findCachedView(ViewIds.name2)).getText() + "-" + getString(R.string.app_name)
                        , getAppPackageName(), "https://www.baidu.com/");
                break;
            case "月度会员":
                wechatModel = new WechatModel(orderId, String.valueOf(amount)
                        , ((TextView) findCachedView(ViewIds.name3)).getText() + "-" + getString(R.string.app_name)
                        , getAppPackageName(), "https://www.baidu.com/");
                break;
        }
        // wechatModel stays null only when curVipType matches none of the three plan names.
        if (null == wechatModel) {
            Toast.makeText(this, "会员信息获取失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        showTip("正在支付，请稍后...");
        // Each WeChat payment restarts the order-retry budget at 3 before any submission can draw
        // on it.
        retryCount = 3;
        // The result comes back through WechatPayCallback, which switches to the UI thread and
        // submits orderId when the code is 0.
        WechatPayTools.wechatPayUnifyOrder(VipActivity.this
                , "YOUR_WECHAT_APP_ID", "YOUR_MCH_ID"
                , "YOUR_API_KEY", wechatModel
                , new WechatPayCallback(this, orderId));
    }

    /**
     * Asks PackageManager for this app's own package info and returns its packageName. On any
     * exception it logs the error and returns null, and that null is passed into WechatModel as
     * is.
     */
    private String getAppPackageName() {
        try {
            PackageInfo packageInfo = App.getContext().getPackageManager()
                    .getPackageInfo(App.getContext().getPackageName(), 0);
            return packageInfo.packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Package-level bridges: the callback and runnable classes call these static methods to reach
     * this activity's private methods and fields.
     */
    public static final void hideLoadingStatic(VipActivity activity) {
        activity.dismissTipDialog();
    }

    public static final void submitOrderStatic(VipActivity activity, String orderNo) {
        activity.submitVipOrder(orderNo);
    }

    public static final int getRetryCount(VipActivity activity) {
        return activity.retryCount;
    }

    public static final void setRetryCount(VipActivity activity, int count) {
        activity.retryCount = count;
    }

    public static final String getCurVipType(VipActivity activity) {
        return activity.curVipType;
    }

    public static final void showTopBarTip(VipActivity activity, View topBar, String tip) {
        activity.showTimedFailTip(topBar, tip);
    }

    public static final ArrayList<VipGoodsModel> getVipList(VipActivity activity) {
        return activity.vipList;
    }

    public static final void showLoadFailDialogStatic(VipActivity activity) {
        activity.showLoadFailDialog();
    }

    public static final void reloadVipPrices(VipActivity activity) {
        activity.loadVipPrices();
    }

    public static final void onVipOpenSuccessStatic(VipActivity activity, User user) {
        activity.onVipOpenSuccess(user);
    }

    public static final void refreshPriceViewsStatic(VipActivity activity) {
        activity.refreshPriceViews();
    }

    /**
     * The common end point for a confirmed order and for the fallback after retries run out. It
     * saves the given user, turns ads off through AdConfig.adsEnabled, and returns RESULT_OK
     * before finishing.
     */
    private void onVipOpenSuccess(User user) {
        Toast.makeText(this, "会员开通成功", Toast.LENGTH_SHORT).show();
        UserSession.getInstance().saveUser(user);
        AdConfig.adsEnabled = false;
        setResult(Activity.RESULT_OK);
        finish();
    }

    @SuppressLint("SetTextI18n")
    private void refreshPriceViews() {
        // Fills each slot by product name: 永久会员 goes to slot 1, 年度会员 to slot 2 and 月度会员 to slot 3.
        // Goods with a null or different name are skipped, and a price '68' is shown as '¥68'.
        for (int i = 0, size = vipList.size(); i < size; i++) {
            VipGoodsModel model = vipList.get(i);
            String name = model.getProductName();
            if (null == name) {
                continue;
            }
            switch (name) {
                case "年度会员":
                    TextView name2 = (TextView) findCachedView(ViewIds.name2);
                    name2.setText(model.getProductName());
                    TextView price2 = (TextView) findCachedView(ViewIds.price2);
                    price2.setText("¥" + model.getProductPrice());
                    TextView originalPrice2 = (TextView) findCachedView(ViewIds.originalPrice2);
                    originalPrice2.setText("¥" + model.getProductOriginalPrice());
                    break;
                case "月度会员":
                    TextView name3 = (TextView) findCachedView(ViewIds.name3);
                    name3.setText(model.getProductName());
                    TextView price3 = (TextView) findCachedView(ViewIds.price3);
                    price3.setText("¥" + model.getProductPrice());
                    TextView originalPrice3 = (TextView) findCachedView(ViewIds.originalPrice3);
                    originalPrice3.setText("¥" + model.getProductOriginalPrice());
                    break;
                case "永久会员":
                    TextView name1 = (TextView) findCachedView(ViewIds.name1);
                    name1.setText(model.getProductName());
                    TextView price1 = (TextView) findCachedView(ViewIds.price1);
                    price1.setText("¥" + model.getProductPrice());
                    TextView originalPrice1 = (TextView) findCachedView(ViewIds.originalPrice1);
                    originalPrice1.setText("¥" + model.getProductOriginalPrice());
                    break;
            }
        }
        // Runs after the slots are filled, so the button shows the selected plan's new price text.
        switch (curVipType) {
            case "永久会员":
                ((TextView) findCachedView(ViewIds.openVip)).setText(((TextView) findCachedView(ViewIds.price1)).getText() + "  开通VIP");
                break;
            case "年度会员":
                ((TextView) findCachedView(ViewIds.openVip)).setText(((TextView) findCachedView(ViewIds.price2)).getText() + "  开通VIP");
                break;
            case "月度会员":
                ((TextView) findCachedView(ViewIds.openVip)).setText(((TextView) findCachedView(ViewIds.price3)).getText() + "  开通VIP");
                break;
        }
    }

    /**
     * Caches findViewById results by id in a map created on first use. A null result is stored
     * too, but because get then returns null, the next call searches again.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    /**
     * A raw map from Integer id to View, shared by every findCachedView call.
     */
    private HashMap viewCache;
}
