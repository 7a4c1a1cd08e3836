/*
 * Handles list item clicks for three adapters, with behaviour chosen by a mode fixed by the public
 * constructor used: 0 for the share list, 1 for finished downloads, 2 for the course list. target
 * and extra hold the adapter and item as Any and are cast back in onClick, so mode and their types
 * must agree. In edit mode downloads and courses toggle their selection and refresh the row.
 * Otherwise a download opens local playback and a course either opens its video list or offers
 * options for an expired course.
 */
package app.course.click

import android.content.Context
import android.view.View
import app.comment.CourseItemHandler
import app.course.dialog.CancelClickListener as PurchaseButtonListener
import app.course.dialog.DialogActionListener
import com.zenbemex.sakura.base.MediaPlayerActivity
import com.zenbemex.sakura.base.adapter.ShareRcvAdapter
import com.zenbemex.sakura.ui.course.activity.CourseDetailVideoListActivity
import com.zenbemex.sakura.ui.course.adapter.FinishDownloadAdapter
import com.zenbemex.sakura.ui.course.adapter.MyCourseListAdapter
import com.zenbemex.sakura.ui.course.model.DownFile
import com.zenbemex.sakura.ui.course.model.MyCourse

/**
 * Private so instances come only from the typed constructors below, which keep mode matched to the
 * casts in onClick.
 */
class CourseItemClickListener private constructor(
    val mode: Int,
    val target: Any,
    val extra: Any,
    val position: Int
) : View.OnClickListener {

    constructor(adapter: ShareRcvAdapter, itemInfoId: String, position: Int) : this(0, adapter, itemInfoId, position)

    constructor(adapter: FinishDownloadAdapter, item: DownFile, position: Int) : this(1, adapter, item, position)

    constructor(adapter: MyCourseListAdapter, item: MyCourse, position: Int) : this(2, adapter, item, position)

    override fun onClick(v: View?) {
        when (mode) {
            0 -> {
                val adapter = target as ShareRcvAdapter
                val shareListener = adapter.shareHelper
                if (shareListener != null) {
                    // Passes the item id as a String; nothing happens if the adapter has no
                    // shareHelper.
                    shareListener.onSelect(extra as String, position)
                }
            }
            1 -> {
                val adapter = target as FinishDownloadAdapter
                val item = extra as DownFile
                if (!adapter.isEditMode) {
                    val context: Context = adapter.context
                    // Outside edit mode the file plays from its local path with -1 as the last
                    // argument, and its selection is left unchanged.
                    val intent = MediaPlayerActivity.newIntent(context, item.path, "LOCAL_VIDEO", item.name, -1)
                    context.startActivity(intent)
                    return
                }
                item.isSelect = !item.isSelect
                adapter.notifyItemChanged(position)
            }
            else -> {
                val adapter = target as MyCourseListAdapter
                val item = extra as MyCourse
                if (adapter.isEditMode) {
                    item.isSelect = !item.isSelect
                    adapter.notifyItemChanged(position)
                } else {
                    val listener = adapter.onItemClickListener
                    if (listener != null) {
                        // The listener is cast to CourseItemHandler to reach its fragment, so any
                        // other listener type throws ClassCastException.
                        val fragment = (listener as CourseItemHandler).fragment
                        // Status "1" offers buying or deleting the expired course, "0" opens its
                        // video list, and any other status does nothing.
                        when (item.courseStatus) {
                            "1" -> fragment.showConfirmDialog(
                                "提示",
                                "该课程已过有效期，是否删除？",
                                "去购买",
                                "删除",
                                PurchaseButtonListener,
                                DialogActionListener(fragment, position, item)
                            )
                            "0" -> CourseDetailVideoListActivity.start(
                                fragment.activity,
                                item.courseId,
                                item.courseName,
                                item.coverPath
                            )
                        }
                    }
                }
            }
        }
    }
}
