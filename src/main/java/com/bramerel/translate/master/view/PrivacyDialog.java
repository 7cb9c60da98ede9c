/*
 * Gates first use behind a privacy consent dialog. A single boolean in its own preferences file
 * records agreement, and showPrivacy either returns at once or shows the dialog and reports the
 * user's choice through the listener.
 */
package com.bramerel.translate.master.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.Window;

import com.bramerel.translate.master.R;
import com.bramerel.translate.master.activity.PrivacyActivity;

/**
 * 首次启动时的隐私政策与用户协议确认弹窗
 */
public class PrivacyDialog {
    private static final String PREFS_NAME = "privacy";
    private static final String KEY_AGREED = "agreed";

    public interface OnClickBottomListener {
        void onNegtiveClick();

        void onPositiveClick();
    }

    /**
     * Returns false without showing anything once the user has agreed. Otherwise shows the dialog
     * and returns true; only agreeing is remembered, so a refusal asks again next launch.
     */
    public static boolean showPrivacy(Activity activity, OnClickBottomListener listener) {
        SharedPreferences preferences = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (preferences.getBoolean(KEY_AGREED, false)) {
            return false;
        }
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_privacy);
        // Not cancelable, so back and outside taps cannot close it; only the two buttons end it.
        dialog.setCancelable(false);
        // The links open PrivacyActivity with 0 for the policy and 1 for the agreement, leaving
        // the dialog open behind it.
        dialog.findViewById(R.id.tv_privacy_policy).setOnClickListener(v -> PrivacyActivity.start(activity, 0));
        dialog.findViewById(R.id.tv_user_agreement).setOnClickListener(v -> PrivacyActivity.start(activity, 1));
        dialog.findViewById(R.id.btn_disagree).setOnClickListener(v -> {
            dialog.dismiss();
            listener.onNegtiveClick();
        });
        dialog.findViewById(R.id.btn_agree).setOnClickListener(v -> {
            // Stored before dismissing and calling back, so code run by the listener already reads
            // agreement as recorded.
            preferences.edit().putBoolean(KEY_AGREED, true).apply();
            dialog.dismiss();
            listener.onPositiveClick();
        });
        dialog.show();
        return true;
    }
}
