/*
 * Requests runtime permissions for an activity or a fragment through the j_2 builder, registering
 * a d_2 handler whose overrides either run the caller's callback or show a dialog offering to go
 * and grant access. The two entry points differ only in how j_2 is obtained and how the dialog
 * gets its context. Each handler has its own handled flag, so at most one dialog is shown per
 * request however many times a or b is called.
 */
package com.bramerel.translate.master.util;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import f.e.a.d_2;
import f.e.a.j_2;

import java.util.List;

public class PermissionUtils {

    /**
     * Called only from a when its allGranted flag is true; there is no matching callback for
     * refusal.
     */
    public interface PermissionCallback {
        void onGranted();
    }

    //请求权限
    public static void requestPermissions(Activity activity, PermissionCallback callback, String... permissions) {
        j_2 permission = j_2.o(activity);
        permission.g(permissions);
        permission.h(new d_2() {
            boolean handled = false;

            @Override
            public void a(List<String> granted, boolean allGranted) {
                // A null callback is allowed; a full grant then does nothing.
                if (allGranted) {
                    if (callback != null) callback.onGranted();
                } else if (!handled) {
                    showPermissionDialog(activity, granted);
                    handled = true;
                }
            }

            @Override
            public void b(List<String> denied, boolean never) {
                if (!handled) {
                    showPermissionDialog(activity, denied);
                    handled = true;
                }
            }
        });
    }

    //请求权限
    public static void requestPermissionsFromFragment(Fragment fragment, PermissionCallback callback, String... permissions) {
        j_2 permission = j_2.p(fragment);
        permission.g(permissions);
        permission.h(new d_2() {
            boolean handled = false;

            @Override
            public void a(List<String> granted, boolean allGranted) {
                if (allGranted) {
                    if (callback != null) callback.onGranted();
                } else if (!handled) {
                    showPermissionDialogFromFragment(fragment, granted);
                    handled = true;
                }
            }

            @Override
            public void b(List<String> denied, boolean never) {
                if (!handled) {
                    showPermissionDialogFromFragment(fragment, denied);
                    handled = true;
                }
            }
        });
    }

    //权限对话框
    private static void showPermissionDialog(Activity activity, List<String> denieds) {
        QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(activity);
        builder.setMessage("未授予相关权限，功能无法正常使用，是否去授权？");
        // The "否" action only closes the dialog; "是" closes it and passes the list to j_2.j with
        // the activity.
        builder.addAction("否", (dialog, index) -> dialog.dismiss());
        builder.addAction("是", (dialog, index) -> {
            dialog.dismiss();
            j_2.j(activity, denieds);
        });
        builder.show();
    }

    //权限对话框
    private static void showPermissionDialogFromFragment(Fragment fragment, List<String> denieds) {
        // fragment.getContext() supplies the dialog's context and is null for a detached fragment,
        // so the fragment needs to be attached when this runs.
        QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(fragment.getContext());
        builder.setMessage("未授予相关权限，功能无法正常使用，是否去授权？");
        builder.addAction("否", (dialog, index) -> dialog.dismiss());
        builder.addAction("是", (dialog, index) -> {
            dialog.dismiss();
            j_2.m(fragment, denieds);
        });
        builder.show();
    }
}
