/*
 * A registration screen with two routes. In the first, a typed account and password are checked
 * locally and posted to api/doRegister. In the second, a WeChat authorization code is exchanged
 * for a token and a profile, and the user is then registered under the openid. Both routes succeed
 * the same way: the returned User is saved with the MD5 password in UserSession, a UserEvent is
 * posted on the default EventBus, VipActivity opens if the screen was started for a purchase and
 * the user is not VIP, and the screen finishes. All clicks arrive at registerBtnClick, and every
 * error tip is anchored to agreeLayout.
 */
package com.bramerel.translate.master.loginAndVip.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;

import com.bramerel.translate.master.App;
import com.bramerel.translate.master.R;
import com.bramerel.translate.master.ViewIds;
import com.bramerel.translate.master.baidu.Md5Util;
import com.bramerel.translate.master.account.UserSession;
import com.bramerel.translate.master.account.WechatLogin;
import com.bramerel.translate.master.activity.PrivacyActivity;
import com.bramerel.translate.master.base.BaseActivity;
import com.bramerel.translate.master.loginAndVip.model.ApiModel;
import com.bramerel.translate.master.loginAndVip.model.User;
import com.bramerel.translate.master.loginAndVip.model.UserEvent;
import com.bramerel.translate.master.loginAndVip.wechatpay.WechatLoginModel;
import com.bramerel.translate.master.loginAndVip.wechatpay.WechatUserInfo;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.f_2;
import com.rxjava.rxlife.h_2;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.rxjava3.functions.Consumer;

import kotlin.Pair;
import kotlin.TuplesKt;

import java.util.Arrays;
import java.util.HashMap;

import k.f.i.x;

public final class RegisterActivity extends BaseActivity {
    /**
     * Map from view id to view, created on first use by findCachedView and never cleared; a stored
     * null reads as a miss, so that id is looked up again on the next call.
     */
    private HashMap viewCache;
    /**
     * True when the screen was launched with the isBuy extra. It is set at the end of initView and
     * read by each success handler and by the password login button.
     */
    private boolean buyFlag;
    /**
     * Single holder of the static start helper; its constructor is private, so this is the only
     * instance.
     */
    public static final Launcher Companion = new Launcher();

    public static final class Launcher {
        private Launcher() {
        }

        /**
         * Opens RegisterActivity with the boolean passed under the "isBuy" key; a null context is
         * silently ignored and nothing starts.
         */
        public final void start(Context context, boolean isBuy) {
            if (context != null) {
                org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(context, RegisterActivity.class, new Pair[]{TuplesKt.to("isBuy", Boolean.valueOf(isBuy))});
            }
        }
    }

    @Override // com.bramerel.translate.master.base.BaseActivity
    protected int getLayoutId() {
        return R.layout.login_activity_register;
    }

    /**
     * Sets up the top bar buttons, the result launcher and WeChat app registration, then reads
     * buyFlag. The launcher is registered here rather than in a click listener because the
     * Activity Result API rejects registrations made once the activity has started.
     */
    @Override // com.bramerel.translate.master.base.BaseActivity
    protected void initView() {
        ((QMUITopBarLayout) findCachedView(ViewIds.topbar)).addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View it) {
                RegisterActivity.this.finish();
            }
        });
        ((QMUITopBarLayout) findCachedView(ViewIds.topbar)).setBottomDividerAlpha(0);
        // Closes this screen as well when the password login screen finishes with RESULT_OK
        final androidx.activity.result.ActivityResultLauncher<Intent> loginLauncher = registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<androidx.activity.result.ActivityResult>() {
            @Override
            public final void onActivityResult(androidx.activity.result.ActivityResult result) {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    RegisterActivity.this.finish();
                }
            }
        });
        // Right-hand text button labelled "password login"; it opens LoginActivity through
        // loginLauncher, so a successful login there also closes this screen.
        Button loginButton = ((QMUITopBarLayout) findCachedView(ViewIds.topbar)).addRightTextButton("密码登录", R.id.top_bar_right_text);
        loginButton.setTextColor(Color.parseColor("#212832"));
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View it) {
                Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                // Read when clicked, after initView has already assigned buyFlag, so the login
                // screen gets the same purchase intent and can make the same VIP decision.
                intent.putExtra("isBuy", RegisterActivity.this.buyFlag);
                loginLauncher.launch(intent);
            }
        });
        // Registers the app with the WeChat SDK on screen setup; startWechatLogin later
        // initialises WechatLogin with the same app id.
        WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false).registerApp("YOUR_WECHAT_APP_ID");
        // Assigned last, which is fine because every listener above reads buyFlag only when it
        // fires.
        this.buyFlag = getIntent().getBooleanExtra("isBuy", false);
    }

    /**
     * Returns the view for id and calls findViewById only on a cache miss. For example, initView
     * asks for topbar four times, but only the first call searches the hierarchy and the other
     * three return the stored instance.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view != null) {
            return view;
        }
        View foundView = findViewById(id);
        this.viewCache.put(Integer.valueOf(id), foundView);
        return foundView;
    }

    @Override // com.bramerel.translate.master.base.BaseActivity
    protected boolean isLightStatusBar() {
        return true;
    }

    /**
     * Runs the checks in a fixed order: account present, account at least 6 chars, password
     * present, password at least 6 chars, confirmation equal, agreement ticked. The first failure
     * shows its own tip and returns, so only one message ever appears. Example: account "abc12" (5
     * chars) stops at the length check before the password is even read. Text is not trimmed, so
     * spaces count toward the lengths.
     */
    private final void validateAndRegister() {
        EditText accountEdit = (EditText) findCachedView(ViewIds.et_account);
        String account = accountEdit.getText().toString();
        if (account.length() == 0) {
            showTimedErrorTip(findCachedView(ViewIds.agreeLayout), "请输入账号");
            return;
        }
        if (account.length() < 6) {
            showTimedErrorTip(findCachedView(ViewIds.agreeLayout), "账号的长度不能少于6个字符");
            return;
        }
        EditText passwordEdit = (EditText) findCachedView(ViewIds.et_password);
        String password = passwordEdit.getText().toString();
        if (password.length() == 0) {
            showTimedErrorTip(findCachedView(ViewIds.agreeLayout), "请输入密码");
            return;
        }
        if (password.length() < 6) {
            showTimedErrorTip(findCachedView(ViewIds.agreeLayout), "密码的长度不能少于6个字符");
            return;
        }
        EditText passwordConfirmEdit = (EditText) findCachedView(ViewIds.et_password1);
        // Exact, case-sensitive comparison of the two raw field texts; "Secret1" against "secret1"
        // is rejected.
        if (!password.equals(passwordConfirmEdit.getText().toString())) {
            showTimedErrorTip(findCachedView(ViewIds.agreeLayout), "密码不一致");
            return;
        }
        ImageView agreeView = (ImageView) findCachedView(ViewIds.agree);
        // The agreement state is the selected flag of the agree ImageView, toggled by tapping
        // agreeLayout in registerBtnClick.
        if (agreeView.isSelected()) {
            registerWithAccount(account, password);
        } else {
            showTimedErrorTip(findCachedView(ViewIds.agreeLayout), "请阅读并勾选用户协议");
        }
    }

    /**
     * First network step of the WeChat route: exchanges the authorization code for openid and
     * access_token, then hands both to requestWechatUserInfo. The "logging in" tip shown here
     * stays open through the following requests until a later step dismisses it. A failure here
     * dismisses it and shows a retry message.
     */
    private final void requestWechatToken(String code) {
        showTip("正在登录...");
        // Fills the appid, secret and code placeholders in that order; Arrays.copyOf with the same
        // length 3 just passes a three-element copy as the varargs array.
        String url = String.format("https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code", Arrays.copyOf(new Object[]{"YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET", code}, 3));
        ((f_2) k.f.i.v.k(url).b(WechatLoginModel.class).to(h_2.c(this))).a(new Consumer<WechatLoginModel>() {
            @Override
            public final void accept(WechatLoginModel wechatLoginModel) {
                RegisterActivity.this.requestWechatUserInfo(wechatLoginModel.openid, wechatLoginModel.access_token);
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable throwable) {
                RegisterActivity.this.dismissTipDialog();
                RegisterActivity.this.showTimedErrorTip(RegisterActivity.this.findCachedView(ViewIds.agreeLayout), "登录失败，请重试");
            }
        });
    }

    /**
     * Second WeChat step: fetches the user profile in Chinese using the token and openid. The
     * response counts as a failure only when errcode is non-empty; a null or empty errcode passes
     * the profile on to registerWithWechat with the tip still showing.
     */
    private final void requestWechatUserInfo(String openid, String accessToken) {
        String url = String.format("https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s&lang=zh_CN", Arrays.copyOf(new Object[]{accessToken, openid}, 2));
        ((f_2) k.f.i.v.k(url).b(WechatUserInfo.class).to(h_2.c(this))).a(new Consumer<WechatUserInfo>() {
            @Override
            public final void accept(WechatUserInfo wechatUserInfo) {
                CharSequence errcode = wechatUserInfo.errcode;
                // Example: errcode null or "" skips this block and registration continues; any
                // non-empty value stops the chain with a retry tip.
                if (errcode != null) {
                    if (errcode.length() != 0) {
                        RegisterActivity.this.dismissTipDialog();
                        RegisterActivity.this.showTimedErrorTip(RegisterActivity.this.findCachedView(ViewIds.agreeLayout), "登录失败，请重试");
                        return;
                    }
                }
                RegisterActivity.this.registerWithWechat(wechatUserInfo);
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable throwable) {
                RegisterActivity.this.dismissTipDialog();
                RegisterActivity.this.showTimedErrorTip(RegisterActivity.this.findCachedView(ViewIds.agreeLayout), "登录失败，请重试");
            }
        });
    }

    /**
     * Called only as the fallback from registerWithWechat when the account already exists. It
     * shows no tip of its own and relies on the one opened in requestWechatToken, which its
     * response handler dismisses first. Success handling matches registration; a request error
     * shows "login failed".
     */
    private final void loginWithAccount(String username, String password) {
        final String md5 = Md5Util.md5String(password);
        x request = k.f.i.v.p("api/dologin");
        request.s("appid", "YOUR_API_APP_ID");
        request.s("username", username);
        request.s("pwd", md5);
        ((f_2) request.b(ApiModel.class).to(h_2.c(this))).a(new Consumer<ApiModel>() {
            @Override
            public final void accept(ApiModel apiModel) {
                RegisterActivity.this.dismissTipDialog();
                // Code 200 is success; any other code shows the server's msg if it is non-empty,
                // otherwise a generic network error.
                if (apiModel.getCode() == 200) {
                    Toast.makeText(RegisterActivity.this, "登录成功~", Toast.LENGTH_SHORT).show();
                    User user = apiModel.getObj();
                    // The saved User carries the MD5 hash rather than the raw password that was
                    // passed in.
                    user.setPassword(md5);
                    UserSession.getInstance().saveUser(user);
                    org.greenrobot.eventbus.EventBus.getDefault().post(new UserEvent());
                    // VipActivity opens only if the screen was started for a purchase and isVip is
                    // 0. finish() runs in every success case, so the VIP screen replaces this one
                    // rather than stacking above it.
                    if (RegisterActivity.this.buyFlag && user.getIsVip() == 0) {
                        org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(RegisterActivity.this, VipActivity.class, new Pair[0]);
                    }
                    RegisterActivity.this.finish();
                } else if (TextUtils.isEmpty(apiModel.getMsg())) {
                    RegisterActivity.this.showTimedErrorTip(RegisterActivity.this.findCachedView(ViewIds.agreeLayout), "网络异常，请重试！");
                } else {
                    RegisterActivity.this.showTimedErrorTip(RegisterActivity.this.findCachedView(ViewIds.agreeLayout), apiModel.getMsg());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable throwable) {
                RegisterActivity.this.dismissTipDialog();
                RegisterActivity.this.showTimedErrorTip(RegisterActivity.this.findCachedView(ViewIds.agreeLayout), "登录失败");
            }
        });
    }

    /**
     * Registers an account-typed user: loginType "1" plus the app's package name from App's
     * context. Code 1 means the account already exists and only shows that message. Unlike the
     * WeChat route, there is no fallback login here.
     */
    private final void registerWithAccount(String username, String password) {
        showTip("请稍后...");
        final String md5 = Md5Util.md5String(password);
        x request = k.f.i.v.p("api/doRegister");
        request.s("appid", "YOUR_API_APP_ID");
        request.s("username", username);
        request.s("pwd", md5);
        request.s("loginType", "1");
        Application context = App.getContext();
        request.s("packageName", context.getPackageName());
        ((f_2) request.b(ApiModel.class).to(h_2.c(this))).a(new Consumer<ApiModel>() {
            @Override
            public final void accept(ApiModel apiModel) {
                // Dismissed before branching, so every server response closes the "please wait"
                // tip.
                RegisterActivity.this.dismissTipDialog();
                if (apiModel.getCode() == 200) {
                    Toast.makeText(RegisterActivity.this, "注册成功~", Toast.LENGTH_SHORT).show();
                    User user = apiModel.getObj();
                    user.setPassword(md5);
                    UserSession.getInstance().saveUser(user);
                    org.greenrobot.eventbus.EventBus.getDefault().post(new UserEvent());
                    if (RegisterActivity.this.buyFlag && user.getIsVip() == 0) {
                        org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(RegisterActivity.this, VipActivity.class, new Pair[0]);
                    }
                    RegisterActivity.this.finish();
                } else if (apiModel.getCode() == 1) {
                    RegisterActivity.this.showTimedErrorTip(RegisterActivity.this.findCachedView(ViewIds.agreeLayout), "账号已存在");
                } else if (TextUtils.isEmpty(apiModel.getMsg())) {
                    RegisterActivity.this.showTimedErrorTip(RegisterActivity.this.findCachedView(ViewIds.agreeLayout), "网络异常，请重试！");
                } else {
                    RegisterActivity.this.showTimedErrorTip(RegisterActivity.this.findCachedView(ViewIds.agreeLayout), apiModel.getMsg());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable throwable) {
                RegisterActivity.this.dismissTipDialog();
                RegisterActivity.this.showTimedErrorTip(RegisterActivity.this.findCachedView(ViewIds.agreeLayout), "网络异常，请重试！");
            }
        });
    }

    /**
     * Registers a WeChat user with the openid as username, its MD5 as pwd, loginType "2" and the
     * WeChat nickname. Code 1 (already registered) switches to loginWithAccount with the openid
     * instead of reporting an error.
     */
    private final void registerWithWechat(final WechatUserInfo wechatUserInfo) {
        final String md5 = Md5Util.md5String(wechatUserInfo.openid);
        x request = k.f.i.v.p("api/doRegister");
        request.s("appid", "YOUR_API_APP_ID");
        request.s("username", wechatUserInfo.openid);
        request.s("pwd", md5);
        request.s("loginType", "2");
        request.s("nickName", wechatUserInfo.nickname);
        Application context = App.getContext();
        request.s("packageName", context.getPackageName());
        ((f_2) request.b(ApiModel.class).to(h_2.c(this))).a(new Consumer<ApiModel>() {
            @Override
            public final void accept(ApiModel apiModel) {
                // Unlike registerWithAccount, dismissal happens inside each branch, so the tip
                // stays visible while the fallback login for code 1 runs.
                if (apiModel.getCode() == 200) {
                    RegisterActivity.this.dismissTipDialog();
                    Toast.makeText(RegisterActivity.this, "登录成功~", Toast.LENGTH_SHORT).show();
                    User user = apiModel.getObj();
                    user.setPassword(md5);
                    UserSession.getInstance().saveUser(user);
                    org.greenrobot.eventbus.EventBus.getDefault().post(new UserEvent());
                    if (RegisterActivity.this.buyFlag && user.getIsVip() == 0) {
                        org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(RegisterActivity.this, VipActivity.class, new Pair[0]);
                    }
                    RegisterActivity.this.finish();
                } else if (apiModel.getCode() == 1) {
                    // Account already exists: log in with the openid as both user name and password
                    String openid = wechatUserInfo.openid;
                    // Trace: loginWithAccount(openid, openid) computes Md5Util.md5String(openid),
                    // the same value as md5 above, so the login sends the pwd used at
                    // registration.
                    String password = wechatUserInfo.openid;
                    RegisterActivity.this.loginWithAccount(openid, password);
                } else {
                    // Any other code closes the tip and shows the server msg if present, otherwise
                    // a generic network error.
                    RegisterActivity.this.dismissTipDialog();
                    if (TextUtils.isEmpty(apiModel.getMsg())) {
                        RegisterActivity.this.showTimedErrorTip(RegisterActivity.this.findCachedView(ViewIds.agreeLayout), "网络异常，请重试！");
                    } else {
                        RegisterActivity.this.showTimedErrorTip(RegisterActivity.this.findCachedView(ViewIds.agreeLayout), apiModel.getMsg());
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable throwable) {
                RegisterActivity.this.dismissTipDialog();
                RegisterActivity.this.showTimedErrorTip(RegisterActivity.this.findCachedView(ViewIds.agreeLayout), "网络异常，请重试！");
            }
        });
    }

    /**
     * Refuses to start until the agreement box is ticked, then initialises WechatLogin on every
     * call and starts authorization. The code received in onSuccess feeds requestWechatToken.
     * Cancel and failure only show a tip, because no dialog has been opened yet at this point.
     */
    private final void startWechatLogin() {
        ImageView agreeView = (ImageView) findCachedView(ViewIds.agree);
        if (!agreeView.isSelected()) {
            showTimedErrorTip(findCachedView(ViewIds.agreeLayout), "请阅读并勾选用户协议");
            return;
        }
        WechatLogin.init(this, "YOUR_WECHAT_APP_ID");
        WechatLogin.getInstance().login(new WechatLogin.LoginCallback() {
            @Override // com.bramerel.translate.master.account.WechatLogin.LoginCallback
            public void onCancel() {
                RegisterActivity.this.showTimedErrorTip(RegisterActivity.this.findCachedView(ViewIds.agreeLayout), "用户取消");
            }

            @Override // com.bramerel.translate.master.account.WechatLogin.LoginCallback
            public void onFailure() {
                RegisterActivity.this.showTimedErrorTip(RegisterActivity.this.findCachedView(ViewIds.agreeLayout), "登录失败");
            }

            @Override // com.bramerel.translate.master.account.WechatLogin.LoginCallback
            public void onSuccess(String code) {
                RegisterActivity.this.requestWechatToken(code);
            }
        });
    }

    /**
     * A single public click handler taking the clicked View. It compares the clicked view by
     * identity against cached views in turn; the first match runs and views that match none are
     * ignored.
     */
    public final void registerBtnClick(View view) {
        if (view == findCachedView(ViewIds.passwordOp)) {
            QMUIAlphaImageButton passwordOp = (QMUIAlphaImageButton) findCachedView(ViewIds.passwordOp);
            // Selected means the password is visible: HideReturnsTransformationMethod shows the
            // plain text and PasswordTransformationMethod masks it. The call after this branch
            // moves the cursor to the end of the text.
            passwordOp.setSelected(!passwordOp.isSelected());
            if (passwordOp.isSelected()) {
                passwordOp.setImageResource(R.mipmap.login_password_show);
                EditText passwordEdit = (EditText) findCachedView(ViewIds.et_password);
                passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                passwordOp.setImageResource(R.mipmap.login_password_hide);
                EditText passwordEdit = (EditText) findCachedView(ViewIds.et_password);
                passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            ((EditText) findCachedView(ViewIds.et_password)).setSelection(((EditText) findCachedView(ViewIds.et_password)).length());
        } else if (view == findCachedView(ViewIds.password1Op)) {
            // Same toggle for the confirmation field, with its own selected state, so each field
            // can be shown or hidden on its own.
            QMUIAlphaImageButton password1Op = (QMUIAlphaImageButton) findCachedView(ViewIds.password1Op);
            password1Op.setSelected(!password1Op.isSelected());
            if (password1Op.isSelected()) {
                password1Op.setImageResource(R.mipmap.login_password_show);
                EditText passwordConfirmEdit = (EditText) findCachedView(ViewIds.et_password1);
                passwordConfirmEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                password1Op.setImageResource(R.mipmap.login_password_hide);
                EditText passwordConfirmEdit = (EditText) findCachedView(ViewIds.et_password1);
                passwordConfirmEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            ((EditText) findCachedView(ViewIds.et_password1)).setSelection(((EditText) findCachedView(ViewIds.et_password1)).length());
        } else if (view == findCachedView(ViewIds.registerBtn)) {
            validateAndRegister();
        } else if (view == findCachedView(ViewIds.wechatLogin)) {
            startWechatLogin();
        } else if (view == findCachedView(ViewIds.agreeLayout)) {
            ImageView agreeView = (ImageView) findCachedView(ViewIds.agree);
            // The checkbox image follows the selected state, and that state is what
            // validateAndRegister and startWechatLogin check before proceeding.
            agreeView.setSelected(!agreeView.isSelected());
            agreeView.setImageResource(agreeView.isSelected() ? R.mipmap.login_checkbox_sel : R.mipmap.login_checkbox_nor);
        } else if (view == findCachedView(ViewIds.userAgreement)) {
            // The user agreement link passes 1 to PrivacyActivity.start, and the privacy policy
            // link below passes 0.
            PrivacyActivity.start(this, 1);
        } else if (view == findCachedView(ViewIds.privacyPolicy)) {
            PrivacyActivity.start(this, 0);
        }
    }

    /**
     * Static entry point that forwards to Companion, so a null context is ignored here too.
     */
    public static final void start(Context context, boolean isBuy) {
        Companion.start(context, isBuy);
    }
}
