/*
 * Shows a bottom-anchored share sheet, created through its nested Builder. On the first
 * showDialog, the Builder creates the dialog, inflates layoutId and fills a grid with the share
 * items. It hands taps on those items to a ShareClickHandler. It then sizes the window to the
 * screen width. Later calls reuse the same dialog, so title, layoutId and linkShareEnabled only
 * take effect if they are set before the first showDialog.
 */
package com.zenbemex.sakura.view.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.adapter.ShareRcvAdapter
import com.zenbemex.sakura.base.bean.ShareInfo
import com.zenbemex.sakura.base.bean.ShareItemInfo
import app.ui.click.ClickDispatcher
import screen.ScreenUtils
import java.lang.ref.WeakReference

@SuppressLint("WrongConstant")
class ShareShowDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {

    /**
     * shareInfo supplies the text, title, link and images that ShareClickHandler uses on the
     * non-logo path, and the link for copying.
     */
    class Builder(context: Context, val shareInfo: ShareInfo) {
        var title: String? = null
        var useAppLogoShare = false

        private var adapter: ShareRcvAdapter? = null
        var titleView: TextView? = null
        private var cancelView: TextView? = null
        var recyclerView: RecyclerView? = null
        /**
         * The context is held weakly so the builder does not keep it alive. Once it has been
         * collected, a first showDialog does nothing.
         */
        val contextRef: WeakReference<Context> = WeakReference(context)
        var layoutId: Int = R.layout.dialog_share_show
        var dialog: ShareShowDialog? = null
        /**
         * A new list is built on each read. The link item "8" is included only if linkShareEnabled
         * is true at that moment. For example, with the flag set the grid shows six items instead
         * of five.
         */
        val shareItems: MutableList<ShareItemInfo>
            get() {
                val list = ArrayList<ShareItemInfo>()
                list.add(ShareItemInfo.newInstance("1", R.drawable.share_wechat, "微信好友"))
                list.add(ShareItemInfo.newInstance("2", R.drawable.share_friertcircle, "朋友圈"))
                list.add(ShareItemInfo.newInstance("3", R.drawable.share_qq, "QQ好友"))
                list.add(ShareItemInfo.newInstance("4", R.drawable.share_qqzone, "QQ空间"))
                list.add(ShareItemInfo.newInstance("5", R.drawable.share_sina, "新浪微博"))
                if (linkShareEnabled) {
                    list.add(ShareItemInfo.newInstance("8", R.drawable.share_link, "分享链接"))
                }
                return list
            }

        var linkShareEnabled = false

        fun showDialog() {
            // The dialog and its views are built only once per Builder. Later calls skip straight
            // to show.
            if (dialog == null) {
                val context = contextRef.get() ?: return
                dialog = ShareShowDialog(context, R.style.customDialog)
                dialog?.setCanceledOnTouchOutside(true)
                val view = View.inflate(context, layoutId, null)
                recyclerView = view.findViewById(R.id.recyclerView)
                cancelView = view.findViewById(R.id.tv_cancel)
                // If the inflated layout has no view with this id, titleView stays null and the
                // title is not applied.
                titleView = view.findViewById(com.tencent.qcloud.tuikit.tuichat.R.id.tv_title)
                // The title is applied only when it is non-null and non-empty, so otherwise the
                // layout's own text remains.
                if (!TextUtils.isEmpty(title))
                    titleView?.text = title
                cancelView?.setOnClickListener(ClickDispatcher(this))
                val context1 = contextRef.get()
                if (context1 != null) {
                    // On the first build the adapter is created and wired to the click handler. If
                    // an adapter already exists, it is refreshed with a newly built item list
                    // instead.
                    if (adapter == null) {
                        adapter = ShareRcvAdapter(context1, shareItems)
                        adapter?.shareHelper = ShareClickHandler(this)
                        recyclerView?.layoutManager = AutoMeasureGridLayoutManager(context1)
                        recyclerView?.adapter = adapter
                    } else {
                        adapter!!.dataList = shareItems
                        adapter!!.notifyDataSetChanged()
                    }
                }

                // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height for the inflated
                // content.
                dialog?.addContentView(view, ViewGroup.LayoutParams(-1, -2))
                if (dialog?.window != null) {
                    val window = dialog?.window
                    val wl = window?.attributes
                    window?.setGravity(Gravity.BOTTOM)
                    // The window is pinned to the bottom and given the full screen width. The
                    // background is made transparent so only the layout's own background shows.
                    wl?.width = ScreenUtils.getWidth()
                    window?.attributes = wl
                    window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    window?.setWindowAnimations(R.style.shareWindow)
                }
            }
            // This runs on every call, including when the existing dialog is reused.
            dialog?.show()
        }

    }
}
