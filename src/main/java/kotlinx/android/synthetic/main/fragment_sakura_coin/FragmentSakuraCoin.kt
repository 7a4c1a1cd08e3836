// Stand-in for the Kotlin Android Extensions accessors of layout
// fragment_sakura_coin (the compiler plugin is gone from Kotlin 2): each property
// finds its view by id in the activity.
package kotlinx.android.synthetic.main.fragment_sakura_coin

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.androidkun.xtablayout.XTabLayout
import com.zenbemex.sakura.R

val Activity.iv_close: ImageView
    get() = findViewById(R.id.iv_close)

val Activity.tab: XTabLayout
    get() = findViewById(R.id.tab)

val Activity.tv_rule: TextView
    get() = findViewById(R.id.tv_rule)

val Activity.vp: ViewPager
    get() = findViewById(R.id.vp)
