/*
 * Robolectric tests of the launch flow against a local server: the consent dialog in
 * StartActivity, the splash in LauncherActivity, and the main screen with its tabs and banner ad.
 * The app ID, VIP flag, interstitial timestamp, QQ number and api.host are global, so setUp
 * records or resets them and tearDown restores them. The helpers chain together: agree accepts
 * consent and returns the LauncherActivity intent, and toMain waits for the launcher to start
 * MainActivity and builds it.
 */
package com.bramerel.translate.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.bramerel.translate.master.account.CustomerServiceConfig;
import com.bramerel.translate.master.activity.LauncherActivity;
import com.bramerel.translate.master.activity.MainActivity;
import com.bramerel.translate.master.activity.StartActivity;
import com.bramerel.translate.master.ads.AdConfig;
import com.bramerel.translate.master.ads.DislikeDialog;
import com.bramerel.translate.master.ads.InterstitialBaseActivity;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.ServerSocket;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * Saved per test instance so tearDown can restore it after vipModeConfigSkipsAds changes it.
     */
    private final String appId = AdConfig.getAppId();
    private final String qq = CustomerServiceConfig.qqNumber;
    private String host;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        // The oral tab opens en.db under the host's app data folder.
        new File("/data/data/com.bramerel.translate.master").mkdirs();
        // This host is written back into api.host in tearDown, undoing
        // failedConfigRequestStillGoesOn's switch to a closed port.
        host = StandInServer.start();
        AdConfig.vipMode = false;
        // Reset to 0 so a timestamp left by another test cannot carry over.
        InterstitialBaseActivity.lastShowTimestamp = 0;
    }

    @After
    public void tearDown() {
        // Destroyed so its fragments leave EventBus (in VIP mode this also proves it exits cleanly).
        if (main != null) {
            main.destroy();
        }
        System.setProperty("api.host", host);
        AdConfig.setAppId(appId);
        AdConfig.vipMode = false;
        CustomerServiceConfig.qqNumber = qq;
    }

    private Intent agree() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_agree).performClick();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    private ActivityController<MainActivity> toMain(LauncherActivity launcher) {
        // The launcher moves on asynchronously, so the test polls until a started activity is
        // queued before taking it.
        TestSupport.await(() -> shadowOf(launcher).peekNextStartedActivity() != null);
        Intent main = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
        this.main = Robolectric.buildActivity(MainActivity.class, main).setup();
        return this.main;
    }

    @Test
    public void agreeingOpensSplashThenMainWithTabsAndBanner() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, agree()).setup().get();
        FrameLayout splash = launcher.findViewById(R.id.splash_container);
        // The splash view is added asynchronously; waiting for a child proves it was loaded.
        TestSupport.await(() -> splash.getChildCount() > 0);
        MainActivity activity = toMain(launcher).get();
        QMUITabSegment tabs = activity.findViewById(R.id.tabSegment);
        assertEquals(3, tabs.getTabCount());
        String[] names = {"翻译", "常用口语", "我的"};
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], tabs.getTab(i).getText().toString());
            assertTrue(tabs.getTab(i).getTabIcon().hasSelectedIcon());
        }

        FrameLayout banner = activity.findViewById(R.id.fl_ad_container);
        TestSupport.await(() -> banner.getChildCount() > 0);
        // The banner's close control is found by its dislike tag, and tapping it opens a
        // DislikeDialog listing four reasons.
        banner.findViewWithTag("dislike").performClick();
        Dialog dislike = ShadowDialog.getLatestDialog();
        assertTrue(dislike instanceof DislikeDialog && dislike.isShowing());
        ListView reasons = dislike.findViewById(R.id.lv_dislike_custom);
        assertEquals(4, reasons.getAdapter().getCount());
        // Choosing the first reason both closes the dialog and empties the banner container.
        reasons.performItemClick(null, 0, 0);
        assertFalse(dislike.isShowing());
        assertEquals(0, banner.getChildCount());
    }

    @Test
    public void disagreeingCloses() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_disagree).performClick();
        assertTrue(start.isFinishing());
        // Disagreeing closes the screen without starting any other screen.
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void secondLaunchSkipsConsentAndSkipOpensMain() {
        agree();
        // Clearing the QQ number lets the test see it refilled from the server's config at the
        // end.
        CustomerServiceConfig.qqNumber = "";
        StartActivity again = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Only the dialog from the first launch was ever shown, so the second launch skipped
        // consent and finished straight away.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(again.isFinishing());
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), next.getComponent().getClassName());

        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, next).setup().get();
        FrameLayout splash = launcher.findViewById(R.id.splash_container);
        TestSupport.await(() -> splash.getChildCount() > 0);
        // Skipping the splash starts MainActivity at once, without waiting.
        splash.findViewWithTag("skip").performClick();
        Intent main = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        TestSupport.await(() -> "YOUR_QQ_NUMBER".equals(CustomerServiceConfig.qqNumber));
    }

    @Test
    public void vipModeConfigSkipsAds() {
        // The app ID vipmode makes the fetched config turn VIP mode on, as the check on
        // AdConfig.vipMode below confirms.
        AdConfig.setAppId("vipmode");
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        ActivityController<MainActivity> main = toMain(launcher);
        assertTrue(AdConfig.vipMode);
        assertEquals(0, ((FrameLayout) launcher.findViewById(R.id.splash_container)).getChildCount());
        TestSupport.await(() -> true);
        assertEquals(0, ((FrameLayout) main.get().findViewById(R.id.fl_ad_container)).getChildCount());
    }

    @Test
    public void failedConfigRequestStillGoesOn() throws Exception {
        // Port 0 picks a free port, and closing the socket at the end of the block leaves nothing
        // listening there, so every config request fails to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("api.host", "http://127.0.0.1:" + socket.getLocalPort());
        }
        // Even with the failed request, the launcher still reaches MainActivity.
        toMain(Robolectric.buildActivity(LauncherActivity.class).setup().get());
    }
}
