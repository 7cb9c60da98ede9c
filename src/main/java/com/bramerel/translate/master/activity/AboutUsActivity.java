/*
 * Screen that shows the app version, the customer-service QQ number and working hours under a top
 * bar whose back button calls onBackPressed. Views are looked up through findViewCached, which
 * keeps findViewById results in a lazily created HashMap keyed by resource id.
 */
package com.bramerel.translate.master.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.bramerel.translate.master.R;
import com.bramerel.translate.master.account.CustomerServiceConfig;
import com.bramerel.translate.master.base.BaseActivity;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.HashMap;

public final class AboutUsActivity extends BaseActivity {
    private HashMap viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initView() {
        ((QMUITopBarLayout) findViewCached(R.id.topBar)).setTitle("关于我们");
        ((QMUITopBarLayout) findViewCached(R.id.topBar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AboutUsActivity.this.onBackPressed();
            }
        });
        ((TextView) findViewCached(R.id.tv_app_version)).setText(  "V1.7");
        ((TextView) findViewCached(R.id.tv_customer_service)).setText("客服QQ: " + CustomerServiceConfig.qqNumber);
        ((TextView) findViewCached(R.id.tv_service_des)).setText("客服工作时间：工作日9:00-12:00,14:00-18:00。\n非工作日或者节假日时间可以qq留言，客服小姐姐看到消息后会第一时间为您解决处理哦！");
    }

    /**
     * Returns the view for id i and calls findViewById only on the first request for that id;
     * later calls reuse the cached instance. The map is created on first use instead of in a
     * constructor.
     */
    public View findViewCached(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        // 查缓存
        View view = (View) this.viewCache.get(i);
        if (view == null) {
            // 读原View，并存储至缓存
            view = this.findViewById(i);
            this.viewCache.put(i, view);
        }
        return view;
    }
}
