/*
 * Application subclass that stores itself in a static field during onCreate, so getContext returns
 * null until onCreate has run. onCreate then starts the HTTP layer, LitePal and the Umeng
 * pre-initialisation in that order. The class also offers clipboard copying with a toast and a
 * pictures folder path for other code to use.
 */
package com.bramerel.translate.master;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.bramerel.translate.master.util.FileUtils;
import com.bramerel.translate.master.util.HttpInitializer;
import com.qmuiteam.qmui.arch.g_2;
import com.umeng.commonsdk.UMConfigure;

import f.e.a.j_2;

import org.litepal.LitePal;

public class App extends Application {
    private static App instance;
    public static App getContext() {
        return instance;
    }

    public void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        Toast.makeText(this, "复制成功~", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex has to be installed in attachBaseContext, before onCreate, so classes in
        // secondary dex files can load on older platform versions.
        androidx.multidex.MultiDex.install(this);
    }

    public String getPicturesPath(){
        // Builds the public Pictures directory plus a subfolder named after the app_name string.
        // createDirectory runs on every call and its result is only printed, so the path is
        // returned regardless of that result.
        String path = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + getText(R.string.app_name);
        System.out.println(FileUtils.createDirectory(path));
        return path;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        j_2.i(true);
        g_2.d(this);
        HttpInitializer.initHttp(this);
        LitePal.initialize(this);
        // preInit takes the channel from the channel string resource; the full UMConfigure.init
        // call is made later by LauncherActivity, and only when ads are not switched off.
        UMConfigure.preInit(this, "YOUR_UMENG_APPKEY",getString(R.string.channel));
    }
}
