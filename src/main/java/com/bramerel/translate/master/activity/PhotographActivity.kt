/*
 * Captures a photo with the camera, or takes one picked from the gallery, then passes its path and
 * the chosen source and target language codes to TranslatePictureActivity and closes. initView
 * sets up the gallery launcher, the Camera2Helper and tap-to-focus. Camera2Helper reports each
 * capture back through onSavePictureSuccess or onSavePictureFail. photographBtnClick routes clicks
 * by comparing the clicked view against each button. sourceLanguage and targetLanguage are shared
 * by the two pickers, the swap branch and the hand-off, and each picker rejects a choice equal to
 * the other side.
 */
package com.bramerel.translate.master.activity

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import com.bramerel.translate.master.R
import com.bramerel.translate.master.ViewIds
import com.bramerel.translate.master.ads.InterstitialBaseActivity
import com.bramerel.translate.master.entity.LanguageModel
import com.bramerel.translate.master.entity.PickerMediaParameter
import com.bramerel.translate.master.util.LanguageData
import com.bramerel.translate.master.view.PickerMediaContract
import com.bramerel.translate.master.view.camera2.Camera2Helper
import com.bramerel.translate.master.view.camera2.CameraFocusView
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView

@SuppressLint("ClickableViewAccessibility")
class PhotographActivity : InterstitialBaseActivity(), Camera2Helper.SavePictureListner {

    /**
     * Set only while a picker built here is in use: a second tap while it is showing returns
     * early, and the selection callback clears it.
     */
    private var sourceLanguageDialog: f.c.a.b.a? = null
    private var targetLanguageDialog: f.c.a.b.a? = null
    /**
     * "auto" is only ever a source value, and the swap branch does nothing while it is set.
     */
    private var sourceLanguage = "auto"
    private var targetLanguage = "en"

    /**
     * Both lateinit fields are assigned in initView, so onDestroy and every click assume initView
     * has already run.
     */
    private lateinit var mPickerPicture: ActivityResultLauncher<PickerMediaParameter>
    private lateinit var mCamera2Helper: Camera2Helper

    override fun getLayoutId(): Int {
        return R.layout.activity_photograph
    }

    override fun initView() {
        // Only the first picked item's path is used, and it goes through onSavePictureSuccess, so
        // a gallery pick ends exactly like a captured photo.
        mPickerPicture = registerForActivityResult(PickerMediaContract()) { result ->
            if (result.isPicker) {
                onSavePictureSuccess(result.resultData[0].path)
            }
        }

        mCamera2Helper = Camera2Helper(this, findViewById(ViewIds.texture_view))
        // Registers this activity for the helper's capture outcome callbacks.
        mCamera2Helper.setSavePictureListner(this)

        findViewById<CameraFocusView>(ViewIds.camera_focus_view).setOnTouchListener { _, event ->
            when (event.action) {
                // Only ACTION_DOWN acts: it draws the focus rectangle at the touch point and asks
                // the helper to focus there, and the lambda removes the rectangle when the helper
                // calls it back.
                MotionEvent.ACTION_DOWN -> {
                    findViewById<CameraFocusView>(ViewIds.camera_focus_view).setTouchFoucusRect(event.x, event.y)
                    mCamera2Helper.clickFocus(event.x, event.y) {
                        findViewById<CameraFocusView>(ViewIds.camera_focus_view).disDrawTouchFocusRect()
                    }
                }
            }

            // Returning true consumes every touch event on the focus view, including the ones
            // ignored above.
            true
        }

        showBannerAd(findViewById(ViewIds.banner_container))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Relies on mCamera2Helper having been assigned in initView.
        mCamera2Helper.releaseCamera()
        mCamera2Helper.releaseThread()
    }

    private fun showSourceLanguageDialog() {
        if (sourceLanguageDialog != null && sourceLanguageDialog!!.isShowing) {
            return
        }
        sourceLanguageDialog = f.c.a.b.a(activity).apply {
            setTitle(this@PhotographActivity.findViewById<QMUIAlphaTextView>(ViewIds.qtv_language1).text)
            // The source side passes LanguageData.getAllDetectLanguages(), while the target side
            // below passes getDetectLanguages().
            B(LanguageData.getAllDetectLanguages())
            C(this@PhotographActivity.findViewById<QMUIAlphaTextView>(ViewIds.qtv_language1).text)
            D { _, item ->
                val model = item as LanguageModel
                // A source equal to the current target is refused with a tip, and the label and
                // code stay unchanged. For example, with target "en", choosing code "en" keeps the
                // old source. Both outcomes clear the field.
                if (model.code == targetLanguage) {
                    showTimedErrorTip(this@PhotographActivity.findViewById(ViewIds.qib_close), "请选择不同语言进行翻译！")
                } else {
                    this@PhotographActivity.findViewById<QMUIAlphaTextView>(ViewIds.qtv_language1).text = model.title
                    sourceLanguage = model.code
                }
                sourceLanguageDialog = null
            }
            show()
        }
    }

    private fun showTargetLanguageDialog() {
        if (targetLanguageDialog != null && targetLanguageDialog!!.isShowing) {
            return
        }
        targetLanguageDialog = f.c.a.b.a(activity).apply {
            setTitle(this@PhotographActivity.findViewById<QMUIAlphaTextView>(ViewIds.qtv_language2).text)
            B(LanguageData.getDetectLanguages())
            C(this@PhotographActivity.findViewById<QMUIAlphaTextView>(ViewIds.qtv_language2).text)
            D { _, item ->
                val model = item as LanguageModel
                // Mirrors the source check: a target equal to the current source is refused and
                // the old target is kept.
                if (model.code == sourceLanguage) {
                    showTimedErrorTip(this@PhotographActivity.findViewById(ViewIds.qib_close), "请选择不同语言进行翻译！")
                } else {
                    this@PhotographActivity.findViewById<QMUIAlphaTextView>(ViewIds.qtv_language2).text = model.title
                    targetLanguage = model.code
                }
                targetLanguageDialog = null
            }
            show()
        }
    }

    override fun onSavePictureFail() {
        showTimedFailTip(findViewById(ViewIds.qib_close), "拍摄异常！")
    }

    override fun onSavePictureSuccess(path: String) {
        // finish() after launching means going back from the translation screen does not return to
        // the camera.
        TranslatePictureActivity.companion.launch(context, path, sourceLanguage, targetLanguage)
        finish()
    }

    fun photographBtnClick(v: View) {
        when (v) {
            findViewById<QMUIAlphaImageButton>(ViewIds.qib_close) -> {
                finish()
            }
            findViewById<QMUIAlphaImageButton>(ViewIds.qib_flash) -> {
                // flash() receives the requested state, and its return value becomes the selected
                // state, so the button and its icon follow what the helper reports rather than the
                // request.
                findViewById<QMUIAlphaImageButton>(ViewIds.qib_flash).isSelected = mCamera2Helper.flash(!findViewById<QMUIAlphaImageButton>(ViewIds.qib_flash).isSelected)
                if (findViewById<QMUIAlphaImageButton>(ViewIds.qib_flash).isSelected) {
                    findViewById<QMUIAlphaImageButton>(ViewIds.qib_flash).setImageResource(R.mipmap.ic_photograph_flash)
                } else {
                    findViewById<QMUIAlphaImageButton>(ViewIds.qib_flash).setImageResource(R.mipmap.ic_photograph_flash_f)
                }
            }
            findViewById<QMUIAlphaImageButton>(ViewIds.qib_album) -> {
                mPickerPicture.launch(PickerMediaParameter().picture())
            }
            findViewById<QMUIAlphaImageButton>(ViewIds.qib_take_picture) -> {
                mCamera2Helper.takePic()
            }
            findViewById<QMUIAlphaTextView>(ViewIds.qtv_language1) -> {
                showSourceLanguageDialog()
            }
            findViewById<QMUIAlphaTextView>(ViewIds.qtv_language2) -> {
                showTargetLanguageDialog()
            }
            findViewById<QMUIAlphaImageButton>(ViewIds.qib_swap_language) -> {
                // automatic detection cannot become the target language
                if (sourceLanguage == "auto") return
                // Codes and label texts are swapped together through temporaries; for example,
                // source "fr" and target "en" become source "en" and target "fr".
                val language = sourceLanguage
                val text = findViewById<QMUIAlphaTextView>(ViewIds.qtv_language1).text.toString()
                findViewById<QMUIAlphaTextView>(ViewIds.qtv_language1).text = findViewById<QMUIAlphaTextView>(ViewIds.qtv_language2).text
                findViewById<QMUIAlphaTextView>(ViewIds.qtv_language2).text = text
                sourceLanguage = targetLanguage
                targetLanguage = language
            }
        }
    }
}
