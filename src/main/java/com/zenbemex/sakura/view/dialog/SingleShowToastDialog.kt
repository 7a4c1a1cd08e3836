/*
 * Shows a message with an optional title, optional content and one button in a dialog about
 * two-thirds as wide as the screen. newInstance packs the cancel flag and up to three strings into
 * arguments, and onCreate unpacks them. onActivityCreated binds them through the caching
 * findViewById, hiding the title or content when it is empty. setBtnText can relabel the button
 * after creation.
 */
package com.zenbemex.sakura.view.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.zenbemex.sakura.R
import question.ViewClickHandler
import screen.ScreenUtils

class SingleShowToastDialog : DialogFragment() {

    companion object {
        const val DEFAULT_VALUE = 0

        /**
         * The strings are positional: index 0 is the title, 1 the content and 2 the button text,
         * and any later ones are ignored. newInstance(true, "Hi") stores only a title, so onCreate
         * reads "" for the content and the content view is hidden.
         */
        fun newInstance(cancelAble: Boolean, vararg values: String?): SingleShowToastDialog {
            val fragment = SingleShowToastDialog()
            val bundle = Bundle()
            bundle.putBoolean("cancelAble", cancelAble)
            for (i in values.indices) {
                when (i) {
                    0 -> {
                        bundle.putString("title", values[0])
                    }
                    1 -> {
                        bundle.putString("content", values[1])
                    }
                    2 -> {
                        bundle.putString("btnText", values[2])
                    }
                }
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    private var title: String? = null
    private var content: String? = null
    private var btnText: String? = null
    /**
     * Defaults to true, both here and when the argument is missing.
     */
    private var cancelable = true

    private val viewCache = mutableMapOf<Int, View?>()

    var onConfirm: (() -> Unit)? = null

    /**
     * Stores the label for onActivityCreated and updates the button at once if the view exists. A
     * value set before onCreate is replaced by the argument value when arguments are present.
     */
    fun setBtnText(btnText: String?) {
        this.btnText = btnText
        val view = findViewById(R.id.tv_ok)
        if (view != null) {
            (view as TextView).text = btnText
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        isCancelable = cancelable
        // A null or empty title hides the title view.
        if (!TextUtils.isEmpty(title)) {
            (findViewById(R.id.tv_title) as TextView).text = title
            (findViewById(R.id.tv_title) as TextView).visibility = View.VISIBLE
        } else {
            (findViewById(R.id.tv_title) as TextView).visibility = View.GONE
        }
        if (!TextUtils.isEmpty(content)) {
            (findViewById(R.id.tv_content) as TextView).text = content
            (findViewById(R.id.tv_content) as TextView).visibility = View.VISIBLE
        } else {
            (findViewById(R.id.tv_content) as TextView).visibility = View.GONE
        }
        // An empty button text keeps the layout's own label.
        if (!TextUtils.isEmpty(btnText)) {
            (findViewById(R.id.tv_ok) as TextView).text = btnText
        }
        (findViewById(R.id.tv_ok) as TextView).setOnClickListener(ViewClickHandler(this))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { arguments ->
            cancelable = arguments.getBoolean("cancelAble", true)
            title = arguments.getString("title", "")
            content = arguments.getString("content", "")
            // A missing or null entry reads as "".
            btnText = arguments.getString("btnText", "")
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.dialog_single_show, container)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }

    override fun onStart() {
        val window = dialog?.window
        if (window != null) {
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Integer division happens first, so 1080 px gives 360 * 2 + 20 = 740 px and 1000 px
            // gives 333 * 2 + 20 = 686 px.
            window.setLayout(ScreenUtils.getScreenWidth() / 3 * 2 + 20, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        super.onStart()
    }

    // 缓存已查找过的 View
    fun findViewById(i: Int): View? {
        // Only non-null lookups are cached. Before the view exists, or after onDestroyView clears
        // the cache, this searches again and may return null.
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
