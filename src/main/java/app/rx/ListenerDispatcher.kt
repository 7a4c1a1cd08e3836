package app.rx

import android.content.Intent
import android.view.View
import app.view2.checkLogin
import app.clipboard.ClipboardUtils
import app.util.getTypedValue
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.zenbemex.sakura.ui.index.fragment.HomeFragment
import com.zenbemex.sakura.ui.index.model.UserOperateItemBean
import com.zenbemex.sakura.ui.orzCourse.activity.CourseVideoListActivity
import com.zenbemex.sakura.ui.orzCourse.activity.CourseVideoPlayActivity
import com.zenbemex.sakura.ui.question.activity.QuestionOutlineActivity
import com.zenbemex.sakura.ui.user.activity.MyWrongWordDetailActivity
import com.zenbemex.sakura.ui.user.fragment.MyOrdersFragment
import com.zenbemex.sakura.ui.user.fragment.MyWrongWordLogListFragment

/**
 * Item clicks of several lists. Each constructor fixes kind, and onItemClick casts target by it.
 */
class ListenerDispatcher private constructor(private val kind: Int, private val target: Any) : OnItemClickListener,
    OnItemChildClickListener {

    constructor(fragment: HomeFragment) : this(0, fragment)

    constructor(fragment: MyOrdersFragment) : this(20, fragment)

    constructor(fragment: MyWrongWordLogListFragment) : this(21, fragment)

    constructor(activity: CourseVideoListActivity) : this(22, activity)

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when (kind) {
            // A study tile of the home page opens the topic outline of its lexicon, for members
            // who are logged in.
            0 -> {
                val context = (target as HomeFragment).context ?: return
                val item = adapter.data[position] as UserOperateItemBean
                if (context.checkLogin()) {
                    context.startActivity(Intent(context, QuestionOutlineActivity::class.java).putExtra("id", item.id))
                }
            }
            // A wrong word: in select mode the tap flips its isSelect flag, otherwise its detail
            // opens (logId and the row's position, which the delete event reports back).
            21 -> {
                val fragment = target as MyWrongWordLogListFragment
                val wordAdapter = fragment.adapter ?: return
                if (position !in wordAdapter.data.indices) return
                val item = wordAdapter.data[position]
                if (wordAdapter.selectMode) {
                    item["isSelect"] = !getTypedValue(item, "isSelect", false)
                    wordAdapter.notifyItemChanged(position)
                } else {
                    val context = fragment.context ?: return
                    context.startActivity(
                        Intent(context, MyWrongWordDetailActivity::class.java)
                            .putExtra("logId", getTypedValue<Number>(item, "logId", 0).toInt())
                            .putExtra("position", position)
                    )
                }
            }
            // An institution course video plays full screen; its row is remembered so that the
            // list refreshes the row's progress when the screen comes back.
            22 -> {
                val activity = target as CourseVideoListActivity
                val item = adapter.data.getOrNull(position) as? Map<*, *> ?: return
                activity.pendingPosition = position
                activity.startActivity(
                    Intent(activity, CourseVideoPlayActivity::class.java)
                        .putExtra("videoId", getTypedValue(item, "videoId", ""))
                        .putExtra("videoName", getTypedValue(item, "videoName", ""))
                        .putExtra("videoPath", getTypedValue(item, "videoPath", ""))
                )
            }
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when (kind) {
            // An order's copy button copies its order number.
            20 -> {
                val item = adapter.data.getOrNull(position) as? Map<*, *> ?: return
                val orderNo = getTypedValue(item, "orderNo", "")
                if (orderNo.isNotEmpty()) {
                    ClipboardUtils.copyText(orderNo)
                    ToastUtils.f("订单编号已复制!")
                }
            }
        }
    }
}
