/*
 * Lets the user pick images, videos or audio from storage in a four-column grid and returns the
 * selection to the caller. The launching intent supplies a PickerMediaParameter with type, min and
 * max, plus optional preselected items. The type decides the title, the loader and the wording of
 * every tip. Media loads only after the storage permission check passes, either in the initial
 * callback or in onPermissionReturned. Each loader fills the adapter and then updates the empty
 * state, and confirmSelection checks the count before returning it.
 */
package com.bramerel.translate.master.activity

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bramerel.translate.master.R
import com.bramerel.translate.master.ViewIds
import com.bramerel.translate.master.ads.InterstitialBaseActivity
import com.bramerel.translate.master.entity.MediaModel
import com.bramerel.translate.master.entity.PickerMediaParameter
import com.bramerel.translate.master.ui.MediaPickerAdapter
import com.bramerel.translate.master.util.MediaLoader
import com.qmuiteam.qmui.widget.QMUIEmptyView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import f.e.a.d_2
import f.e.a.j_2

class PickerMediaActivity : InterstitialBaseActivity() {
    /**
     * Derived from the type in initView and reused in every tip and empty-state message.
     */
    private lateinit var title : String
    private lateinit var pickerMediaParameter : PickerMediaParameter
    private lateinit var adapter : MediaPickerAdapter

    override fun getLayoutId(): Int {
        return R.layout.activity_picker_media
    }

    override fun initView() {
        findViewById<QMUITopBarLayout>(ViewIds.topbar).addLeftBackImageButton()
            .setOnClickListener { finish() }
        findViewById<QMUITopBarLayout>(ViewIds.topbar)
            .addRightTextButton("确定", R.id.top_bar_right_text)
            .setOnClickListener { confirmSelection() }

        // A missing extra falls back to a default PickerMediaParameter().
        pickerMediaParameter = intent.getParcelableExtra("PickerMediaOptions")?:PickerMediaParameter()
        // Types 1 and 2 get their own titles and every other value falls to the last branch, the
        // same split loadMedia uses, so the title always matches the loaded kind.
        title = when(pickerMediaParameter.type) {
            1 -> "图片"
            2 -> "视频"
            else -> "音频"
        }
        findViewById<QMUITopBarLayout>(ViewIds.topbar).setTitle("选择$title")

        val defSelData = intent.getParcelableArrayListExtra<MediaModel>("PickerMedia")
        // A null or empty preselection both use the two-argument constructor, so an empty list
        // behaves like none.
        adapter = if (defSelData == null || defSelData.isEmpty()) {
            MediaPickerAdapter(arrayListOf(), pickerMediaParameter.max)
        }else {
            MediaPickerAdapter(arrayListOf(), pickerMediaParameter.max, defSelData)
        }
        adapter.setLimitListener(object : MediaPickerAdapter.OnLimitListener {
            override fun onLimitReached() {
                // Type 1 uses one counting word and every other type uses the other, in both this
                // tip and the minimum tip.
                val text = if (pickerMediaParameter.type == 1) "张" else "个"
                showTimedErrorTip(findViewById(ViewIds.topbar),
                    "最多${pickerMediaParameter.max}${text}$title")
            }
        })
        findViewById<RecyclerView>(ViewIds.recycler_picker_media).let {
            it.layoutManager = GridLayoutManager(this, 4)
            it.adapter = adapter
            (it.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }

        val permissions = "android.permission.MANAGE_EXTERNAL_STORAGE"
        j_2.o(this).g(permissions).h(object : d_2 {
            override fun a(list: MutableList<String>?, all: Boolean) {
                // Media loads only when `all` is true; a partial grant, like the other callback,
                // shows the denied state.
                if (all) {
                    loadMedia()
                }else {
                    showPermissionDenied()
                }
            }

            override fun b(list: MutableList<String>?, all: Boolean) {
                showPermissionDenied()
            }
        })

        showBannerAd(findViewById(ViewIds.banner_container))
    }

    private fun loadMedia() {
        when(pickerMediaParameter.type) {
            1 -> loadImages()
            2 -> loadVideos()
            else -> loadAudios()
        }
    }

    private fun loadImages() {
        MediaLoader.loadImages(this) {
            adapter.setList(it)
            updateEmptyState()
        }
    }

    private fun loadVideos() {
        MediaLoader.loadVideos(this) {
            adapter.setList(it)
            updateEmptyState()
        }
    }

    private fun loadAudios() {
        MediaLoader.loadAudios(this) {
            adapter.setList(it)
            updateEmptyState()
        }
    }

    override fun onPermissionReturned() {
        super.onPermissionReturned()
        // On returning, media is reloaded only if the permission is now held; the loading state
        // shown first is replaced by updateEmptyState.
        if (j_2.d(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            findViewById<QMUIEmptyView>(ViewIds.empty_view).show(true, "正在加载...", null, null, null)
            loadMedia()
        }
    }

    private fun confirmSelection() {
        // The empty check runs before the minimum check, so an empty selection is refused even
        // when min is 0.
        if (adapter.selectedData.isEmpty()) {
            showTimedErrorTip(findViewById(ViewIds.topbar), "请选择$title")
            return
        }

        if (adapter.selectedData.size < pickerMediaParameter.min) {
            val text = if (pickerMediaParameter.type == 1) "张" else "个"
            showTimedErrorTip(findViewById(ViewIds.topbar), "最少${pickerMediaParameter.min}${text}$title")
            return
        }

        val intent = Intent()
        intent.putExtra("PickerMediaOptions", adapter.selectedData)
        // The selected list goes back under the key "PickerMediaOptions" with result code 1000.
        setResult(1000, intent)
        finish()
    }

    private fun updateEmptyState() {
        // The grid is made visible only here; with no items, the empty view is shown without a
        // loading indicator.
        if (adapter.itemCount > 0) {
            findViewById<QMUIEmptyView>(ViewIds.empty_view).hide()
            findViewById<RecyclerView>(ViewIds.recycler_picker_media).visibility = View.VISIBLE
        }else {
            findViewById<QMUIEmptyView>(ViewIds.empty_view).show(false, "暂无$title", null, null, null)
        }
    }

    private fun showPermissionDenied() {
        // The action button on the empty view requests the storage permission again.
        findViewById<QMUIEmptyView>(ViewIds.empty_view).show(false, "未授予访问存储权限，无法访问本地$title！", "", "去授权") {
            j_2.l(this, "android.permission.MANAGE_EXTERNAL_STORAGE")
        }
    }
}
