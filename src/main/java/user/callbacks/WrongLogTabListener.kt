/*
 * Tab listener for MyWrongLogListActivity. In a(), every question or word list fragment whose
 * adapter is in select mode has select mode turned off, and its hosting activity gets
 * setEditMode(true). b() and c() do nothing.
 */
package user.callbacks

import com.androidkun.xtablayout.XTabLayout
import com.zenbemex.sakura.ui.user.activity.MyWrongLogListActivity
import com.zenbemex.sakura.ui.user.fragment.MyWrongQuestionLogListFragment
import com.zenbemex.sakura.ui.user.fragment.MyWrongWordLogListFragment

class WrongLogTabListener(private val activity: MyWrongLogListActivity) : XTabLayout.c_2 {
    override fun a(tab: XTabLayout.f_2?) {
        // All fragments are visited, not only the one behind the tab passed in.
        for (fragment in activity.fragments) {
            when (fragment) {
                is MyWrongQuestionLogListFragment -> {
                    val adapter = fragment.rcvAdapter
                    // A null adapter never equals true, so a fragment without an adapter is
                    // skipped.
                    if (adapter?.selectMode == true) {
                        adapter.selectMode = false
                        // A detached fragment has a null activity, and in that case setEditMode is
                        // not called.
                        fragment.activity?.let { a ->
                            if (a is MyWrongLogListActivity) a.setEditMode(true)
                        }
                    }
                }
                is MyWrongWordLogListFragment -> {
                    val adapter = fragment.adapter
                    if (adapter?.selectMode == true) {
                        adapter.selectMode = false
                        fragment.activity?.let { a ->
                            if (a is MyWrongLogListActivity) a.setEditMode(true)
                        }
                    }
                }
            }
        }
    }

    override fun b(tab: XTabLayout.f_2?) {}

    override fun c(tab: XTabLayout.f_2?) {}
}
