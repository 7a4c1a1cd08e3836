/*
 * Handles a click on a dialog button for one of three owners: each constructor records a kind
 * code, the owner and a list position, and onClick casts the owner back by that code. Each branch
 * dismisses the dialog first and then removes the item at that position. It does this either by
 * clearing a downloaded course's cache and refreshing MyCourseActivity, or by passing the entry's
 * logId to a fragment's delete method.
 */
package app.ui.listener2

import android.content.DialogInterface
import app.util.getTypedValue
import com.zenbemex.sakura.ui.course.activity.MyCourseActivity
import com.zenbemex.sakura.ui.course.adapter.MyDownloadCourseAdapter
import com.zenbemex.sakura.ui.user.fragment.MyWrongQuestionLogListFragment
import com.zenbemex.sakura.ui.user.fragment.MyWrongWordLogListFragment
import java.io.File

/**
 * @description 弹窗点击监听
 */
class DialogClickListener private constructor(
    private val kind: Int,
    private val owner: Any,
    private val position: Int
) : DialogInterface.OnClickListener {

    constructor(adapter: MyDownloadCourseAdapter, position: Int) : this(KIND_ADAPTER, adapter, position)

    constructor(fragment: MyWrongQuestionLogListFragment, position: Int) : this(KIND_FRAGMENT, fragment, position)

    constructor(fragment: MyWrongWordLogListFragment, position: Int) : this(KIND_FRAGMENT_2, fragment, position)

    override fun onClick(di: DialogInterface, i: Int) {
        when (kind) {
            KIND_ADAPTER -> {
                owner as MyDownloadCourseAdapter
                val index = position
                di.dismiss()
                // dataList and the entry's path must be non-null and the position in range, or
                // this throws.
                owner.clearDownloadCache(File(owner.dataList!![index].path!!))
                (owner.context as MyCourseActivity).run {
                    // The adapter's context must be a MyCourseActivity. Tab 1's title then gets
                    // the remaining list size, and the downloaded course list and storage info are
                    // reloaded.
                    updateTabTitle(1, owner.dataList!!.size)
                    downloadedCourseFragment.loadDirectories()
                    downloadedCourseFragment.updateStorageInfo()
                    updateDeleteVisibility(1)
                }
            }

            KIND_FRAGMENT -> {
                owner as MyWrongQuestionLogListFragment
                val index = position
                di.dismiss()
                // 适配器或数据为空时logId为0
                var logId = 0
                owner.rcvAdapter?.data?.get(index)?.let {
                    logId = it.getTypedValue("logId", 0)
                }
                owner.requestDelete(index, logId)
            }

            else -> {
                owner as MyWrongWordLogListFragment
                val index = position
                di.dismiss()
                // 适配器或数据为空时logId为0
                var logId = 0
                owner.adapter?.data?.get(index)?.let {
                    logId = it.getTypedValue("logId", 0)
                }
                owner.deleteLogs(index, logId)
            }
        }
    }

    companion object {

        const val KIND_ADAPTER = 0

        const val KIND_FRAGMENT = 1

        const val KIND_FRAGMENT_2 = 2
    }
}
