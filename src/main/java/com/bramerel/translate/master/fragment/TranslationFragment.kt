/*
 * A translation screen that translates typed text through BaiduTranslator and also offers a photo
 * action and a hold-to-talk voice action. Text, photo and voice taps first store the requested
 * action in pendingAction and then call a gate method of the base class. onUnlocked later reads
 * that value, runs the matching action and resets it to -1. sourceLang and targetLang are the
 * shared state: the language pickers and the swap button write them, and translation, voice input
 * and voice-button visibility read them.
 */
package com.bramerel.translate.master.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.text.method.ScrollingMovementMethod
import android.view.MotionEvent
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.bramerel.translate.master.R
import com.bramerel.translate.master.activity.PhotographActivity
import com.bramerel.translate.master.ads.AdConfig
import com.bramerel.translate.master.ads.VipGatedActivity
import com.bramerel.translate.master.entity.LanguageModel
import com.bramerel.translate.master.util.LanguageData
import com.bramerel.translate.master.util.PermissionUtils
import com.bramerel.translate.master.util.PermissionUtils.PermissionCallback
import com.bramerel.translate.master.baidu.BaiduTranslator
import com.bramerel.translate.master.baidu.TranslateCallback
import kotlinx.android.synthetic.main.dialog_voice.*
import kotlinx.android.synthetic.main.fragment_translation.*
import org.jetbrains.anko.support.v4.startActivity

@SuppressLint("ClickableViewAccessibility, SetTextI18n")
class TranslationFragment : VipGatedActivity() {

    override fun getLayoutId(): Int = R.layout.fragment_translation

    /**
     * Kept so a second tap while a picker is still showing returns early; each selection callback
     * sets it back to null.
     */
    private var sourceDialog: f.c.a.b.a? = null
    private var targetDialog: f.c.a.b.a? = null

    /**
     * Built in bindListeners and given the current language pair in startVoiceInput.
     */
    private var voiceTranslator: f.b.a.a.c? = null
    /**
     * Non-null only while the voice bottom sheet is open, so releasing the button tears down only
     * a session that was actually started.
     */
    private var voiceDialog: BottomSheetDialog? = null
    private var voiceActive = false

    /**
     * "auto" is accepted only as a source; the swap button refuses to run while it is selected.
     */
    private var sourceLang = "auto"
    private var targetLang = "en"

    // 0=translate, 1=photo, 2=voice
    private var pendingAction = -1

    override fun lazyLoad() {
        topBar.setTitle("翻译")

        qll_photograph.run {
            setRadius(com.qmuiteam.qmui.util.QMUIDisplayHelper.dpToPx(5))
        }

        qll_translation.run {
            setRadius(com.qmuiteam.qmui.util.QMUIDisplayHelper.dpToPx(10))
        }

        // Lets a long result scroll inside the TextView instead of being cut off.
        tv_translate.movementMethod = ScrollingMovementMethod.getInstance()

        bindListeners()
    }

    private fun bindListeners() {
        qll_photograph.setOnClickListener {
            pendingAction = 1
            gateWithLogin()
        }

        qtv_language1.setOnClickListener {
            showSourceLanguagePicker()
        }

        qtv_language2.setOnClickListener {
            showTargetLanguagePicker()
        }

        qib_exchange.setOnClickListener {
            // Swapping is blocked on "auto" because it would put "auto" on the target side.
            if (sourceLang == "auto") return@setOnClickListener
            val srcLang = sourceLang
            val srcText = qtv_language1.text.toString()
            qtv_language1.text = qtv_language2.text
            qtv_language2.text = srcText
            sourceLang = targetLang
            targetLang = srcLang
            // Re-translates with the swapped pair; translateInput just clears the result when the
            // input is empty.
            translateInput()
        }

        qib_translate.setOnClickListener {
            // Empty input shows a tip and leaves pendingAction as it was, so nothing runs after
            // unlocking.
            if (et_translate.text.toString().isEmpty()) {
                showTimedErrorTip(qib_translate, "请输入内容")
                return@setOnClickListener
            }
            pendingAction = 0
            // With ads enabled, translation goes through the interval gate instead of the login
            // gate.
            if (AdConfig.adsEnabled) gateWithInterval() else gateWithLogin()
        }

        // Returning true consumes every event so ACTION_UP reaches this listener: pressing
        // requests voice input and releasing stops it.
        qib_voice.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    pendingAction = 2
                    gateWithLogin()
                }
                MotionEvent.ACTION_UP -> {
                    if (voiceDialog != null) {
                        voiceDialog?.dismiss()
                        voiceDialog = null
                        voiceTranslator?.c()
                        showPersistentTip("")
                    }
                }
            }
            true
        }

        // The settings and the translator are created again on every bindListeners call, that is,
        // on every lazyLoad.
        val recognizerSettings = f.b.a.a.d_2("YOUR_APP_ID", "YOUR_SECRET_KEY").apply {
            b(false)
        }
        voiceTranslator = f.b.a.a.c(context, recognizerSettings)
        voiceTranslator?.a(object : f.b.a.a.a {
            override fun a(resultType: Int, result: f.b.a.a.i.b?) {
                // Only resultType 0 is handled; any other value leaves the tip and voiceActive
                // untouched.
                if (resultType == 0) {
                    if (result!!.b() == 0) {
                        et_translate.setText(result.a())
                        tv_translate.text = result.d()
                    } else {
                        println("最终识别结果：" + result.a())
                        println("语音翻译出错 错误码：" + result.b() + " 错误信息：" + result.c())
                        showTimedFailTip(topBar, "识别失败！")
                    }
                    // Runs on both the success and the failure branch, so the waiting tip never
                    // stays after a final result.
                    dismissTipDialog()
                    voiceActive = false
                }
            }
        })
    }

    private fun showSourceLanguagePicker() {
        if (sourceDialog?.isShowing == true) return
        sourceDialog = f.c.a.b.a(activity)
        sourceDialog?.setTitle(qtv_language1.text)
        // The source list comes from getAllSourceLanguages, while the target picker uses
        // getSourceLanguages.
        sourceDialog?.B(LanguageData.getAllSourceLanguages())
        sourceDialog?.C(qtv_language1.text)
        sourceDialog?.D(object : f.c.a.b.g.g_2 {
            override fun a(position: Int, item: Any?) {
                val selected = item as LanguageModel
                // Example: with target "en", picking "en" as the source shows the tip and leaves
                // sourceLang unchanged.
                if (selected.code == targetLang) {
                    showTimedErrorTip(topBar, "请选择不同语言进行翻译！")
                } else {
                    qtv_language1.text = selected.title
                    sourceLang = selected.code
                    updateVoiceButtonVisibility()
                }
                // Cleared after any pick, accepted or rejected, so the next tap builds a fresh
                // picker.
                sourceDialog = null
            }
        })
        sourceDialog?.show()
    }

    private fun showTargetLanguagePicker() {
        if (targetDialog?.isShowing == true) return
        targetDialog = f.c.a.b.a(activity)
        targetDialog?.setTitle(qtv_language2.text)
        targetDialog?.B(LanguageData.getSourceLanguages())
        targetDialog?.C(qtv_language2.text)
        targetDialog?.D(object : f.c.a.b.g.g_2 {
            override fun a(position: Int, item: Any?) {
                val selected = item as LanguageModel
                if (selected.code == sourceLang) {
                    showTimedErrorTip(topBar, "请选择不同语言进行翻译！")
                } else {
                    qtv_language2.text = selected.title
                    targetLang = selected.code
                    updateVoiceButtonVisibility()
                }
                targetDialog = null
            }
        })
        targetDialog?.show()
    }

    /**
     * Example: "zh" to "en" shows the button if "en" is in the common codes, while "auto" to "en"
     * hides it. Visibility changes only after a language pick.
     */
    private fun updateVoiceButtonVisibility() {
        qib_voice.visibility =
            if (sourceLang == "zh" && targetLang in LanguageData.getCommonLanguageCodes()) View.VISIBLE
            else if (targetLang == "zh" && sourceLang in LanguageData.getCommonLanguageCodes()) View.VISIBLE
            else View.GONE
    }

    private fun showVoiceDialog() {
        voiceDialog = BottomSheetDialog(context, R.style.CustomDialog)
        voiceDialog!!.setContentView(R.layout.dialog_voice)
        // The prompt names the current source-language label.
        voiceDialog!!.tv_title.text = "请讲${qtv_language1.text}"
        voiceDialog!!.show()
    }

    private fun startVoiceInput() {
        // If the check fails, permissions are only requested; because EmptyPermissionCallback does
        // nothing on grant, the user has to press again.
        if (f.e.a.j_2.d(context, Manifest.permission.RECORD_AUDIO, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            showVoiceDialog()
            voiceTranslator?.b(sourceLang, targetLang)
        } else {
            PermissionUtils.requestPermissionsFromFragment(
                this, EmptyPermissionCallback,
                Manifest.permission.MANAGE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO
            )
        }
    }

    private fun translateInput() {
        val content = et_translate.text.toString()
        if (content.isEmpty()) {
            tv_translate.text = ""
            return
        }
        // The tip is dismissed in both callbacks, whatever the outcome.
        showTip("正在翻译...")
        BaiduTranslator.translateText(this, content, sourceLang, targetLang, object : TranslateCallback {
            override fun onSuccess(result: String?) {
                dismissTipDialog()
                // Ignore results for text that has changed in the meantime
                if (et_translate.text.toString() == content) {
                    tv_translate.text = result
                }
            }

            override fun onError(errorMessage: String?) {
                dismissTipDialog()
                showTimedErrorTip(topBar, errorMessage)
            }
        })
    }

    private object EmptyPermissionCallback : PermissionCallback {
        override fun onGranted() {}
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The work is posted to topBar so it runs on the UI thread after the current frame's work. A
     * photo request opens PhotographActivity only when its permissions are granted.
     */
    override fun onUnlocked() {
        super.onUnlocked()
        topBar.post {
            when (pendingAction) {
                0 -> translateInput()
                1 -> PermissionUtils.requestPermissionsFromFragment(
                    this, object : PermissionCallback {
                        override fun onGranted() {
                            startActivity<PhotographActivity>()
                        }
                    }, Manifest.permission.CAMERA, Manifest.permission.MANAGE_EXTERNAL_STORAGE
                )
                2 -> startVoiceInput()
            }
            // Reset inside the posted block so a later unlock does not repeat the last action.
            pendingAction = -1
        }
    }
}
