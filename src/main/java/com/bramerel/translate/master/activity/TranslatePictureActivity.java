/*
 * Shows a picture next to its translated rendering. The path and the source and target languages
 * arrive as intent extras; the picture is displayed at once, and a translation request starts with
 * this activity as its TranslateCallback. onSuccess parses the JSON reply, swaps the displayed
 * picture for the decoded result image, and keeps the summary text that the top-bar copy button
 * copies. The camera button requests permissions and opens PhotographActivity, finishing this
 * screen.
 */
package com.bramerel.translate.master.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.gson.Gson;
import com.bramerel.translate.master.App;
import com.bramerel.translate.master.R;
import com.bramerel.translate.master.ViewIds;
import com.bramerel.translate.master.ads.InterstitialBaseActivity;
import com.bramerel.translate.master.entity.PictureTranslateModel;
import com.bramerel.translate.master.util.ImageUtils;
import com.bramerel.translate.master.util.PermissionUtils;
import com.bramerel.translate.master.baidu.BaiduTranslator;
import com.bramerel.translate.master.baidu.TranslateCallback;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.HashMap;

import org.jetbrains.anko.internals.AnkoInternals;

public final class TranslatePictureActivity extends InterstitialBaseActivity implements TranslateCallback {

    public static final Companion companion = new Companion(null);
    private HashMap viewCache;
    /**
     * Starts empty, so the copy button does nothing until a successful reply sets it. A later
     * failed reply leaves the previous value.
     */
    private String translatedText = "";

    /**
     * Static accessor used by the copy button's listener.
     */
    public static final String getTranslatedText(TranslatePictureActivity translatePictureActivity) {
        return translatePictureActivity.translatedText;
    }

    @Override // com.bramerel.translate.master.base.BaseActivity
    protected int getLayoutId() {
        return R.layout.activity_translate_picture;
    }

    @Override // com.bramerel.translate.master.base.BaseActivity
    protected void initView() {
        ImageButton backButton = ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).addLeftBackImageButton();
        // White, matching the dark status bar chosen by isLightStatusBar.
        backButton.setColorFilter(Color.WHITE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                TranslatePictureActivity.this.finish();
            }
        });
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).addRightImageButton(R.mipmap.ic_photograph_txt, R.id.top_bar_right_image).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                // Copies only non-empty text, so tapping before a translation arrives has no
                // effect.
                if (TranslatePictureActivity.getTranslatedText(TranslatePictureActivity.this).length() > 0) {
                    App.getContext().copyToClipboard(TranslatePictureActivity.getTranslatedText(TranslatePictureActivity.this));
                }
            }
        });
        String picturePath = getIntent().getStringExtra("picturePath");
        String languageFrom = getIntent().getStringExtra("languageFrom");
        String languageTo = getIntent().getStringExtra("languageTo");
        // All three extras must be non-null and non-empty. If any fails, for example an empty
        // languageTo, a toast is shown and the activity finishes without starting a translation.
        if (picturePath != null && picturePath.length() != 0
                && languageFrom != null && languageFrom.length() != 0
                && languageTo != null && languageTo.length() != 0) {
            // The original picture shows immediately and is replaced by the translated image in
            // onSuccess.
            Glide.with(this).load(picturePath).into((PhotoView) findCachedView(ViewIds.photoView));
            // This tip stays up until onError or onSuccess dismisses it.
            showPersistentTip("正在翻译...");
            BaiduTranslator.translateImage(this, picturePath, languageFrom, languageTo, this);
            findCachedView(ViewIds.photographButton).setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public final void onClick(View view) {
                    // Camera and storage permissions are both requested. PhotographActivity opens
                    // and this screen closes only when they are granted, so a refusal leaves the
                    // user here.
                    PermissionUtils.requestPermissions(TranslatePictureActivity.this, new PermissionUtils.PermissionCallback() {
                        @Override // com.bramerel.translate.master.util.PermissionUtils.PermissionCallback
                        public final void onGranted() {
                            AnkoInternals.internalStartActivity(TranslatePictureActivity.this, PhotographActivity.class, new Pair[0]);
                            TranslatePictureActivity.this.finish();
                        }
                    }, "android.permission.CAMERA", "android.permission.MANAGE_EXTERNAL_STORAGE");
                }
            });
            // The banner goes into bannerContainer, and the return skips the error path below.
            showBannerAd((FrameLayout) findCachedView(ViewIds.bannerContainer));
            return;
        }
        Toast.makeText(this, "翻译参数错误！", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override // com.bramerel.translate.master.base.BaseActivity
    protected boolean isLightStatusBar() {
        return false;
    }

    // Looks a view up once and caches it by id
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        // A null result is stored but read back as null, so a missing id is looked up again on
        // every call.
        if (view == null) {
            View foundView = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), foundView);
            return foundView;
        }
        return view;
    }

    @Override // com.bramerel.translate.master.baidu.TranslateCallback
    public void onError(String msg) {
        // The tip closes before the timed error tip is anchored to the top bar. The picture and
        // any earlier text stay as they were.
        dismissTipDialog();
        showTimedErrorTip((QMUITopBarLayout) findCachedView(ViewIds.topBar), msg);
    }

    @Override // com.bramerel.translate.master.baidu.TranslateCallback
    public void onSuccess(String result) {
        dismissTipDialog();
        // Any failure in parsing or decoding, such as a null model from empty input or a missing
        // data object, is caught and reported with a generic toast.
        try {
            PictureTranslateModel model = new Gson().fromJson(result, PictureTranslateModel.class);
            // An error_code of 0 marks success. Any other code shows the reply's error_msg and
            // changes neither the picture nor the stored text.
            if (model.getError_code() == 0) {
                PictureTranslateModel.DataModel data = model.getData();
                // pasteImg holds the rendered result image as Base64, decoded here to a Bitmap
                // that replaces the original picture.
                Bitmap bitmap = ImageUtils.decodeBase64Bitmap(data.getPasteImg());
                PhotoView photoView = (PhotoView) findCachedView(ViewIds.photoView);
                photoView.setImageBitmap(bitmap);
                // Stored only after the image is set, so an exception while decoding leaves
                // translatedText unchanged and the copy button keeps its previous behaviour.
                this.translatedText = model.getData().getSumDst();
                return;
            }
            Toast.makeText(this, model.getError_msg(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "识别失败！", Toast.LENGTH_SHORT).show();
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Ignores a null context. Otherwise it passes the path and languages under the same keys
         * that initView reads.
         */
        public final void launch(Context context, String path, String languageFrom, String languageTo) {
            if (context == null) {
                return;
            }
            AnkoInternals.internalStartActivity(context, TranslatePictureActivity.class, new Pair[]{TuplesKt.to("picturePath", path), TuplesKt.to("languageFrom", languageFrom), TuplesKt.to("languageTo", languageTo)});
        }
    }
}
