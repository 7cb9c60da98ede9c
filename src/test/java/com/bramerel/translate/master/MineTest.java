/*
 * Robolectric tests of the mine list in MainActivity. Each row starts the right screen, and the
 * header name follows the logged-in user. The personalised-ads row toggles a stored preference and
 * its icon. The policy, agreement, VIP, about and feedback pages show their content. mineList
 * builds MainActivity and idles the main looper so the list is laid out; tap scrolls a row into
 * view and idles again before clicking, because findViewHolderForAdapterPosition returns null for
 * rows that are not laid out. The activity, session and api.host are restored in tearDown.
 */
package com.bramerel.translate.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.translate.master.account.CustomerServiceConfig;
import com.bramerel.translate.master.account.UserSession;
import com.bramerel.translate.master.activity.AboutUsActivity;
import com.bramerel.translate.master.activity.FeedbackActivity;
import com.bramerel.translate.master.activity.MainActivity;
import com.bramerel.translate.master.activity.PrivacyActivity;
import com.bramerel.translate.master.loginAndVip.model.User;
import com.bramerel.translate.master.loginAndVip.model.UserEvent;
import com.bramerel.translate.master.loginAndVip.ui.RegisterActivity;
import com.bramerel.translate.master.loginAndVip.ui.UserActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MineTest {
    private String host;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        // The returned host is restored in tearDown after the policy test points api.host at a
        // missing path.
        host = TestSupport.startHost();
        UserSession.getInstance().logout();
    }

    @After
    public void tearDown() {
        if (main != null) {
            main.destroy();
        }
        System.setProperty("api.host", host);
        UserSession.getInstance().logout();
    }

    private RecyclerView mineList() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return main.get().findViewById(R.id.recyclerMine);
    }

    private Intent tap(RecyclerView list, int row) {
        list.scrollToPosition(row);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        // Returns the intent the click started, or null if the row started nothing.
        return shadowOf(main.get()).getNextStartedActivity();
    }

    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void eachRowOpensItsScreenAndTheNameFollowsTheUser() {
        RecyclerView list = mineList();
        TextView name = main.get().findViewById(R.id.personalName);
        assertEquals("登录/注册", name.getText().toString());
        assertEquals(RegisterActivity.class.getName(), screen(tap(list, 0)));
        assertEquals(FeedbackActivity.class.getName(), screen(tap(list, 1)));
        assertEquals(AboutUsActivity.class.getName(), screen(tap(list, 2)));
        Intent policy = tap(list, 3);
        assertEquals(PrivacyActivity.class.getName(), screen(policy));
        // Row 3 opens the policy with type 0 and row 4 opens the agreement with type 1; the
        // default of -1 makes a missing extra fail the check.
        assertEquals(0, policy.getIntExtra("type", -1));
        Intent agreement = tap(list, 4);
        assertEquals(PrivacyActivity.class.getName(), screen(agreement));
        assertEquals(1, agreement.getIntExtra("type", -1));

        // Once a user is saved in the session and UserEvent is posted, the header shows the
        // username instead of the login prompt, and row 0 opens UserActivity instead of
        // RegisterActivity.
        User user = new User();
        user.setLoginType("1");
        user.setUsername("13800000000");
        UserSession.getInstance().saveUser(user);
        EventBus.getDefault().post(new UserEvent());
        assertEquals("13800000000", name.getText().toString());
        assertEquals(UserActivity.class.getName(), screen(tap(list, 0)));
    }

    @Test
    public void personalAdsRowFlipsTheSettingAndItsIcon() {
        RecyclerView list = mineList();
        // The setting lives in the ADNotice preference file under isOpen; mode 0 is MODE_PRIVATE.
        SharedPreferences prefs = main.get().getSharedPreferences("ADNotice", 0);
        tap(list, 5);
        // Idled again so the row is rebound with its new icon before the icon is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The default is the opposite of the expected value, so the check fails if the key was
        // never written.
        assertFalse(prefs.getBoolean("isOpen", true));
        assertEquals(R.mipmap.icon_set_notice_close, iconOf(list, 5));
        assertEquals("个性化推荐已关闭", ShadowToast.getTextOfLatestToast());
        tap(list, 5);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.getBoolean("isOpen", false));
        assertEquals(R.mipmap.icon_set_notice_open, iconOf(list, 5));
    }

    private static int iconOf(RecyclerView list, int row) {
        ImageView icon = list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.iv_item);
        // Compares the drawable by the resource it was created from, since drawables have no
        // useful equality.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private ShadowWebView policyPage() {
        // Type 0 selects the privacy policy.
        Intent intent = new Intent().putExtra("type", 0);
        PrivacyActivity activity = Robolectric.buildActivity(PrivacyActivity.class, intent).setup().get();
        return shadowOf((WebView) activity.findViewById(R.id.webView));
    }

    @Test
    public void policyShowsTheBackendTextOrTheBundledPageOnError() {
        ShadowWebView page = policyPage();
        // The policy text arrives from the server asynchronously and is loaded as data rather than
        // as a URL.
        TestSupport.await(() -> page.getLastLoadDataWithBaseURL() != null);
        assertTrue(page.getLastLoadDataWithBaseURL().data.contains("我们深知个人信息对您的重要性"));

        // The stand-in server answers 404 under an unknown path.
        System.setProperty("api.host", host + "/none");
        ShadowWebView fallback = policyPage();
        TestSupport.await(() -> fallback.getLastLoadedUrl() != null);
        // On the error, the page falls back to the bundled asset file and never loads data.
        assertEquals("file:///android_asset/privacy_policy.html", fallback.getLastLoadedUrl());
        assertNull(fallback.getLastLoadDataWithBaseURL());
    }

    @Test
    public void bundledDocumentsFeedbackAndAboutUs() {
        for (int type = 1; type <= 2; type++) {
            PrivacyActivity page = Robolectric.buildActivity(PrivacyActivity.class, new Intent().putExtra("type", type)).setup().get();
            // Types 1 and 2 map to the bundled agreement and VIP pages, which are loaded with no
            // wait.
            assertEquals(type == 1 ? "file:///android_asset/user_agreement.html" : "file:///android_asset/vip.html",
                    shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        }
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // The about page shows whatever QQ number CustomerServiceConfig holds at the time.
        assertEquals("客服QQ: " + CustomerServiceConfig.qqNumber,
                ((TextView) about.findViewById(R.id.tv_customer_service)).getText().toString());
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // Submitting, even with the form left empty, thanks the user and closes the screen.
        feedback.findViewById(R.id.btn_submit).performClick();
        assertEquals("谢谢您的宝贵建议~", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
    }
}
