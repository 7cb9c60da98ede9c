/*
 * Lets a signed-in user change the password. initView wires the top bar's back button and the
 * confirm button; a tap runs validateInput, and only valid input reaches update. update sends the
 * username with MD5 hex digests of the old and new passwords. On code 200 it saves the returned
 * user, holding the new digest, into UserSession and closes the screen. Every view lookup goes
 * through findCachedView, so each id is searched once per activity instance.
 */
package com.bramerel.translate.master.loginAndVip.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.bramerel.translate.master.R;
import com.bramerel.translate.master.ViewIds;
import com.bramerel.translate.master.base.BaseActivity;
import com.bramerel.translate.master.loginAndVip.model.ApiModel;
import com.bramerel.translate.master.loginAndVip.model.User;
import com.bramerel.translate.master.baidu.Md5Util;
import com.bramerel.translate.master.account.UserSession;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.f_2;
import com.rxjava.rxlife.h_2;

import java.util.HashMap;

import k.f.i.v;
import k.f.i.x;

/**
 * 修改密码
 */

public final class ChangePasswordActivity extends BaseActivity {
    /**
     * Raw map from boxed view id to View, created on the first lookup.
     */
    private HashMap viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_change_password;
    }




    @Override
    protected void initView() {
        ((QMUITopBarLayout) findCachedView(ViewIds.topbar)).setTitle("修改密码");
        ((QMUITopBarLayout) findCachedView(ViewIds.topbar)).addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                finish();
            }
        });
        ((QMUITopBarLayout) findCachedView(ViewIds.topbar)).setBottomDividerAlpha(0);
        QMUIAlphaImageButton confirmButton = (QMUIAlphaImageButton) findCachedView(ViewIds.btn_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                onConfirmClick(ChangePasswordActivity.this);
            }
        });
    }

    /**
     * Static bridge so the click listener can reach the private validateInput.
     */
    public static final void onConfirmClick(ChangePasswordActivity activity) {
        activity.validateInput();
    }

    /**
     * Checks run in a fixed order and stop at the first failure, showing one tip on the top bar:
     * empty old password, empty new password, new password under 6 chars, then a confirmation
     * mismatch.
     */
    private final void validateInput() {
        /**
         * 输入密码
         */
        String password = ((EditText) findCachedView(ViewIds.et_password)).getText().toString();
        if (password.length() == 0) {
            showTimedErrorTip(findCachedView(ViewIds.topbar), "请输入旧密码");
        } else {
            /**
             * 输入新密码
             */
            String newPassword = ((EditText) findCachedView(ViewIds.et_password1)).getText().toString();
            if (newPassword.length() == 0) {
                showTimedErrorTip(findCachedView(ViewIds.topbar), "请输入新密码");
            } else if (newPassword.length() < 6) {
                showTimedErrorTip(findCachedView(ViewIds.topbar), "新密码的长度不能少于6个字符");
            } else {
                String confirmPassword = ((EditText) findCachedView(ViewIds.et_password2)).getText().toString();
                // contentEquals compares the exact text, so a trailing space in either field
                // counts as a mismatch.
                if (!confirmPassword.contentEquals(newPassword)) {
                    showTimedErrorTip(findCachedView(ViewIds.topbar), "密码不一致");
                } else {
                    this.update(password, newPassword);
                }
            }
        }
    }

    private final void update(final String oldPassword, final String newPassword1) {
        showTip("请稍后...");
        // Hashed once here so the same digest is both sent as newPsw and stored on the saved user.
        final String md5Pw = Md5Util.md5String(newPassword1);
        x updatePswPostRequest = v.p("api/updatePsw");
        updatePswPostRequest.s("appid", "YOUR_SERVER_APP_ID");
        updatePswPostRequest.s("username", UserSession.getInstance().getUser().getUsername());
        updatePswPostRequest.s("oldPsw", Md5Util.md5String(oldPassword));
        updatePswPostRequest.s("newPsw",md5Pw);

        ((f_2) updatePswPostRequest.b(ApiModel.class).to(h_2.c(ChangePasswordActivity.this))).a(new io.reactivex.rxjava3.functions.Consumer<ApiModel>() {
                                @Override
                                public void accept(ApiModel apiModel) {
                                    // The waiting tip from showTip is dismissed first in both the
                                    // success and failure handlers.
                                    dismissTipDialog();
                                    if (apiModel.getCode() == 200) {
                                        Toast toast = Toast.makeText(ChangePasswordActivity.this, "密码修改成功", Toast.LENGTH_SHORT);
                                        toast.show();
                                        User user = apiModel.getObj();
                                        // The stored password becomes the digest, never the plain
                                        // text, before the user is saved to the session.
                                        user.setPassword(md5Pw);
                                        UserSession.getInstance().saveUser(user);
                                        finish();
                                    } else if (TextUtils.isEmpty(apiModel.getMsg())) {
                                        showTimedErrorTip(findCachedView(ViewIds.topbar), "网络异常，请重试！");
                                    } else {
                                        showTimedErrorTip(findCachedView(ViewIds.topbar), apiModel.getMsg());
                                    }
                                }

                            }, new io.reactivex.rxjava3.functions.Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) {

                                    dismissTipDialog();
                                    // Any error reaching this consumer shows a fixed failure tip,
                                    // and the activity stays open for another try.
                                    showTimedErrorTip(findCachedView(ViewIds.topbar), "密码修改失败");

                                }
                            }

        );

    }

    /**
     * A null result from findViewById is stored too, but get then returns null again, so a missing
     * id is looked up anew on every call.
     */
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

}
