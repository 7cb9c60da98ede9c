/*
 * Feedback screen in which the top-bar back button and the submit button both close the activity,
 * and submit first shows a thank-you toast. View lookups go through findViewCached, which keeps
 * findViewById results per resource id in a lazily created map.
 */
package com.bramerel.translate.master.activity;

import android.view.View;
import android.widget.Toast;

import com.bramerel.translate.master.R;
import com.bramerel.translate.master.base.BaseActivity;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.HashMap;

public final class FeedbackActivity extends BaseActivity {
    private HashMap viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initView() {
        ((QMUITopBarLayout) findViewCached(R.id.topBar)).setTitle("给点建议");
        ((QMUITopBarLayout) findViewCached(R.id.topBar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                FeedbackActivity.this.finish();
            }
        });
        // Shows the toast before finishing, so the message still appears after the screen closes
        // because toasts are displayed by the system.
        findViewCached(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Toast.makeText(FeedbackActivity.this, "谢谢您的宝贵建议~", Toast.LENGTH_SHORT).show();
                FeedbackActivity.this.finish();
            }
        });
    }

    /**
     * Caches each id's view after the first findViewById call and creates the map lazily, so the
     * two top-bar lookups in initView search the layout only once.
     */
    public View findViewCached(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(i);
        if (view == null) {
            view = this.findViewById(i);
            this.viewCache.put(i, view);
        }
        return view;
    }
}
