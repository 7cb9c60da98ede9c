/*
 * Builds the profile tab: a top bar, a name label, a VIP icon and a vertical icon list whose row
 * positions choose the screen to open. lazyLoad wires all of this once, registers for events and
 * fills the name; after that, each UserEvent refreshes the name through doEventMessage on the main
 * thread. Clicks on the name, the VIP icon or row 0 go through UserSession: a logged-in user
 * reaches the user or VIP screen, and anyone else reaches the register screen. Views are fetched
 * through a per-fragment map cache that onDestroyView empties.
 */
package com.bramerel.translate.master.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.bramerel.translate.master.R;
import com.bramerel.translate.master.ViewIds;
import com.bramerel.translate.master.account.UserSession;
import com.bramerel.translate.master.ads.AdSdkInitializer;
import com.bramerel.translate.master.activity.AboutUsActivity;
import com.bramerel.translate.master.activity.FeedbackActivity;
import com.bramerel.translate.master.activity.PrivacyActivity;
import com.bramerel.translate.master.base.BaseFragment;
import com.bramerel.translate.master.loginAndVip.model.User;
import com.bramerel.translate.master.loginAndVip.model.UserEvent;
import com.bramerel.translate.master.loginAndVip.ui.RegisterActivity;
import com.bramerel.translate.master.loginAndVip.ui.UserActivity;
import com.bramerel.translate.master.loginAndVip.ui.VipActivity;
import com.bramerel.translate.master.ui.IconListAdapter;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.anko.internals.AnkoInternals;

public final class MineFragment extends BaseFragment {
    /**
     * Maps a view id to the view found under the current root view. The map is created on the
     * first lookup and emptied when the view is destroyed, so a recreated layout never receives
     * views from the old one.
     */
    private HashMap viewCache;

    /**
     * A logged-in user goes straight to the VIP screen; anyone else is sent to registration with
     * true, whereas openUserOrLogin passes false to the same call.
     */
    private final void openVipOrLogin() {
        UserSession session = UserSession.getInstance();
        if (session.isLoggedIn()) {
            FragmentActivity requireActivity = requireActivity();
            AnkoInternals.internalStartActivity(requireActivity, VipActivity.class, new Pair[0]);
        } else {
            RegisterActivity.Companion.start(getContext(), true);
        }
    }

    /**
     * Static bridge that the click listeners built in lazyLoad use to reach the private
     * openVipOrLogin.
     */
    public static final void handleVipClick(MineFragment mineFragment) {
        mineFragment.openVipOrLogin();
    }

    /**
     * Static bridge used by the name label listener and by row 0 of the icon list to reach
     * openUserOrLogin.
     */
    public static final void handleUserClick(MineFragment mineFragment) {
        mineFragment.openUserOrLogin();
    }

    /**
     * Uses the same login check as openVipOrLogin but opens the user screen; the early return
     * keeps the register call for logged-out users only.
     */
    private final void openUserOrLogin() {
        UserSession session = UserSession.getInstance();
        if (session.isLoggedIn()) {
            FragmentActivity requireActivity = requireActivity();
            AnkoInternals.internalStartActivity(requireActivity, UserActivity.class, new Pair[0]);
            return;
        }
        RegisterActivity.Companion.start(getContext(), false);
    }

    /**
     * Picks the label from the session: login type "1" shows the username, any other login type
     * shows the nick name, and a logged-out session shows a fixed label. For example, a user with
     * login type "2" and nick name abc sees abc.
     */
    private final void refreshUserName() {
        String userName;
        UserSession session = UserSession.getInstance();
        if (session.isLoggedIn()) {
            User user = session.getUser();
            TextView textView;
            if ("1".equals(user.getLoginType())) {
                textView = (TextView) getCachedView(ViewIds.personalName);
                userName = user.getUsername();
            } else {
                textView = (TextView) getCachedView(ViewIds.personalName);
                userName = user.getNickName();
            }
            textView.setText(userName);
            return;
        }
        ((TextView) getCachedView(ViewIds.personalName)).setText("登录/注册");
    }

    /**
     * Runs on the main thread because it writes to a TextView. Any UserEvent, whatever it holds,
     * triggers a full re-read of the session.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void doEventMessage(UserEvent userEvent) {
        refreshUserName();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.login_fragment_mine;
    }

    /**
     * Builds the tab once: title, event registration, name, click handlers and then the icon list.
     * The name is filled right after registering, so the label is already correct before any later
     * event arrives.
     */
    @Override
    protected void lazyLoad() {
        Integer noticeIcon;
        ((QMUITopBarLayout) getCachedView(ViewIds.topBar)).setTitle("我的");
        registerEventBus();
        refreshUserName();
        ((TextView) getCachedView(ViewIds.personalName)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                MineFragment.handleUserClick(MineFragment.this);
            }
        });
        ((ImageView) getCachedView(ViewIds.vipEntry)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                MineFragment.handleVipClick(MineFragment.this);
            }
        });
        // The order of this list fixes what each row position means in the click listener below: 0
        // personal, 1 feedback, 2 about us, 3 privacy policy and 4 user agreement.
        final ArrayList<Integer> icons = CollectionsKt.arrayListOf(Integer.valueOf(R.mipmap.login_mine_personal), Integer.valueOf(R.mipmap.icon_set_feedback), Integer.valueOf(R.mipmap.icon_set_about_us), Integer.valueOf(R.mipmap.icon_set_privacy_policy), Integer.valueOf(R.mipmap.icon_set_user_agreement));
        // The personalised recommendation switch is only offered on the vivo channel
        if ("vivo".equals(getString(R.string.channel))) {
            // The toggle icon reflects the ad setting at the moment the list is built, and it
            // lands at index 5 as the sixth entry.
            if (AdSdkInitializer.isPersonalAdsOpen()) {
                noticeIcon = Integer.valueOf(R.mipmap.icon_set_notice_open);
            } else {
                noticeIcon = Integer.valueOf(R.mipmap.icon_set_notice_close);
            }
            icons.add(noticeIcon);
        }
        final IconListAdapter iconListAdapter = new IconListAdapter(icons);
        // Row positions map as follows: 0 to the user screen or login, 1 to feedback, 2 to about,
        // 3 to PrivacyActivity with 0, 4 to PrivacyActivity with 1, and 5 to the toggle. Any other
        // position does nothing.
        iconListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public final void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                if (position != 0) {
                    if (position == 1) {
                        AnkoInternals.internalStartActivity(MineFragment.this.requireActivity(), FeedbackActivity.class, new Pair[0]);
                    } else if (position == 2) {
                        AnkoInternals.internalStartActivity(MineFragment.this.requireActivity(), AboutUsActivity.class, new Pair[0]);
                    } else if (position != 3) {
                        if (position != 4) {
                            if (position == 5) {
                                FragmentActivity activity;
                                String message;
                                // Flips the setting, swaps the row icon in place with setData,
                                // then shows a toast with the new state. For example, when the
                                // setting is open, the row switches to the closed icon and the
                                // setting becomes false.
                                if (AdSdkInitializer.isPersonalAdsOpen()) {
                                    iconListAdapter.setData(position, R.mipmap.icon_set_notice_close);
                                    AdSdkInitializer.setPersonalAdsEnabled(false);
                                    activity = MineFragment.this.requireActivity();
                                    message = "个性化推荐已关闭";
                                } else {
                                    iconListAdapter.setData(position, R.mipmap.icon_set_notice_open);
                                    AdSdkInitializer.setPersonalAdsEnabled(true);
                                    activity = MineFragment.this.requireActivity();
                                    message = "个性化推荐已开启";
                                }
                                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            PrivacyActivity.start(MineFragment.this.getContext(), 1);
                        }
                    } else {
                        PrivacyActivity.start(MineFragment.this.getContext(), 0);
                    }
                } else {
                    MineFragment.handleUserClick(MineFragment.this);
                }
            }
        });
        // The RecyclerView needs a layout manager before its rows can be laid out, so a vertical
        // LinearLayoutManager is set before the adapter.
        RecyclerView recyclerView = (RecyclerView) getCachedView(ViewIds.recyclerMine);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(iconListAdapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Emptying the cache after super drops references to the destroyed layout's views; lookups
        // on a new view fill the map again.
        clearCachedViews();
    }

    public void clearCachedViews() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    // Looks a view up once and keeps it until the view is destroyed
    public View getCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            View view2 = getView();
            // Before the view exists, or after it is gone, there is no root, so the method returns
            // null and caches nothing.
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i);
            // An id that is not found stores null, which the check above treats as absent, so that
            // id is looked up again on the next call.
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }
}
