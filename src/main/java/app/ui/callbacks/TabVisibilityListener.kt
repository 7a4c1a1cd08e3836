/*
 * Tab listener that toggles the clear and more icons in the fragment's view: a hides both when the
 * tab is null or its c is zero, and shows them otherwise, while b and c do nothing.
 */
package app.ui.callbacks

import android.widget.ImageView
import com.androidkun.xtablayout.XTabLayout
import com.zenbemex.sakura.R
import com.zenbemex.sakura.ui.index.fragment.MineBaseFragment
import app.view2.ViewUtils

class TabVisibilityListener(
    private val fragment: MineBaseFragment
) : XTabLayout.c_2 {
    override fun b(tab: XTabLayout.f_2?) {
    }

    override fun c(tab: XTabLayout.f_2?) {
    }

    override fun a(tab: XTabLayout.f_2?) {
        // A missing tab counts as the first one
        if ((tab?.c ?: 0) == 0) {
            // requireView throws IllegalStateException if the fragment has no view when the
            // callback fires.
            ViewUtils.setVisible(fragment.requireView().findViewById<ImageView>(R.id.iv_clear), false)
            ViewUtils.setVisible(fragment.requireView().findViewById<ImageView>(R.id.iv_more), false)
        } else {
            ViewUtils.setVisible(fragment.requireView().findViewById<ImageView>(R.id.iv_clear), true)
            ViewUtils.setVisible(fragment.requireView().findViewById<ImageView>(R.id.iv_more), true)
        }
    }
}
