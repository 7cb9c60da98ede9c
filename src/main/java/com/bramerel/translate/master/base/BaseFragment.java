/*
 * Base for fragments: N stores the host activity and context, inflates the layout from getLayoutId
 * without a parent, binds ButterKnife to it, calls initViews and returns the view. Y calls
 * lazyLoad on its first call for this instance only. Tip handling mirrors BaseActivity: a loading
 * tip in tipDialog stays up until closed, and a one-second fail or info tip sits in delayDialog,
 * each replacing the previous one of its kind, with dialogs built on getActivity(). onDestroy
 * unregisters EventBus if registered and clears both dialogs; request code 1025 reaches
 * onPermissionReturned.
 */
package com.bramerel.translate.master.base;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.arch.c;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragment extends c {

    /**
     * Set in N from getActivity and getContext; null until then.
     */
    protected FragmentActivity activity;
    protected Context context;
    /**
     * Per-instance flag; once cleared, later Y calls skip lazyLoad, even if N builds a new view.
     */
    private boolean isFirstLoad = true;
    private QMUITipDialog tipDialog;

    private QMUITipDialog delayDialog;

    @Override
    protected View N() {
        // The fields are filled before inflation so initViews can use them.
        activity = getActivity();
        context = getContext();
        View view = LayoutInflater.from(activity).inflate(getLayoutId(), null);
        // Binding comes before initViews so that injected views are set when it runs.
        ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    @Override
    protected void Y(View view) {
        // super.Y runs before lazyLoad, and the flag is cleared only after lazyLoad returns, so an
        // exception in lazyLoad leaves it set for the next call.
        super.Y(view);
        if (isFirstLoad) {
            lazyLoad();
            isFirstLoad = false;
        }
    }

    /**
     * 获取layoutId
     *
     * @return layoutId
     */
    abstract protected int getLayoutId();

    /**
     * 初始化用户界面
     */
    protected void initViews() {
    }

    /**
     * 视图创建后首次加载数据 只调用一次
     */
    protected void lazyLoad() {
    }

    /**
     * 注册EventBus
     */
    protected void registerEventBus() {
        // Repeated calls are harmless, and onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /*
    关闭延时提示
     */
    private void dismissDelayDialog() {
        // No-op when the tip is already closed.
        if (delayDialog != null && delayDialog.isShowing()) {
            delayDialog.dismiss();
        }
    }

    /**
     * 关闭提示
     */
    protected void dismissTipDialog() {
        // Keeps the reference; only onDestroy sets it back to null.
        if (tipDialog != null) {
            tipDialog.dismiss();
        }
    }

    /**
     * 显示提示 1秒后消失
     *
     * @param view      操作控件
     * @param finishStr 提示文字
     */
    @SuppressWarnings("unused")
    protected void showTimedFailTip(View view, String finishStr) {
        QMUITipDialog.Builder qmuiTipDialogBuilder = new QMUITipDialog.Builder(getActivity());
        qmuiTipDialogBuilder.setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL);
        qmuiTipDialogBuilder.setTipWord(finishStr);
        // The older timed tip is dismissed before this one takes delayDialog, so at most one is
        // showing.
        dismissDelayDialog();
        delayDialog = qmuiTipDialogBuilder.create();
        delayDialog.show();
        QMUITipDialog dialog = delayDialog;
        // Dismissed after 1000 ms, unless a newer tip has closed it and taken the field. After
        // onDestroy, delayDialog is null and the callback does nothing.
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
        // Stays up until dismissTipDialog, a newer tip or onDestroy; only the newest dialog is held.
        dismissTipDialog();
        QMUITipDialog.Builder qmuiTipDialogBuilder = new QMUITipDialog.Builder(getActivity());
        qmuiTipDialogBuilder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING);
        qmuiTipDialogBuilder.setTipWord(tipMsg);
        tipDialog = qmuiTipDialogBuilder.create();
        tipDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Super handles every code first; only 1025 is routed on.
        if (requestCode == 1025) {
            onPermissionReturned();
        }
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
        // Both dialogs are cancelled and cleared after super.onDestroy, whether showing or not.
        if (delayDialog != null) {
            delayDialog.cancel();
            delayDialog = null;
        }
        if (tipDialog != null) {
            tipDialog.cancel();
            tipDialog = null;
        }
    }

    /**
     * 保持显示 需要自己隐藏
     *
     * @param tipMsg 提示文字
     */
    @SuppressWarnings("unused")
    protected void showPersistentTip(String tipMsg) {
        dismissTipDialog();
        QMUITipDialog.Builder qmuiTipDialogBuilder = new QMUITipDialog.Builder(getActivity());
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
        // Same flow as showTimedFailTip, with the info icon.
        QMUITipDialog.Builder qmuiTipDialogBuilder = new QMUITipDialog.Builder(getActivity());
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
     * Default hook for request code 1025; subclasses override it.
     */
    protected void onPermissionReturned() {
        System.out.println("BaseFragment-turnSystemPermissionBack");
    }
}
