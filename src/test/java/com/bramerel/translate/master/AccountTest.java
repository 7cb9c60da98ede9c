/*
 * Robolectric tests that drive the account screens end to end against a local server started by
 * TestSupport. They cover registering, logging out, logging in with a password, changing the
 * password, deleting the account and WeChat login. Every test starts and ends logged out through
 * the shared UserSession singleton, so one test's login cannot leak into the next. The helpers at
 * the bottom fill a form, tick the agreement row and press submit; the test then waits for the
 * screen to finish or for a dialog text.
 */
package com.bramerel.translate.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.bramerel.translate.master.account.UserSession;
import com.bramerel.translate.master.loginAndVip.ui.ChangePasswordActivity;
import com.bramerel.translate.master.loginAndVip.ui.LoginActivity;
import com.bramerel.translate.master.loginAndVip.ui.RegisterActivity;
import com.bramerel.translate.master.loginAndVip.ui.UserActivity;
import com.bramerel.translate.master.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
        UserSession.getInstance().logout();
    }

    @After
    public void tearDown() {
        UserSession.getInstance().logout();
    }

    @Test
    public void registerLogoutThenPasswordLoginClosesBoth() {
        String name = uniqueName();
        RegisterActivity register = register(name, "secret1", "secret1");
        // Registration is answered asynchronously, so the test polls until the screen finishes
        // instead of checking right after the tap.
        TestSupport.await(register::isFinishing);
        assertEquals("注册成功~", ShadowToast.getTextOfLatestToast());
        assertEquals(name, UserSession.getInstance().getUser().getUsername());

        UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
        assertEquals(name, ((TextView) user.findViewById(R.id.username)).getText().toString());
        assertEquals("未开通会员", ((TextView) user.findViewById(R.id.vipState)).getText().toString());
        // Logging out takes effect at once, with no wait.
        user.findViewById(R.id.loginOut).performClick();
        assertFalse(UserSession.getInstance().isLoggedIn());

        RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        TestSupport.findText(again.getWindow().getDecorView(), "密码登录").performClick();
        // The register screen opens the login screen for a result, and that intent is passed on so
        // LoginActivity is built as the screen that was started.
        Intent toLogin = shadowOf(again).getNextStartedActivityForResult().intent;
        LoginActivity login = login(name, "secret1", toLogin);
        TestSupport.await(login::isFinishing);
        assertEquals(name, UserSession.getInstance().getUser().getUsername());
        // Returning RESULT_OK to the register screen shows that a successful login also closes the
        // register screen that opened it.
        shadowOf(again).receiveResult(toLogin, Activity.RESULT_OK, null);
        assertTrue(again.isFinishing());
    }

    @Test
    public void registerRefusesShortPasswordMismatchAndExistingAccount() {
        String name = uniqueName();
        // The length rule is checked first: 12345 and 54321 also differ, yet the tip is about
        // length.
        RegisterActivity shortPassword = register(name, "12345", "54321");
        assertTrue(TestSupport.dialogText().equals("密码的长度不能少于6个字符"));
        RegisterActivity mismatch = register(name, "secret1", "secret2");
        assertTrue(TestSupport.dialogText().equals("密码不一致"));
        // a second tip within the second: both are gone a second later
        mismatch.findViewById(R.id.registerBtn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertFalse(TestSupport.showing("密码不一致"));
        assertFalse(shortPassword.isFinishing() || mismatch.isFinishing());

        // Registers the name for real so the next attempt hits an existing account; logout follows
        // because a successful registration leaves the user logged in.
        TestSupport.await(register(name, "secret1", "secret1")::isFinishing);
        UserSession.getInstance().logout();
        RegisterActivity taken = register(name, "secret1", "secret1");
        // a second tap before the answer: no waiting tip is left once both are answered
        taken.findViewById(R.id.registerBtn).performClick();
        TestSupport.await(() -> TestSupport.dialogText().equals("账号已存在") && !TestSupport.showing("请稍后..."));
        assertFalse(taken.isFinishing());
    }

    @Test
    public void changedPasswordMakesOldOneFailWithServerMessage() {
        String name = uniqueName();
        // The change screen relies on the session left by this registration.
        TestSupport.await(register(name, "secret1", "secret1")::isFinishing);
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        ((EditText) change.findViewById(R.id.et_password)).setText("secret1");
        ((EditText) change.findViewById(R.id.et_password1)).setText("secret2");
        ((EditText) change.findViewById(R.id.et_password2)).setText("secret2");
        change.findViewById(R.id.btn_confirm).performClick();
        TestSupport.await(change::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

        LoginActivity old = login(name, "secret1", null);
        // The wrong-password message comes from the server, so the test waits for it rather than
        // asserting at once.
        TestSupport.await(() -> TestSupport.dialogText().equals("密码错误"));
        assertFalse(old.isFinishing());
        // The new password logs in, showing the change reached the server.
        TestSupport.await(login(name, "secret2", null)::isFinishing);
    }

    @Test
    public void deletedAccountCannotLogIn() {
        String name = uniqueName();
        TestSupport.await(register(name, "secret1", "secret1")::isFinishing);
        UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
        user.findViewById(R.id.cancelAccount).performClick();
        // The account is deleted only after the confirmation dialog's button is pressed.
        TestSupport.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "注销").performClick();
        TestSupport.await(user::isFinishing);
        assertFalse(UserSession.getInstance().isLoggedIn());

        LoginActivity login = login(name, "secret1", null);
        // Logging in after deletion yields the account-missing message and keeps the screen open.
        TestSupport.await(() -> TestSupport.dialogText().equals("账号不存在"));
        assertFalse(login.isFinishing());
    }

    @Test
    public void wechatLoginRegistersThenLogsInAgain() {
        // With no WeChat package installed, tapping WeChat login shows a failure tip at once.
        RegisterActivity absent = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        absent.findViewById(R.id.agreeLayout).performClick();
        absent.findViewById(R.id.wechatLogin).performClick();
        assertTrue(TestSupport.dialogText().equals("登录失败"));

        // Adding a package named com.tencent.mm to the shadow package manager makes the app treat
        // WeChat as installed.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        // Both rounds send the same code, which is what lets the second round find the account the
        // first round created.
        String code = uniqueName();
        // The first round registers the openid; the second finds it taken (code 1) and logs in.
        for (int round = 0; round < 2; round++) {
            UserSession.getInstance().logout();
            RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
            register.findViewById(R.id.agreeLayout).performClick();
            register.findViewById(R.id.wechatLogin).performClick();
            // Building WXEntryActivity with the prepared answer plays the part of WeChat returning
            // to the app; its onResp hands the code to the pending login.
            Robolectric.buildActivity(WXEntryActivity.class, wechatAnswer(code)).setup();
            TestSupport.await(register::isFinishing);
            assertEquals("登录成功~", ShadowToast.getTextOfLatestToast());
            // The session records login type 2 after a WeChat login in both rounds.
            assertEquals("2", UserSession.getInstance().getUser().getLoginType());
        }
        UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
        assertTrue(((TextView) user.findViewById(R.id.nick)).getText().toString().startsWith("微信用户"));
    }

    // What the WeChat app sends back to the app's WXEntryActivity after the user agrees.
    private static Intent wechatAnswer(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = code;
        Bundle bundle = new Bundle();
        // The response is written into the bundle that the SDK reads back in handleIntent.
        resp.toBundle(bundle);
        String content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        int version = com.tencent.mm.opensdk.constants.Build.SDK_INT;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class);
        intent.putExtras(bundle);
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        intent.putExtra("_mmessage_content", content);
        intent.putExtra("_mmessage_sdkVersion", version);
        intent.putExtra("_mmessage_appPackage", "com.tencent.mm");
        intent.putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, version, "com.tencent.mm"));
        intent.putExtra("_wxapi_command_type", 1);
        return intent;
    }

    private static String uniqueName() {
        // Base-36 nanoTime gives a short name that differs on each call, so each test gets an
        // account the server has not seen before.
        return "u" + Long.toString(System.nanoTime(), 36);
    }

    private static RegisterActivity register(String name, String password, String confirm) {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_account)).setText(name);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        ((EditText) activity.findViewById(R.id.et_password1)).setText(confirm);
        // Tapping the agreement row ticks it before the submit button is pressed.
        activity.findViewById(R.id.agreeLayout).performClick();
        activity.findViewById(R.id.registerBtn).performClick();
        return activity;
    }

    private static LoginActivity login(String name, String password, Intent intent) {
        // The intent may be null; only the test that continues from the register screen passes the
        // one that screen started.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.et_account)).setText(name);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.agreeLayout).performClick();
        activity.findViewById(R.id.loginBtn).performClick();
        return activity;
    }
}
