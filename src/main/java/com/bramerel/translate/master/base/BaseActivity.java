/*
 * Base for screens: onCreate sets the status bar mode from isLightStatusBar and plays the entry
 * animation. It then calls initParams, setContentView with getLayoutId, ButterKnife binding and
 * initView, in that order, so subclasses supply a layout and fill their views after binding. Two
 * tip dialogs are kept: a loading tip in tipDialog that stays up until closed, and a one-second
 * fail or info tip in delayDialog; a new tip of either kind closes the previous one in its field.
 * onDestroy unregisters EventBus if registered and cancels and clears both dialogs, and request
 * code 1025 reaches onPermissionReturned.
 */
package com.bramerel.translate.master.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import com.bramerel.translate.master.R;
import com.qmuiteam.qmui.arch.b;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import org.greenrobot.eventbus.EventBus;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

public abstract class BaseActivity extends b {
    /**
     * Both this field and context hold this instance from onCreate on; they are null before it
     * runs.
     */
    protected BaseActivity activity;
    protected Context context;

    /**
     * Loading tip from showTip or showPersistentTip; closing it keeps the reference, so only
     * onDestroy sets it back to null.
     */
    private QMUITipDialog tipDialog;

    /**
     * Only the newest timed tip is held here, which lets each delayed callback compare it with the
     * dialog it created.
     */
    private QMUITipDialog delayDialog;

    /*
    关闭延时提示
     */
    private void dismissDelayDialog() {
        // The isShowing check makes this a no-op for a tip that is already closed.
        if (delayDialog != null && delayDialog.isShowing()) {
            delayDialog.dismiss();
        }
    }

    /**
     * 关闭提示
     */
    protected void dismissTipDialog() {
        // The field is not cleared, so a later call dismisses the same dialog again.
        if (tipDialog != null) {
            tipDialog.dismiss();
        }
    }


    /**
     * 获取布局文件
     *
     * @return layoutId
     */
    abstract protected int getLayoutId();

    /**
     * 初始化用户数据/界面数据
     */
    abstract protected void initView();

    /**
     * 注册EventBus
     */
    protected void registerEventBus() {
        // The check makes repeated calls harmless; registration is opt-in, and onDestroy undoes
        // it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    /**
     * Override to return false for dark status bar mode; it is read once in onCreate, before the
     * layout is set.
     */
    protected boolean isLightStatusBar() {
        return true;
    }

    /**
     * 初始化参数 在setContentView之前调用
     */
    protected void initParams() {

    }

    /**
     * 显示提示 1秒后消失
     *
     * @param view      操作控件
     * @param finishStr 提示文字
     */
    @SuppressWarnings("unused")
    protected void showTimedFailTip(View view, String finishStr) {
        QMUITipDialog.Builder qmuiTipDialogBuilder = new QMUITipDialog.Builder(this);
        qmuiTipDialogBuilder.setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL);
        qmuiTipDialogBuilder.setTipWord(finishStr);
        // Closing the previous timed tip first keeps at most one on screen, and its pending
        // callback then finds a different dialog in the field and skips.
        dismissDelayDialog();
        delayDialog = qmuiTipDialogBuilder.create();
        delayDialog.show();
        QMUITipDialog dialog = delayDialog;
        // Dismissed after 1000 ms through the view's handler, unless a newer tip has closed it and
        // taken the field. If the activity is destroyed first, delayDialog is already null and the
        // callback does nothing.
        view.postDelayed(() -> {
            if (delayDialog == dialog) dismissDelayDialog();
        }, 1000);
    }

    /**
     * 保持显示 需要自己隐藏
     *
     * @param tipMsg 提示文字
     */
    @SuppressWarnings("unused")
    protected void showTip(String tipMsg) {
        // Stays up until dismissTipDialog, a newer tip or onDestroy; only the most recently created
        // dialog is held.
        dismissTipDialog();
        QMUITipDialog.Builder qmuiTipDialogBuilder = new QMUITipDialog.Builder(this);
        qmuiTipDialogBuilder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING);
        qmuiTipDialogBuilder.setTipWord(tipMsg);
        tipDialog = qmuiTipDialogBuilder.create();
        tipDialog.show();
    }

    /**
     * 保持显示 需要自己隐藏
     *
     * @param tipMsg 提示文字
     */
    @SuppressWarnings("unused")
    protected void showPersistentTip(String tipMsg) {
        dismissTipDialog();
        QMUITipDialog.Builder qmuiTipDialogBuilder = new QMUITipDialog.Builder(this);
        qmuiTipDialogBuilder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING);
        qmuiTipDialogBuilder.setTipWord(tipMsg);
        // Differs from showTip only in passing false to create.
        tipDialog = qmuiTipDialogBuilder.create(false);
        tipDialog.show();
    }

    /**
     * 显示提示 1秒后消失
     *
     * @param view      操作控件
     * @param finishStr 提示文字
     */
    @SuppressWarnings("unused")
    protected void showTimedErrorTip(View view, String finishStr) {
        // Same flow as showTimedFailTip, with the info icon instead of the fail icon.
        QMUITipDialog.Builder qmuiTipDialogBuilder = new QMUITipDialog.Builder(this);
        qmuiTipDialogBuilder.setIconType(QMUITipDialog.Builder.ICON_TYPE_INFO);
        qmuiTipDialogBuilder.setTipWord(finishStr);
        dismissDelayDialog();
        delayDialog = qmuiTipDialogBuilder.create();
        delayDialog.show();
        QMUITipDialog dialog = delayDialog;
        view.postDelayed(() -> {
            if (delayDialog == dialog) dismissDelayDialog();
        }, 1000);
    }

    /**
     * Default hook for request code 1025; subclasses override it, and the base only prints a line.
     */
    protected void onPermissionReturned() {
        System.out.println("BaseActivity-turnSystemPermissionBack");
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the back animation is used for leaving this screen.
        overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Super runs first for every code; only 1025 goes on to onPermissionReturned.
        if (requestCode == 1025) {
            onPermissionReturned();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isLightStatusBar()) {
            QMUIStatusBarHelper.setStatusBarLightMode(this);
        } else {
            QMUIStatusBarHelper.setStatusBarDarkMode(this);
        }
        this.context = this;
        this.activity = this;
        //入场动画
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        // initParams runs before setContentView, so it cannot use views; ButterKnife.bind needs
        // the content view set, and initView runs after binding so injected views are non-null.
        initParams();
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        // Unregisters only if registered, so subclasses that never called registerEventBus pass
        // through.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();

        // Both dialogs are cancelled and cleared whether or not they are showing.
        if (delayDialog != null) {
            delayDialog.cancel();
            delayDialog = null;
        }

        if (tipDialog != null) {
            tipDialog.cancel();
            tipDialog = null;
        }
    }
}
