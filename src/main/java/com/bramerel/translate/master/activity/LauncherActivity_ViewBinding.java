/*
 * Binding class that assigns the splash_container FrameLayout to
 * LauncherActivity.mSplashContainer. findRequiredViewAsType fails if that view is missing or of
 * another type. unbind leaves the field as it is.
 */
package com.bramerel.translate.master.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bramerel.translate.master.R;

public class LauncherActivity_ViewBinding implements Unbinder {
    public LauncherActivity_ViewBinding(LauncherActivity activity, View view) {
        activity.mSplashContainer = Utils.findRequiredViewAsType(view, R.id.splash_container, "field 'mSplashContainer'", FrameLayout.class);
    }

    @Override
    public void unbind() {
    }
}
