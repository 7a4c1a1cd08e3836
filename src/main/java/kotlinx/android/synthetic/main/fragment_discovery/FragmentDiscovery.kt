// Stand-in for the Kotlin Android Extensions accessors of layout
// fragment_discovery (the compiler plugin is gone from Kotlin 2): each property
// finds its view by id in the fragment's view.
package kotlinx.android.synthetic.main.fragment_discovery

import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.androidkun.xtablayout.XTabLayout
import com.zenbemex.sakura.R

val Fragment.tab: XTabLayout
    get() = requireView().findViewById(R.id.tab)

val Fragment.v_state: View
    get() = requireView().findViewById(R.id.v_state)

val Fragment.vp: ViewPager2
    get() = requireView().findViewById(R.id.vp)
