/*
 * Refresh listener for HomeFragment: callback a refreshes the user info, and d does nothing.
 */
package app.ui.callbacks

import com.zenbemex.sakura.ui.index.fragment.HomeFragment
import p6.f_2
import r6.g_2

class HomeRefreshListener(
    private val fragment: HomeFragment,
) : g_2 {
    override fun a(refreshLayout: f_2) {
        val defaultValue = HomeFragment.DEFAULT
        fragment.refreshUserInfo()
    }

    override fun d(refreshLayout: f_2) {
    }
}
