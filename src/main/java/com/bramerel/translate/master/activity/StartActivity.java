/*
 * Entry screen that puts the privacy dialog before the launcher. PrivacyDialog.showPrivacy
 * receives a listener where declining finishes this activity, while accepting opens
 * LauncherActivity and then finishes.
 */
package com.bramerel.translate.master.activity;

import com.bramerel.translate.master.R;
import com.bramerel.translate.master.base.BaseActivity;
import com.bramerel.translate.master.view.PrivacyDialog;

import kotlin.Pair;

import org.jetbrains.anko.internals.AnkoInternals;

public final class StartActivity extends BaseActivity {
    @Override // com.bramerel.translate.master.base.BaseActivity
    protected int getLayoutId() {
        return R.layout.activity_start;
    }

    @Override // com.bramerel.translate.master.base.BaseActivity
    protected void initView() {
        // When showPrivacy returns false, the launcher is opened straight away. A true result
        // leaves the next step to the dialog buttons.
        if (!PrivacyDialog.showPrivacy(this, new PrivacyDialog.OnClickBottomListener() {
            @Override // com.bramerel.translate.master.view.PrivacyDialog.OnClickBottomListener
            public void onNegtiveClick() {
                StartActivity.this.finish();
            }

            @Override // com.bramerel.translate.master.view.PrivacyDialog.OnClickBottomListener
            public void onPositiveClick() {
                AnkoInternals.internalStartActivity(StartActivity.this, LauncherActivity.class, new Pair[0]);
                StartActivity.this.finish();
            }
        })) {
            AnkoInternals.internalStartActivity(this, LauncherActivity.class, new Pair[0]);
            finish();
        }
    }
}
