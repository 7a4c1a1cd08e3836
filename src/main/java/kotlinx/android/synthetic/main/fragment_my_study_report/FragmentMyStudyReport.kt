// Stand-in for the Kotlin Android Extensions accessors of layout
// fragment_my_study_report (the compiler plugin is gone from Kotlin 2): each property
// finds its view by id in the activity.
package kotlinx.android.synthetic.main.fragment_my_study_report

import android.app.Activity
import android.widget.RelativeLayout
import androidx.viewpager.widget.ViewPager
import com.androidkun.xtablayout.XTabLayout
import com.zenbemex.sakura.R
import com.zenbemex.sakura.view.customView.RTextView

val Activity.rl_btn: RelativeLayout
    get() = findViewById(R.id.rl_btn)

val Activity.rtv_edt: RTextView
    get() = findViewById(R.id.rtv_edt)

val Activity.tab: XTabLayout
    get() = findViewById(R.id.tab)

val Activity.vp: ViewPager
    get() = findViewById(R.id.vp)
