/*
 * Lists the .mp4 files of one download folder and lets the user select and delete them. The files
 * are sorted by a priority stored for each file path in the "mmkvSortFile" MMKV store, and then by
 * modification time. refreshData rebuilds the adapter's list from disk and then calls
 * refreshEditState, which hides the edit button and leaves edit mode when nothing is left.
 * setEditMode switches the adapter's mode, clears all selections on exit and shows or hides the
 * bottom bar. The delete button only opens a confirmation dialog; its confirm step is handled by
 * CacheClearDialogListener, which is given this activity.
 */
package com.zenbemex.sakura.ui.course.activity

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.listeners.CacheClearDialogListener
import app.login.FileKeyUtil
import com.blankj.utilcode.util.ToastUtils
import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseWhiteStatusActivity
import com.zenbemex.sakura.ui.course.adapter.FinishDownloadAdapter
import com.zenbemex.sakura.ui.course.model.DirInfo
import com.zenbemex.sakura.ui.course.model.DownFile
import com.zenbemex.sakura.view.customView.TitleBackView
import ui.dialog2.CommonDialog
import java.io.File

/**
 * The downloaded videos of one course (the "dirInfo" extra: the course's download folder), in
 * the order they were queued. They play from the device; in edit mode selected ones are deleted.
 */
class FinishDownloadActivity : BaseWhiteStatusActivity(), View.OnClickListener {

    /**
     * Only path and name are read: path locates the files and name becomes the title.
     */
    var dirInfo: DirInfo? = null
    lateinit var adapter: FinishDownloadAdapter
    /**
     * The view is built on first use in initView and then kept, so setEditMode can swap its text
     * between the two labels.
     */
    private val editButton by lazy {
        TextView(this).apply {
            text = "编辑"
            textSize = 15f
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_finish_download

    override fun initData() {
        // A missing extra casts to null, which the check below treats like an empty path.
        dirInfo = intent.getSerializableExtra("dirInfo") as DirInfo?
        if (dirInfo?.path.isNullOrEmpty()) {
            ToastUtils.f("进入异常！")
            finish()
        }
    }

    override fun initView() {
        val titleView = findViewById<TitleBackView>(R.id.title_view)
        titleView.setTitle(dirInfo?.name)
        // The toggle reads the adapter's current mode, so the adapter must already exist when the
        // button is tapped.
        titleView.addRightView(editButton) { setEditMode(!adapter.isEditMode) }
        // The adapter starts empty and is filled by refreshData from initListener, so it has to be
        // assigned here before initListener runs.
        adapter = FinishDownloadAdapter(this, ArrayList())
        findViewById<RecyclerView>(R.id.rcv).apply {
            layoutManager = LinearLayoutManager(this@FinishDownloadActivity)
        }.adapter = adapter
        findViewById<TextView>(R.id.tv_finish_select_all).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_finish_delete).setOnClickListener(this)
    }

    override fun initListener() {
        refreshData()
    }

    /** Reads the course folder's videos again, ordered by the priority they were queued with. */
    fun refreshData() {
        // The Elvis return covers a screen that initData has already closed. listFiles returns
        // null for a path that is not a readable directory, orEmpty turns that into an empty list,
        // and the empty hint then shows.
        val folder = File(dirInfo?.path ?: return)
        // Each priority is keyed by FileKeyUtil.md5OfNonBlank of the file's absolute path; a file
        // with no stored entry gets priority 0.
        val sortStore = MMKV.mmkvWithID("mmkvSortFile")
        val files = folder.listFiles { file -> file.isFile && file.name.endsWith(".mp4") }.orEmpty()
        val videos = files.map { file ->
            DownFile(file.name.removeSuffix(".mp4"), file.absolutePath, false).apply {
                size = file.length()
                lastModified = file.lastModified()
                priority = sortStore.decodeInt(FileKeyUtil.md5OfNonBlank(file.absolutePath), 0)
            }
        }.sortedWith(compareBy<DownFile> { it.priority }.thenBy { it.lastModified })
        // dataList is a val inside the adapter, so the list is refilled in place rather than
        // replaced.
        adapter.dataList.clear()
        adapter.dataList.addAll(videos)
        adapter.notifyDataSetChanged()
        refreshEditState()
    }

    /** After a change of the list: leaves edit mode when nothing is left and shows the empty hint. */
    fun refreshEditState() {
        val empty = adapter.dataList.isEmpty()
        findViewById<TextView>(R.id.tv_finish_empty).visibility = if (empty) View.VISIBLE else View.GONE
        editButton.visibility = if (empty) View.GONE else View.VISIBLE
        // Leaving edit mode here also hides the delete bar once the last video is gone.
        if (empty && adapter.isEditMode) setEditMode(false)
    }

    private fun setEditMode(editMode: Boolean) {
        adapter.isEditMode = editMode
        // Clearing selections on exit means the next edit session starts with no rows selected.
        if (!editMode) adapter.dataList.forEach { it.isSelect = false }
        editButton.text = if (editMode) "完成" else "编辑"
        findViewById<LinearLayout>(R.id.ll_finish_edit_bar).visibility = if (editMode) View.VISIBLE else View.GONE
        adapter.notifyDataSetChanged()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_finish_select_all -> {
                // If every row is already selected, this tap clears them all; otherwise it selects
                // them all.
                val all = adapter.dataList.all { it.isSelect }
                adapter.dataList.forEach { it.isSelect = !all }
                adapter.notifyDataSetChanged()
            }
            R.id.tv_finish_delete -> {
                // With nothing selected, a hint shows instead of the dialog.
                if (adapter.dataList.none { it.isSelect }) {
                    ToastUtils.f("请选择要删除的视频")
                    return
                }
                val builder = CommonDialog.Builder(this)
                builder.setTitle("提示")
                builder.setMessage("确定删除所选视频吗？")
                builder.cancelText = "取消"
                builder.cancelListener = app.course.dialog.CancelClickListener
                builder.confirmText = "删除"
                builder.confirmListener = CacheClearDialogListener(this)
                builder.create().show()
            }
        }
    }

    override fun onBackPressed() {
        // In edit mode the first back press only leaves edit mode, and the second one closes the
        // screen.
        if (adapter.isEditMode) setEditMode(false) else super.onBackPressed()
    }
}
