/*
 * Drives a login screen that reads an account and a password and checks them in order. Once the
 * agreement checkbox is ticked, it sends a login request carrying the hashed password. On a 200
 * response it saves the user to UserSession, posts a UserEvent and finishes with RESULT_OK, first
 * opening VipActivity when it was launched with the isBuy extra and the user is not VIP. Every
 * click goes through loginBtnClick, and every view lookup goes through a lazy map from view id to
 * view.
 */
package com.bramerel.translate.master.loginAndVip.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bramerel.translate.master.R;
import com.bramerel.translate.master.ViewIds;
import com.bramerel.translate.master.baidu.Md5Util;
import com.bramerel.translate.master.account.UserSession;
import com.bramerel.translate.master.activity.PrivacyActivity;
import com.bramerel.translate.master.base.BaseActivity;
import com.bramerel.translate.master.loginAndVip.model.ApiModel;
import com.bramerel.translate.master.loginAndVip.model.User;
import com.bramerel.translate.master.loginAndVip.model.UserEvent;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.f_2;
import com.rxjava.rxlife.h_2;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.HashMap;

import k.f.i.v;
import k.f.i.x;

import kotlin.Pair;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.anko.internals.AnkoInternals;

public final class LoginActivity extends BaseActivity {
    /**
     * Set from the "isBuy" intent extra in initView and read only after a successful login to
     * decide whether to open VipActivity.
     */
    private boolean buyRequested;
    /**
     * Created on first use in findCachedView and keyed by boxed view id.
     */
    private HashMap viewCache;

    /**
     * These static helpers give the anonymous consumers in doLogin access to members of the outer
     * activity.
     */
    public static final void dismissLoading(LoginActivity loginActivity) {
        loginActivity.dismissTipDialog();
    }

    public static final boolean isBuyRequested(LoginActivity loginActivity) {
        return loginActivity.buyRequested;
    }

    public static final void showTip(LoginActivity loginActivity, View view, String message) {
        loginActivity.showTimedFailTip(view, message);
    }

    private final void checkInputAndLogin() {
        EditText et_account = (EditText) findCachedView(ViewIds.et_account);
        String account = et_account.getText().toString();
        String str = account;
        String message;
        // The checks run in a fixed order: empty account, then empty password, then unticked
        // agreement. The first failure sets the message and falls through to the tip below, and
        // doLogin runs only when all pass. Only length is tested, so an account of spaces passes.
        if (str.length() != 0) {
            EditText et_password = (EditText) findCachedView(ViewIds.et_password);
            String password = et_password.getText().toString();
            if (password.length() == 0) {
                message = "请输入密码";
            } else {
                ImageView agree = (ImageView) findCachedView(ViewIds.agree);
                if (agree.isSelected()) {
                    doLogin(account, password);
                    return;
                }
                message = "请阅读并勾选用户协议";
            }
        } else {
            message = "请输入账号";
        }
        // Every validation failure anchors its timed tip to the agreement layout.
        LinearLayout ll_agreement = (LinearLayout) findCachedView(ViewIds.agreeLayout);
        showTimedErrorTip(ll_agreement, message);
    }

    private final void doLogin(String account, String password) {
        // Both consumers below dismiss this loading tip before showing anything else.
        showTip("正在登录...");
        // The digest from Md5Util.md5String is both sent as pwd and stored on the saved User, so
        // the session keeps the digest and never the typed password.
        final String md5Password = Md5Util.md5String(password);
        x request = v.p("api/dologin");
        request.s("appid", "YOUR_APP_ID");
        request.s("username", account);
        request.s("pwd", md5Password);
        ((f_2) request.b(ApiModel.class).to(h_2.c(this))).a(new Consumer<ApiModel>() {
            @Override
            public final void accept(ApiModel apiModel) {
                LoginActivity.dismissLoading(LoginActivity.this);
                // Only code 200 counts as success. Any other code shows the server's msg, or a
                // generic network-error message when msg is empty or null.
                if (apiModel.getCode() == 200) {
                    Toast.makeText(LoginActivity.this, "登录成功~", Toast.LENGTH_SHORT).show();
                    User user = apiModel.getObj();
                    user.setPassword(md5Password);
                    // The user is saved before UserEvent is posted, so subscribers that read
                    // UserSession on the event already see the new user.
                    UserSession.getInstance().saveUser(user);
                    EventBus.getDefault().post(new UserEvent());
                    // VipActivity opens only when a purchase was requested and getIsVip returns 0.
                    // Either way this activity then finishes with RESULT_OK.
                    if (LoginActivity.isBuyRequested(LoginActivity.this) && user.getIsVip() == 0) {
                        AnkoInternals.internalStartActivity(LoginActivity.this, VipActivity.class, new Pair[0]);
                    }
                    LoginActivity.this.setResult(Activity.RESULT_OK);
                    LoginActivity.this.finish();
                } else if (TextUtils.isEmpty(apiModel.getMsg())) {
                    LoginActivity loginActivity = LoginActivity.this;
                    LoginActivity.showTip(loginActivity, (LinearLayout) loginActivity.findCachedView(ViewIds.agreeLayout), "网络异常，请重试！");
                } else {
                    LoginActivity loginActivity2 = LoginActivity.this;
                    LoginActivity.showTip(loginActivity2, (LinearLayout) loginActivity2.findCachedView(ViewIds.agreeLayout), apiModel.getMsg());
                }
            }
        }, new Consumer<Throwable>() {
            // On an error the activity stays open with no result set, so the user can retry.
            @Override
            public final void accept(Throwable th) {
                LoginActivity.dismissLoading(LoginActivity.this);
                LoginActivity loginActivity = LoginActivity.this;
                LoginActivity.showTip(loginActivity, (LinearLayout) loginActivity.findCachedView(ViewIds.agreeLayout), "登录失败");
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_login;
    }

    @Override
    protected void initView() {
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                LoginActivity.this.finish();
            }
        });
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).setBottomDividerAlpha(0);
        // A missing extra yields false, so the VIP redirect is off by default.
        this.buyRequested = getIntent().getBooleanExtra("isBuy", false);
    }

    @Override
    protected boolean isLightStatusBar() {
        return true;
    }

    /**
     * A miss calls findViewById and stores the result, and later calls for the same id return the
     * stored view. A stored null reads the same as a miss, so that lookup is repeated on each
     * call.
     */
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    /**
     * The clicked view is compared by identity against each cached view, and a view that matches
     * none is ignored.
     */
    public final void loginBtnClick(View v) {
        if (v == findCachedView(ViewIds.passwordOp)) {
            QMUIAlphaImageButton passwordOp = (QMUIAlphaImageButton) findCachedView(ViewIds.passwordOp);
            // The selected state decides the mode: selected shows the plain text with
            // HideReturnsTransformationMethod, unselected masks it. In both cases the cursor is
            // then placed at the end of the text.
            passwordOp.setSelected(!passwordOp.isSelected());
            if (passwordOp.isSelected()) {
                ((QMUIAlphaImageButton) findCachedView(ViewIds.passwordOp)).setImageResource(R.mipmap.login_password_show);
                EditText et_password = (EditText) findCachedView(ViewIds.et_password);
                et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                ((QMUIAlphaImageButton) findCachedView(ViewIds.passwordOp)).setImageResource(R.mipmap.login_password_hide);
                EditText et_password2 = (EditText) findCachedView(ViewIds.et_password);
                et_password2.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            ((EditText) findCachedView(ViewIds.et_password)).setSelection(((EditText) findCachedView(ViewIds.et_password)).length());
        } else if (v == findCachedView(ViewIds.loginBtn)) {
            checkInputAndLogin();
        } else if (v == findCachedView(ViewIds.agreeLayout)) {
            ImageView agree = (ImageView) findCachedView(ViewIds.agree);
            // This selected state is the one checkInputAndLogin reads before allowing a login.
            agree.setSelected(!agree.isSelected());
            agree.setImageResource(agree.isSelected() ? R.mipmap.login_checkbox_sel : R.mipmap.login_checkbox_nor);
        } else if (v == findCachedView(ViewIds.privacy)) {
            // PrivacyActivity is started with 0 here and with 1 for the user agreement link.
            PrivacyActivity.start(this, 0);
        } else if (v == findCachedView(ViewIds.userAgreement)) {
            PrivacyActivity.start(this, 1);
        }
    }
}
