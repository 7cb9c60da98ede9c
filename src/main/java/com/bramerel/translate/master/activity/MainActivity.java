/*
 * Main screen that holds three fragments (translation, common spoken phrases and the user page) in
 * a non-swipeable pager linked to a tab segment, plus a banner ad shown through the inherited
 * showBannerAd. initView builds the tabs first, then the pager, then the banner. Views come from
 * findViewCached, which keeps findViewById results per id. On destroy, the shared AdManager is
 * released unless vipMode is on.
 */
package com.bramerel.translate.master.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.bramerel.translate.master.R;
import com.bramerel.translate.master.ads.AdConfig;
import com.bramerel.translate.master.ads.AdManager;
import com.bramerel.translate.master.ads.InterstitialBaseActivity;
import com.bramerel.translate.master.base.BaseFragment;
import com.bramerel.translate.master.fragment.MineFragment;
import com.bramerel.translate.master.fragment.OralFragment;
import com.bramerel.translate.master.fragment.TranslationFragment;
import com.bramerel.translate.master.ui.PagerFragmentAdapter;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.tab.QMUITab;
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.ArrayList;
import java.util.HashMap;

public final class MainActivity extends InterstitialBaseActivity {
    private HashMap viewCache;

    /**
     * One builder is reused for every tab, so each call overwrites the previous icons and label
     * before building a new tab.
     */
    private QMUITab createTab(QMUITabBuilder builder, int drawable, int selectedDrawable, String text) {
        builder.setNormalDrawable(ContextCompat.getDrawable(this, drawable));
        builder.setSelectedDrawable(ContextCompat.getDrawable(this, selectedDrawable));
        builder.setText(text);
        return builder.build(this);
    }

    /**
     * The fragment order must match the tab order in initTabSegment: translation, spoken phrases,
     * mine. An offscreen limit equal to the list size (3) keeps every page alive once it has been
     * created.
     */
    private void initPager() {
        ArrayList<BaseFragment> fragments = new ArrayList<>();
        fragments.add(new TranslationFragment());
        fragments.add(new OralFragment());
        fragments.add(new MineFragment());
        QMUIViewPager pager = (QMUIViewPager) this.findViewCached(R.id.pager);
        pager.setAdapter(new PagerFragmentAdapter(this.getSupportFragmentManager(), fragments));
        pager.setOffscreenPageLimit(fragments.size());
        ((QMUITabSegment) this.findViewCached(R.id.tabSegment)).setupWithViewPager((QMUIViewPager) this.findViewCached(R.id.pager), false);
    }

    /**
     * Turns off swiping so pages change only through the tabs. Both text sizes are 14sp, and the
     * text colour goes from #858585 when unselected to #333333 when selected.
     */
    private void initTabSegment() {
        ((QMUIViewPager) this.findViewCached(R.id.pager)).setSwipeable(false);

        QMUITabBuilder builder = ((QMUITabSegment) this.findViewCached(R.id.tabSegment)).tabBuilder();
        builder.setSelectedIconScale(1.0f);
        builder.setTextSize(QMUIDisplayHelper.sp2px(this, 14), QMUIDisplayHelper.sp2px(this, 14));
        builder.setColor(Color.parseColor("#858585"), Color.parseColor("#333333"));
        // Icons are not tinted dynamically and skin changes do not tint them, so the separate
        // selected drawables are what mark the selected tab.
        builder.setDynamicChangeIconColor(false);
        builder.skinChangeWithTintColor(false);

        ((QMUITabSegment) this.findViewCached(R.id.tabSegment))
                .addTab(this.createTab(builder, R.mipmap.ic_main1, R.mipmap.ic_main1_select, "翻译"));
        ((QMUITabSegment) this.findViewCached(R.id.tabSegment))
                .addTab(this.createTab(builder, R.mipmap.ic_main2, R.mipmap.ic_main2_select, "常用口语"));
        ((QMUITabSegment) this.findViewCached(R.id.tabSegment))
                .addTab(this.createTab(builder, R.mipmap.ic_main_mine, R.mipmap.ic_main_mine_select, "我的"));
        ((QMUITabSegment) this.findViewCached(R.id.tabSegment)).notifyDataChanged();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        // Fade-in transition for arriving from LauncherActivity, whose finish plays no animation.
        this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        this.initTabSegment();
        this.initPager();

        this.showBannerAd((FrameLayout) this.findViewCached(R.id.fl_ad_container));
    }

    /**
     * Looks up each id once through findViewById and serves repeated requests, such as the many
     * tabSegment lookups, from the lazily created map.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shared AdManager instance after the activity's own teardown. VIP mode never
        // starts the ad SDK, so there is none to release.
        if (!AdConfig.vipMode) AdManager.getInstance().release();
    }
}
