/*
 * Dialog offered to non-VIP users with three image buttons: watch an ad, buy VIP, or close, and
 * each one dismisses it. showIfNeeded is the entry point and sends VIP users straight to
 * onAlreadyVip. onCreate inflates the layout, binds the views and wires the clicks. show() then
 * makes the dialog non-cancelable and rebinds the views so the ad button's visibility follows
 * hideAd. The ad button notifies the listener and stamps InterstitialBaseActivity.lastAdTimestamp;
 * buy opens VipActivity when logged in and RegisterActivity otherwise.
 */
package com.bramerel.translate.master.loginAndVip.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bramerel.translate.master.R;
import com.bramerel.translate.master.account.UserSession;
import com.bramerel.translate.master.ads.InterstitialBaseActivity;

public class VipDialog extends Dialog {
    public VipDialogListener listener;
    private ImageView buyButton;
    private ImageView closeButton;
    /**
     * When true the ad button is GONE, leaving only buy and close.
     */
    private final boolean hideAd;
    private ImageView showAdButton;

    public VipDialog(Context context, VipDialogListener listener, boolean hideAd) {
        super(context, R.style.CustomDialog);
        this.listener = listener;
        this.hideAd = hideAd;
    }

    private void bindViews() {
        this.buyButton = findViewById(R.id.buy);
        this.showAdButton = findViewById(R.id.showAd);
        this.closeButton = findViewById(R.id.close);
        this.showAdButton.setVisibility(this.hideAd ? View.GONE : View.VISIBLE);
    }

    private void bindClickListeners() {
        this.showAdButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                VipDialog.this.onShowAdClicked(view);
            }
        });
        this.buyButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                VipDialog.this.onBuyClicked(view);
            }
        });
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                VipDialog.this.onCloseClicked(view);
            }
        });
    }

    private void onShowAdClicked(View view) {
        VipDialogListener vipDialogListener = this.listener;
        // With a null listener the timestamp and dismiss still happen.
        if (vipDialogListener != null) {
            vipDialogListener.onAdDismissed();
        }
        InterstitialBaseActivity.lastAdTimestamp = System.currentTimeMillis();
        dismiss();
    }

    private void onBuyClicked(View view) {
        if (UserSession.getInstance().isLoggedIn()) {
            getContext().startActivity(new Intent(getContext(), VipActivity.class));
        } else {
            // When no one is logged in, registration opens instead of the purchase screen.
            RegisterActivity.start(getContext(), true);
        }
        dismiss();
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    // VIP users skip the dialog and are handled by the listener directly.
    public static void showIfNeeded(Context context, VipDialogListener listener, boolean hideAd) {
        if (UserSession.getInstance().isVip()) {
            listener.onAlreadyVip();
        } else {
            new VipDialog(context, listener, hideAd).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_dialog_vip);
        setCanceledOnTouchOutside(false);
        bindViews();
        bindClickListeners();
    }

    @Override
    public void show() {
        super.show();
        // super.show() creates the dialog and runs onCreate on the first show, so the views
        // bindViews looks up already exist. Back presses and outside touches no longer close it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        bindViews();
    }
}
