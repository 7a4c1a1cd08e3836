/*
 * Shows a name and a logo taken from fragment arguments in a cancelable dialog about two-thirds as
 * wide as the screen. onCreate reads orzName and logoPath. onActivityCreated looks up each view
 * through the caching findViewById and hides it when its value is empty. Otherwise it fills the
 * view, loading the logo from a fixed media host followed by logoPath.
 */
package com.zenbemex.sakura.view.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.zenbemex.sakura.R
import ui.dialog.ClickHandler
import app.view2.ImageLoader
import app.view2.ViewUtils
import screen.ScreenUtils

class ShowOrzInfoDialog : DialogFragment() {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    private var orzName: String? = null
    private var logoPath: String? = null

    private val viewCache = mutableMapOf<Int, View?>()

    @Deprecated("Deprecated in Java")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Always cancelable; no argument controls it here.
        isCancelable = true

        (findViewById(R.id.tv_orz_name) as TextView).apply {
            // return@apply leaves only this block, so a hidden name does not stop the logo from
            // binding.
            if (orzName.isNullOrEmpty()) {
                ViewUtils.setVisible(this, false)
                return@apply
            }

            ViewUtils.setVisible(this, true)
            text = orzName
        }

        (findViewById(R.id.iv_orz_logo) as ImageView).apply {
            if (logoPath.isNullOrEmpty()) {
                ViewUtils.setVisible(this, false)
                return@apply
            }

            ViewUtils.setVisible(this, true)

            // logoPath is appended with no separator added.
            val url = "https://media.app.example$logoPath"
            // Skips the image load if the fragment has no context.
            this@ShowOrzInfoDialog.context?.let { ctx ->
                ImageLoader.load(ctx, url, R.mipmap.me_head_default_friend).i(R.mipmap.me_head_default_friend).into(this)
            }
        }

        (findViewById(R.id.tv_ok) as TextView).setOnClickListener(ClickHandler(this))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let { arguments ->
            orzName = arguments.getString("orzName", "")
            logoPath = arguments.getString("logoPath", "")
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.dialog_show_orz_info, container)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cached views belong to the destroyed hierarchy, so clearing keeps a recreated view from
        // reusing them.
        viewCache.clear()
    }

    override fun onStart() {
        val window = dialog?.window
        if (window != null) {
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // For example, a 1080 px screen width gives 720 px; the height wraps the content.
            window.setLayout((ScreenUtils.getScreenWidth() * 0.667f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)

        }
        super.onStart()
    }

    // 缓存已查找过的 View
    fun findViewById(i: Int): View? {
        // A miss searches the fragment's view, and only found views are cached. A missing id is
        // therefore searched again on each call, and the result is null before onCreateView.
        var view = viewCache[i]
        if (view == null) {
            view = this.view?.findViewById(i)
            if (view != null) {
                viewCache[i] = view
            }
        }
        return view
    }
}
