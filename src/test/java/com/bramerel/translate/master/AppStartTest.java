/*
 * Checks that the Robolectric application is the one App exposes, that its HTTP client fetches the
 * ad config from the local server with a blocking call, and that the first StartActivity shows a
 * consent dialog with a visible agree button.
 */
package com.bramerel.translate.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.bramerel.translate.master.activity.StartActivity;
import com.bramerel.translate.master.loginAndVip.model.AdConfigModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import k.f.i.v;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsAndShowsConsent() {
        TestSupport.startServer();
        assertSame(RuntimeEnvironment.getApplication(), App.getContext());
        // App.onCreate set the HTTP client: a request reaches the stand-in server.
        AdConfigModel config = v.p("api/queryConfigByKey").s("key", App.getContext().getPackageName())
                .b(AdConfigModel.class).blockingFirst();
        // A code of 200 shows the server's answer was parsed into AdConfigModel.
        assertEquals(200, config.getCode());

        Robolectric.buildActivity(StartActivity.class).setup();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        assertTrue(consent.findViewById(R.id.btn_agree).isShown());
    }
}
