/*
 * Packs one of several deferred jobs into a single Runnable: each constructor fixes a numeric task
 * type and stores a target and an argument, and run() switches on the type and casts both back.
 * Two jobs chain. Type 8 scans a media cursor into image folders and posts a type 9 runnable
 * through runOnUiThread to fill the image grid, and type 12 filters group members and posts type
 * 13 to hand the result to the adapter. The other types each forward one call: a font result, a
 * saved video duration, a binding-code request, an HTTP request execution or a login failure
 * report.
 */
package app.ui.task

import android.content.Context
import android.database.Cursor
import android.graphics.Typeface
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.LogUtils
import com.lzy.imagepicker.ImageDataSource
import com.lzy.imagepicker.bean.ImageItem
import com.lzy.imagepicker.ui.ImageGridActivity
import com.lzy.imagepicker.view.GridSpacingItemDecoration
import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.bean.GroupMemberModel
import com.zenbemex.sakura.ui.orzCourse.activity.CourseVideoPlayActivity
import com.zenbemex.sakura.ui.setting.activity.PhoneBindingActivity
import com.zenbemex.sakura.ui.txIM.activity.GroupMemberSelectActivity
import com.zenbemex.sakura.utils.okhttp.callback.Callback
import com.zenbemex.sakura.utils.okhttp.request.RequestCall
import com.xiao.nicevideoplayer.NiceVideoPlayer
import app.login.popup.LoginPopupWindow
import bean.ImageFolder
import screen.ScreenUtils as DisplayUtils
import pinyin.PinyinUtils
import picker.PickerConfig
import java.io.File
import java.util.ArrayList
import java.util.Collections
import java.util.Locale

/**
 * @description 按任务类型分发执行的Runnable
 */
class DispatchRunnable : Runnable {

    /**
     * Set once by the constructor. run() acts on 1 and on 8 through 15; any other value does
     * nothing.
     */
    private val taskType: Int

    /**
     * For type 12 this holds the filter string rather than the activity.
     */
    private val target: Any

    /**
     * Nullable because type 13 may carry a null member list.
     */
    private val argument: Any?

    constructor(fontCallback: ResourcesCompat.FontCallback, typeface: Typeface) {
        taskType = 1
        target = fontCallback
        argument = typeface
    }

    constructor(dataSource: ImageDataSource, cursor: Cursor) {
        taskType = 8
        target = dataSource
        argument = cursor
    }

    constructor(dataSource: ImageDataSource, imageFolders: ArrayList<*>) {
        taskType = 9
        target = dataSource
        argument = imageFolders
    }

    constructor(activity: CourseVideoPlayActivity, videoKey: String) {
        taskType = 10
        target = activity
        argument = videoKey
    }

    constructor(activity: PhoneBindingActivity, param: String) {
        taskType = 11
        target = activity
        argument = param
    }

    /**
     * Parameter order tells this apart from the type 13 constructor: the filter string comes first
     * and goes into target, while the activity goes into argument.
     */
    constructor(filterStr: String, activity: GroupMemberSelectActivity) {
        taskType = 12
        target = filterStr
        argument = activity
    }

    constructor(activity: GroupMemberSelectActivity, members: List<*>?) {
        taskType = 13
        target = activity
        argument = members
    }

    constructor(callback: Callback<*>, requestCall: RequestCall) {
        taskType = 14
        target = callback
        argument = requestCall
    }

    constructor(popupWindow: LoginPopupWindow, throwable: Throwable) {
        taskType = 15
        target = popupWindow
        argument = throwable
    }

    override fun run() {
        when (taskType) {
            1 -> (target as ResourcesCompat.FontCallback).onFontRetrieved(argument as Typeface)

            8 -> {// 加载图片
                target as ImageDataSource
                argument as Cursor
                val list = ArrayList<ImageItem>()
                val imageFolders = ArrayList<ImageFolder>()
                // Rows are read only if the cursor has a first row and target.d is false. The same
                // check on d after each moveToNext ends the scan early.
                if (argument.moveToFirst() && !target.d) {
                    do {
                        // Column names come from target.a_5 by position 0 to 7, and
                        // getColumnIndexOrThrow throws if the cursor lacks one.
                        val name = argument.getString(argument.getColumnIndexOrThrow(target.a_5[0]))
                        val path = argument.getString(argument.getColumnIndexOrThrow(target.a_5[1]))
                        val file = File(path)
                        // Rows whose file is missing or zero bytes long are skipped, so they
                        // appear in no folder.
                        if (file.exists() && file.length() > 0) {
                            val size = argument.getLong(argument.getColumnIndexOrThrow(target.a_5[2]))
                            val width = argument.getInt(argument.getColumnIndexOrThrow(target.a_5[3]))
                            val height = argument.getInt(argument.getColumnIndexOrThrow(target.a_5[4]))
                            val mimeType = argument.getString(argument.getColumnIndexOrThrow(target.a_5[5]))
                            val addTime = argument.getLong(argument.getColumnIndexOrThrow(target.a_5[6]))
                            val id = argument.getString(argument.getColumnIndexOrThrow(target.a_5[7]))
                            // The content URI is the external images URI with the row's id string
                            // appended as the last path segment.
                            val contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)
                            val imageItem = ImageItem()
                            imageItem.a = name
                            imageItem.b = path
                            imageItem.c = contentUri
                            imageItem.e = size
                            imageItem.f = width
                            imageItem.g = height
                            imageItem.h = mimeType
                            imageItem.i = addTime
                            list.add(imageItem)
                            val imageFile = File(path)
                            val parentFile = imageFile.parentFile
                            val imageFolder = ImageFolder()
                            if (parentFile != null) {
                                imageFolder.name = parentFile.name
                                imageFolder.path = parentFile.absolutePath
                            }
                            // contains and indexOf go through ImageFolder's equals, so an image
                            // joins an existing entry only when its new folder compares equal to
                            // it. Otherwise the image becomes the cover and first member of a new
                            // folder.
                            if (!imageFolders.contains(imageFolder)) {
                                val images = ArrayList<ImageItem>()
                                images.add(imageItem)
                                imageFolder.cover = imageItem
                                imageFolder.images = images
                                imageFolders.add(imageFolder)
                            } else {
                                imageFolders[imageFolders.indexOf(imageFolder)].images.add(imageItem)
                            }
                        }
                    } while (argument.moveToNext() && !target.d)
                }
                // The combined folder is added only when an image was kept, the scan was not
                // stopped and target.b.get() is non-null. It is named from the picker's
                // ip_all_images string and inserted at index 0, with path "/" and the first kept
                // image as cover, so 2 directory folders become 3 entries.
                if (!list.isEmpty() && !target.d && target.b.get() != null) {
                    val allImagesFolder = ImageFolder()
                    allImagesFolder.name = target.b.get()!!.resources.getString(com.lzy.imagepicker.R.string.ip_all_images)
                    allImagesFolder.path = "/"
                    allImagesFolder.cover = list[0]
                    allImagesFolder.images = list
                    imageFolders.add(0, allImagesFolder)
                }
                Log.e("TAG", "loadTimeEnd")
                // With no kept images the folder list is empty, so no type 9 task is posted.
                if (!imageFolders.isEmpty() && !target.d && target.b.get() != null) {
                    target.b.get()!!.runOnUiThread(DispatchRunnable(target, imageFolders))
                }
                if (!argument.isClosed) {
                    argument.close()
                }
            }

            9 -> {
                target as ImageDataSource
                argument as ArrayList<ImageFolder>
                PickerConfig.getInstance().setImageFolders(argument)
                val imageGridActivity = target.c as ImageGridActivity
                // The block runs when imageGridActivity.n is true or the list is non-empty, and it
                // sets n to false. After one run, a later empty list therefore changes nothing.
                if (imageGridActivity.n || argument.size != 0) {
                    imageGridActivity.n = false
                    imageGridActivity.j = argument
                    imageGridActivity.b.setFolders(argument)
                    // An empty list sets null data; otherwise the grid shows entry 0's images,
                    // which is the combined folder when type 8 built the list.
                    if (argument.size == 0) {
                        imageGridActivity.m.setData(null)
                    } else {
                        imageGridActivity.m.setData(argument[0].images)
                    }
                    imageGridActivity.m.listener = imageGridActivity
                    val layoutManager = GridLayoutManager(imageGridActivity, 4)
                    layoutManager.setRecycleChildrenOnDetach(true)
                    val spanSizeLookup = layoutManager.spanSizeLookup
                    spanSizeLookup.setSpanIndexCacheEnabled(true)
                    imageGridActivity.l.layoutManager = layoutManager
                    // Existing GridSpacingItemDecoration instances are removed from the last index
                    // down, so indices stay valid and repeated runs do not stack spacing.
                    for (i in imageGridActivity.l.itemDecorationCount - 1 downTo 0) {
                        if (imageGridActivity.l.getItemDecorationAt(i) is GridSpacingItemDecoration) imageGridActivity.l.removeItemDecorationAt(i)
                    }
                    // Four columns, with a 2 dp gap converted to pixels by dp2px.
                    imageGridActivity.l.addItemDecoration(GridSpacingItemDecoration(4, DisplayUtils.dp2px(imageGridActivity, 2f), false))
                    imageGridActivity.l.adapter = imageGridActivity.m
                    val pool = imageGridActivity.l.recycledViewPool
                    // Up to 30 detached views of view type 1 are kept for reuse.
                    pool.setMaxRecycledViews(1, 30)
                    val folderAdapter = imageGridActivity.h
                    // A non-empty list replaces the folder adapter's list; an empty one clears the
                    // existing list in place.
                    if (argument.size > 0) {
                        folderAdapter.folders = argument
                    } else {
                        folderAdapter.folders.clear()
                    }
                    folderAdapter.notifyDataSetChanged()
                }
            }

            10 -> {
                val activity = target as CourseVideoPlayActivity
                val par = argument as String
                // The duration is saved only if the activity is not destroyed and the player's j()
                // returns true.
                if (!activity.isDestroyed && activity.findViewById<NiceVideoPlayer>(R.id.nice_video_player).j()) {
                    val dur = activity.findViewById<NiceVideoPlayer>(R.id.nice_video_player).duration
                    LogUtils.d("duration:$dur")
                    // Durations live in the MMKV store "video_duration_file" keyed by the video
                    // key, so a later write for the same key replaces the earlier value.
                    var kv = MMKV.mmkvWithID("video_duration_file")
                    kv.encode(par, dur)
                }
            }

            11 -> {
                val activity = target as PhoneBindingActivity
                val par = argument as String
                activity.requestBindingCode(par)
            }

            14 -> (argument as RequestCall).execute(target as Callback<*>)
            15 -> {
                val activity = target as LoginPopupWindow
                val throwable = argument as Throwable
                // Shows the authorisation-failure toast, turns off the popup's loading state and
                // logs the throwable's message.
                ToastUtils.f("授权失败，请检查你的客户端是否正确安装")
                activity.toggleLoading(false)
                LogUtils.a("onError${throwable.message}")
            }

            12 -> {
                val filterStr = target as String
                val activity = argument as GroupMemberSelectActivity
                val list = arrayListOf<GroupMemberModel>()
                // results starts as the local list, so the filtered branch needs no reassignment.
                // With an empty filter it becomes activity.memberList itself, unsorted and
                // possibly null.
                var results: List<GroupMemberModel>? = list
                if (TextUtils.isEmpty(filterStr)) {
                    results = activity.memberList
                } else {
                    list.clear()
                    for (memberModel in activity.memberList!!) {
                        val name = memberModel.name
                        // memberList and each name must be non-null here. A member matches if the
                        // name contains the filter, or if getFirstSpell's value starts with it as
                        // is, lowercased or uppercased. For example, for a value "ZS" the filter
                        // "zs" matches through the lowercase form. Matches are then sorted by the
                        // activity's comparator.
                        if (name!!.contains(filterStr) || PinyinUtils.getFirstSpell(name).startsWith(filterStr) || PinyinUtils.getFirstSpell(name).lowercase(Locale.getDefault())
                                .startsWith(filterStr) || PinyinUtils.getFirstSpell(name).uppercase(
                                Locale.getDefault()
                            ).startsWith(filterStr)
                        ) {
                            list.add(memberModel)
                        }
                    }
                    Collections.sort(list, activity.comparator)
                }
                // The result goes back as a type 13 task on the activity's UI thread.
                activity.runOnUiThread(DispatchRunnable(activity, results))
            }

            13 -> {
                (target as GroupMemberSelectActivity).apply {
                    // The list, possibly null, is passed to adapter's t, and nothing happens when
                    // adapter is null.
                    var results = argument as List<*>?
                    adapter?.t(results)
                }
            }
        }
    }
}
