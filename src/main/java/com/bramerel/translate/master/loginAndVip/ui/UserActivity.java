/*
 * Shows the signed-in user's profile and VIP status from UserSession and handles the screen's
 * actions: change password, buy VIP, log out and delete the account. initView sets up the top bar
 * and registers a result launcher that re-renders only the VIP section when VipActivity returns
 * RESULT_OK. It then fills both sections. userBtnClick picks an action by comparing the clicked
 * view with views fetched through getCachedView, which memoizes findViewById by id. Deleting the
 * account needs a confirmation dialog, then a request whose callbacks close the tip and either log
 * out and finish or show an error on the top bar.
 */
package com.bramerel.translate.master.loginAndVip.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.bramerel.translate.master.R;
import com.bramerel.translate.master.ViewIds;
import com.bramerel.translate.master.account.UserSession;
import com.bramerel.translate.master.account.VipTypeUtil;
import com.bramerel.translate.master.base.BaseActivity;
import com.bramerel.translate.master.loginAndVip.model.AdConfigModel;
import com.bramerel.translate.master.loginAndVip.model.User;
import com.bramerel.translate.master.loginAndVip.model.UserEvent;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogBuilder;
import com.rxjava.rxlife.f_2;
import com.rxjava.rxlife.h_2;

import kotlin.Pair;

import java.util.HashMap;

import k.f.i.v;
import k.f.i.x;

public final class UserActivity extends BaseActivity {
    /**
     * Null until initView registers it; userBtnClick checks for null before launching VipActivity.
     */
    private ActivityResultLauncher<Intent> vipLauncher;
    private HashMap viewCache;

    /**
     * Reached only from the confirm action of showCancelAccountDialog. The request carries the
     * session user's username and stored password, and both callbacks close the tip opened here.
     */
    private final void deleteAccount() {
        showTip("");
        x request = v.p("api/delAccount");
        request.s("username", UserSession.getInstance().getUser().getUsername());
        request.s("appid", "YOUR_APP_ID");
        request.s("password", UserSession.getInstance().getUser().getPassword());
        ((f_2) request.b(AdConfigModel.class).to(h_2.c(this))).a(new io.reactivex.rxjava3.functions.Consumer<AdConfigModel>() {
            @Override
            public final void accept(AdConfigModel apiModel) {
                // Closed first so the tip never outlives the response, whichever branch follows.
                UserActivity.this.dismissTipDialog();
                // Only code 200 counts as success: it clears the session, posts a UserEvent on the
                // default EventBus and finishes. Any other code keeps the screen open and shows
                // 注销失败，请重试 (deletion failed, please retry) on the top bar.
                if (apiModel.getCode() == 200) {
                    UserSession.getInstance().logout();
                    org.greenrobot.eventbus.EventBus.getDefault().post(new UserEvent());
                    // Duration 0 is Toast.LENGTH_SHORT; the text says the account was deleted.
                    Toast makeText = Toast.makeText(UserActivity.this, "注销成功", 0);
                    makeText.show();
                    UserActivity.this.finish();
                    return;
                }
                UserActivity.this.showTimedErrorTip((QMUITopBarLayout) UserActivity.this.getCachedView(ViewIds.topbar), "注销失败，请重试");
            }
        }, new io.reactivex.rxjava3.functions.Consumer<Throwable>() {
            @Override
            public final void accept(Throwable it) {
                // A request error is reported the same way as a non-200 code.
                UserActivity.this.dismissTipDialog();
                UserActivity.this.showTimedErrorTip((QMUITopBarLayout) UserActivity.this.getCachedView(ViewIds.topbar), "注销失败，请重试");
            }
        });
    }

    /**
     * The three warning points are set as the dialog title. 取消 (cancel) only closes the dialog
     * through the shared DismissListener. 注销 (delete account) closes it and then calls
     * deleteAccount, so nothing is sent without confirmation.
     */
    private final void showCancelAccountDialog() {
        QMUIDialogBuilder<QMUIDialog.MessageDialogBuilder> dialogBuilder = new QMUIDialog.MessageDialogBuilder(context);
        dialogBuilder.setTitle("1.注销账号不是退出登录，注销后不可恢复。\n2.当您选择注销账号时，您的所有私有数据包括会员权益、将被不可恢复\n3.因您注销账号造成的会员权益损失，由用户个人承担。");
        ((QMUIDialog.MessageDialogBuilder) dialogBuilder).addAction("取消", DismissListener.INSTANCE);
        ((QMUIDialog.MessageDialogBuilder) dialogBuilder).addAction("注销", new com.qmuiteam.qmui.widget.dialog.QMUIDialogAction.ActionListener() {
            @Override
            public final void onClick(QMUIDialog dialog, int index) {
                dialog.dismiss();
                UserActivity.this.deleteAccount();
            }
        });
        ((QMUIDialog.MessageDialogBuilder) dialogBuilder).show();
    }

    /**
     * Login type "1" shows the username in both the username and nick fields and shows the
     * change-password row (visibility 0 is View.VISIBLE). Any other type, null included, shows the
     * nickname in both fields and hides the row (8 is View.GONE).
     */
    private final void refreshUserInfo() {
        User user = UserSession.getInstance().getUser();
        if ("1".equals(user.getLoginType())) {
            TextView username = (TextView) getCachedView(ViewIds.username);
            username.setText(user.getUsername());
            TextView nick = (TextView) getCachedView(ViewIds.nick);
            nick.setText(user.getUsername());
            RelativeLayout changePassword = (RelativeLayout) getCachedView(ViewIds.changePassword);
            changePassword.setVisibility(0);
            return;
        }
        TextView username = (TextView) getCachedView(ViewIds.username);
        username.setText(user.getNickName());
        TextView nick = (TextView) getCachedView(ViewIds.nick);
        nick.setText(user.getNickName());
        RelativeLayout changePassword = (RelativeLayout) getCachedView(ViewIds.changePassword);
        changePassword.setVisibility(8);
    }

    /**
     * VIP users lose the continueVip button and see their type name from VipTypeUtil. Non-VIP
     * users get the button back, 普通用户 (regular user) and 0 days.
     */
    private final void refreshVipInfo() {
        User user = UserSession.getInstance().getUser();
        if (UserSession.getInstance().isVip()) {
            TextView continueVip = (TextView) getCachedView(ViewIds.continueVip);
            continueVip.setVisibility(8);
            TextView vipState = (TextView) getCachedView(ViewIds.vipState);
            vipState.setText("已开通会员");
            TextView vipType = (TextView) getCachedView(ViewIds.vipType);
            vipType.setText(VipTypeUtil.getVipName(user.getVipType()));
            // Type "0" shows 长期 (long-term) instead of a day count and leaves limitDayLayout's
            // visibility as it was.
            if ("0".equals(user.getVipType())) {
                TextView vipAvailableDays = (TextView) getCachedView(ViewIds.vipAvailableDays);
                vipAvailableDays.setText("长期");
                return;
            } else if (TextUtils.isEmpty(user.getVipDay())) {
                RelativeLayout limitDayLayout = (RelativeLayout) getCachedView(ViewIds.limitDayLayout);
                limitDayLayout.setVisibility(8);
                return;
            } else {
                RelativeLayout limitDayLayout2 = (RelativeLayout) getCachedView(ViewIds.limitDayLayout);
                limitDayLayout2.setVisibility(0);
                TextView vipAvailableDays2 = (TextView) getCachedView(ViewIds.vipAvailableDays);
                vipAvailableDays2.setText(user.getVipDay());
                return;
            }
        } else {
            TextView continueVip2 = (TextView) getCachedView(ViewIds.continueVip);
            continueVip2.setVisibility(0);
            TextView vipState2 = (TextView) getCachedView(ViewIds.vipState);
            vipState2.setText("未开通会员");
            TextView vipType2 = (TextView) getCachedView(ViewIds.vipType);
            vipType2.setText("普通用户");
            TextView vipAvailableDays3 = (TextView) getCachedView(ViewIds.vipAvailableDays);
            vipAvailableDays3.setText("0");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_userinfo;
    }

    @Override
    protected void initView() {
        ((QMUITopBarLayout) getCachedView(ViewIds.topbar)).setTitle("个人中心");
        ((QMUITopBarLayout) getCachedView(ViewIds.topbar)).addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                UserActivity.this.finish();
            }
        });
        // Refresh the VIP section when the purchase screen reports success.
        vipLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public final void onActivityResult(ActivityResult result) {
                // -1 is Activity.RESULT_OK; any other result code leaves the VIP section
                // untouched.
                if (result.getResultCode() == -1) {
                    UserActivity.this.refreshVipInfo();
                }
            }
        });
        // Both sections are filled from the session here; after that, only the launcher callback
        // refreshes anything, and only the VIP part.
        refreshUserInfo();
        refreshVipInfo();
    }

    // Looks up views by id once and caches them.
    public View getCachedView(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // A null lookup is stored too, but a stored null reads the same as a miss. An id absent
        // from the layout therefore triggers findViewById on every call.
        View view = (View) this.viewCache.get(Integer.valueOf(viewId));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(viewId);
        this.viewCache.put(Integer.valueOf(viewId), findViewById);
        return findViewById;
    }

    /**
     * Compares the clicked view with each cached target in turn, so at most one branch runs and
     * any other view is ignored.
     */
    public final void userBtnClick(View view) {
        if (view.equals((RelativeLayout) getCachedView(ViewIds.changePassword))) {
            org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(this, ChangePasswordActivity.class, new Pair[0]);
        } else if (view.equals((TextView) getCachedView(ViewIds.continueVip))) {
            // The launcher is null until initView has run; until then the tap does nothing.
            ActivityResultLauncher<Intent> launcher = this.vipLauncher;
            if (launcher != null) {
                launcher.launch(new Intent(this, VipActivity.class));
            }
        } else if (view.equals((TextView) getCachedView(ViewIds.loginOut))) {
            // Same sign-out steps as a successful deletion, but with no request; the toast says
            // the user logged out.
            UserSession.getInstance().logout();
            org.greenrobot.eventbus.EventBus.getDefault().post(new UserEvent());
            Toast makeText = Toast.makeText(this, "退出登录成功", 0);
            makeText.show();
            finish();
        } else if (view.equals((TextView) getCachedView(ViewIds.cancelAccount))) {
            showCancelAccountDialog();
        }
    }
}
