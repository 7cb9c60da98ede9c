/*
 * Exercises the translate tab of MainActivity against StandInServer. A typed text passes an
 * empty-input check, then a VipDialog gate whose ad unlocks the request, then the API; the
 * language pickers and VIP-only voice input are covered as well. setUp and tearDown reset
 * AdConfig.vipMode, InterstitialBaseActivity.lastAdTimestamp and the UserSession, because these
 * statics would otherwise carry over between tests. click, touch and pick act on a view and then
 * idle the main looper; becomeVip talks to the server directly over HTTP.
 */
package com.bramerel.translate.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bramerel.translate.master.account.UserSession;
import com.bramerel.translate.master.activity.MainActivity;
import com.bramerel.translate.master.ads.AdConfig;
import com.bramerel.translate.master.ads.InterstitialBaseActivity;
import com.bramerel.translate.master.fragment.TranslationFragment;
import com.bramerel.translate.master.loginAndVip.model.User;
import com.bramerel.translate.master.loginAndVip.ui.VipDialog;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class TranslationTest {
    private ActivityController<MainActivity> controller;
    private View root;

    @Before
    public void setUp() {
        TestSupport.startHost();
        // VIP mode is off, so translating must pass through the gate.
        AdConfig.vipMode = false;
        // A zero timestamp means no ad has been watched, so the first translation meets the
        // VipDialog.
        InterstitialBaseActivity.lastAdTimestamp = 0;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        // The translate tab's view is the root for every lookup; the last TranslationFragment
        // found is kept.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof TranslationFragment) {
                root = f.getView();
            }
        }
    }

    @After
    public void tearDown() {
        controller.destroy();
        UserSession.getInstance().logout();
        InterstitialBaseActivity.lastAdTimestamp = 0;
    }

    @Test
    public void textGoesThroughGateAndAdToTheApi() {
        TextView out = root.findViewById(R.id.tv_translate);
        click(R.id.qib_translate);
        assertTrue(TestSupport.dialogText().equals("请输入内容"));
        // a second tip within the second: both are gone a second later
        click(R.id.qib_translate);
        // After two tips shown within a second, 1100 ms later neither is still showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertFalse(TestSupport.showing("请输入内容"));

        ((TextView) root.findViewById(R.id.et_translate)).setText("谢谢");
        click(R.id.qib_translate);
        Dialog vip = ShadowDialog.getLatestDialog();
        assertTrue(vip instanceof VipDialog);
        // Choosing the ad opens an ad dialog whose close view carries the tag "close". Closing it
        // lets the request reach the API.
        vip.findViewById(R.id.showAd).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog ad = ShadowDialog.getLatestDialog();
        ad.getWindow().getDecorView().findViewWithTag("close").performClick();
        TestSupport.await(() -> "thank you".equals(out.getText().toString()));

        // inside the ad interval it unlocks at once; every line is translated
        ((TextView) root.findViewById(R.id.et_translate)).setText("谢谢\n你好");
        // The ad just watched set the timestamp, so no VipDialog appears now. Each input line is
        // translated, and the results are joined with "\n".
        click(R.id.qib_translate);
        assertFalse(ShadowDialog.getLatestDialog() instanceof VipDialog);
        TestSupport.await(() -> "thank you\nhello".equals(out.getText().toString()));

        // the API's error answer (no zh->jp glossary) is shown as an error, and the output stays
        pick(R.id.qtv_language2, "日语");
        click(R.id.qib_translate);
        TestSupport.await(() -> TestSupport.dialogText().equals("INVALID_TO_PARAM"));
        assertEquals("thank you\nhello", out.getText().toString());
    }

    @Test
    public void pickersRefuseSameLanguageAndSwapFromAuto() {
        TextView source = root.findViewById(R.id.qtv_language1);
        TextView target = root.findViewById(R.id.qtv_language2);
        // The pick that follows names the target language as the source; it is refused with a tip
        // and both labels stay as they were.
        click(R.id.qib_exchange);
        pick(R.id.qtv_language1, "英语");
        assertTrue(TestSupport.dialogText().equals("请选择不同语言进行翻译！"));
        assertEquals("自动", source.getText().toString());
        assertEquals("英语", target.getText().toString());
        // The voice button stays hidden while the source is on auto and appears once a concrete
        // source is picked.
        assertEquals(View.GONE, root.findViewById(R.id.qib_voice).getVisibility());

        pick(R.id.qtv_language1, "中文");
        assertEquals(View.VISIBLE, root.findViewById(R.id.qib_voice).getVisibility());
        // With a concrete source, swapping exchanges the two labels.
        click(R.id.qib_exchange);
        assertEquals("英语", source.getText().toString());
        assertEquals("中文", target.getText().toString());

        // each swap translates the input again; two in a row leave no waiting tip once answered
        ((TextView) root.findViewById(R.id.et_translate)).setText("hello");
        // The two swaps are made without idling between them; the wait ends only when no waiting
        // tip is showing.
        root.findViewById(R.id.qib_exchange).performClick();
        root.findViewById(R.id.qib_exchange).performClick();
        TestSupport.await(() -> !TestSupport.showing("正在翻译..."));
    }

    @Test
    public void voiceFillsBothFieldsOrShowsTheFailure() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.RECORD_AUDIO, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        TextView in = root.findViewById(R.id.et_translate);
        TextView out = root.findViewById(R.id.tv_translate);
        pick(R.id.qtv_language1, "中文");

        // the login gate offers a non-VIP user the purchase, not the ad
        touch(MotionEvent.ACTION_DOWN);
        Dialog vip = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, vip.findViewById(R.id.showAd).getVisibility());
        vip.findViewById(R.id.close).performClick();
        touch(MotionEvent.ACTION_UP);

        becomeVip();
        // Once the user is VIP, hear is given the phrase before the press. The press shows the
        // voice dialog titled for Chinese, and the release fills the input with the phrase and the
        // output with its translation.
        f.b.a.a.c.hear("谢谢");
        touch(MotionEvent.ACTION_DOWN);
        Dialog voice = ShadowDialog.getLatestDialog();
        assertEquals("请讲中文", ((TextView) voice.findViewById(R.id.tv_title)).getText().toString());
        touch(MotionEvent.ACTION_UP);
        TestSupport.await(() -> "thank you".equals(out.getText().toString()));
        assertEquals("谢谢", in.getText().toString());

        // A second press and release without another hear call shows the failure tip and leaves
        // both fields unchanged.
        touch(MotionEvent.ACTION_DOWN);
        touch(MotionEvent.ACTION_UP);
        TestSupport.await(() -> TestSupport.dialogText().equals("识别失败！"));
        assertEquals("谢谢", in.getText().toString());
        assertEquals("thank you", out.getText().toString());
    }

    private void click(int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void touch(int action) {
        // A synthetic event at (0, 0) with time 0 and the given action, sent straight to the voice
        // button.
        root.findViewById(R.id.qib_voice).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void pick(int label, String language) {
        click(label);
        // The picker dialog's content view holds the ListView as its first child. The row is found
        // by its label in the adapter and clicked without a view.
        ListView list = (ListView) ((android.view.ViewGroup) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.content)).getChildAt(0);
        int position = ((ArrayAdapter<String>) list.getAdapter()).getPosition(language);
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The user pays for VIP (the test lets the billing stand-in answer paid) and the app keeps the session.
    private static void becomeVip() throws Exception {
        // Registers an account, marks the next payment as paid, pays order v1 and upgrades the
        // account with that order. The user inside the answer's "obj" is then saved as the
        // session.
        post("api/doRegister", "username", "voicetest", "pwd", "p");
        standin.server.Billing.payNext();
        // The order number v1 goes inside URL-encoded JSON in biz_content; updateVip must name the
        // same number.
        post("alipay/pay", "orderInfo", "biz_content=" + java.net.URLEncoder.encode("{\"out_trade_no\":\"v1\"}", "UTF-8"));
        String answer = post("api/updateVip", "username", "voicetest", "psw", "p", "orderNo", "v1", "vipType", "1");
        User user = new Gson().fromJson(JsonParser.parseString(answer).getAsJsonObject().get("obj"), User.class);
        UserSession.getInstance().saveUser(user);
    }

    private static String post(String route, String... fields) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        // Fields alternate between name and value, so the list needs an even length.
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        // The base URL comes from the api.host system property, and the route is appended after
        // "/".
        Request request = new Request.Builder().url(System.getProperty("api.host") + "/" + route).post(form.build()).build();
        return new OkHttpClient().newCall(request).execute().body().string();
    }
}
