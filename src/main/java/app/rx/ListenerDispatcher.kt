package app.rx

import android.content.Intent
import android.view.View
import app.view2.checkLogin
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.zenbemex.sakura.ui.index.fragment.HomeFragment
import com.zenbemex.sakura.ui.index.model.UserOperateItemBean
import com.zenbemex.sakura.ui.question.activity.QuestionOutlineActivity

/**
 * Item clicks of several lists. Each constructor fixes kind, and onItemClick casts target by it.
 */
class ListenerDispatcher private constructor(private val kind: Int, private val target: Any) : OnItemClickListener {

    constructor(fragment: HomeFragment) : this(0, fragment)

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
        }
    }
}
