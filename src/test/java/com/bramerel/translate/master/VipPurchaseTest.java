package com.bramerel.translate.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Paint;
import android.widget.TextView;

import com.bramerel.translate.master.account.UserSession;
import com.bramerel.translate.master.ads.AdConfig;
import com.bramerel.translate.master.baidu.Md5Util;
import com.bramerel.translate.master.loginAndVip.model.ApiModel;
import com.bramerel.translate.master.loginAndVip.model.User;
import com.bramerel.translate.master.loginAndVip.ui.VipActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;

import k.f.i.v;
import standin.server.Billing;

@RunWith(RobolectricTestRunner.class)
public class VipPurchaseTest {
    private boolean adsEnabled;
    private String host;

    @Before
    public void setUp() {
        TestSupport.startServer();
        host = System.getProperty("api.host");
        adsEnabled = AdConfig.adsEnabled;
        UserSession.getInstance().logout();
    }

    @After
    public void tearDown() {
        System.setProperty("api.host", host);
        AdConfig.adsEnabled = adsEnabled;
        UserSession.getInstance().logout();
    }

    // Registers through the server's route as RegisterActivity does and saves the user as it does.
    private static void registerUser() {
        String md5 = Md5Util.md5String("secret1");
        ApiModel answer = v.p("api/doRegister").s("appid", "YOUR_API_APP_ID").s("username", "u" + System.nanoTime())
                .s("pwd", md5).s("loginType", "1").b(ApiModel.class).blockingFirst();
        User user = answer.getObj();
        user.setPassword(md5);
        UserSession.getInstance().saveUser(user);
    }

    private static VipActivity openWithPrices() {
        VipActivity activity = Robolectric.buildActivity(VipActivity.class).setup().get();
        TestSupport.await(() -> text(activity, R.id.price1).length() > 0);
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void pay(VipActivity activity, String expectedTip) {
        activity.findViewById(R.id.openVip).performClick();
        TestSupport.await(() -> TestSupport.dialogText().contains(expectedTip));
    }

    @Test
    public void pageShowsThreePlansFromServerAndChoiceSetsOpenButton() {
        VipActivity activity = openWithPrices();
        assertEquals("永久会员 ¥98 ¥198", text(activity, R.id.name1) + " " + text(activity, R.id.price1) + " " + text(activity, R.id.originalPrice1));
        assertEquals("年度会员 ¥68 ¥128", text(activity, R.id.name2) + " " + text(activity, R.id.price2) + " " + text(activity, R.id.originalPrice2));
        assertEquals("月度会员 ¥18 ¥30", text(activity, R.id.name3) + " " + text(activity, R.id.price3) + " " + text(activity, R.id.originalPrice3));
        TextView original = activity.findViewById(R.id.originalPrice2);
        assertTrue((original.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("¥98  开通VIP", text(activity, R.id.openVip));
        activity.findViewById(R.id.vipLayout3).performClick();
        assertEquals("¥18  开通VIP", text(activity, R.id.openVip));
        assertTrue(activity.findViewById(R.id.vipLayout3).isSelected());
    }

    @Test
    public void unpaidWechatAndAlipayLeaveUserWithoutVip() {
        registerUser();
        VipActivity activity = openWithPrices();
        pay(activity, "支付失败");
        activity.vipBtnClick(activity.findViewById(R.id.payAli));
        pay(activity, "支付取消");
        assertFalse(UserSession.getInstance().isVip());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void paidAlipaySubmitsOrderAndMakesUserVip() {
        registerUser();
        VipActivity activity = openWithPrices();
        activity.findViewById(R.id.vipLayout2).performClick();
        activity.vipBtnClick(activity.findViewById(R.id.payAli));
        Billing.payNext();
        activity.findViewById(R.id.openVip).performClick();
        TestSupport.await(activity::isFinishing);
        User user = UserSession.getInstance().getUser();
        assertTrue(UserSession.getInstance().isVip());
        assertEquals("1", user.getVipType());
        assertTrue(Billing.isPaid(user.getOrderNo()));
        assertFalse(AdConfig.adsEnabled);
    }

    @Test
    public void priceLoadFailureOffersRetry() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("api.host", "http://127.0.0.1:" + socket.getLocalPort());
        }
        VipActivity activity = Robolectric.buildActivity(VipActivity.class).setup().get();
        TestSupport.await(() -> TestSupport.dialogText().contains("会员数据加载失败"));
        assertTrue(TestSupport.dialogText().contains("重试"));
        System.setProperty("api.host", host);
        TestSupport.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "重试").performClick();
        TestSupport.await(() -> text(activity, R.id.price1).length() > 0);
    }
}
