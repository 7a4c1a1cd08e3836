// Stand-in for the Kotlin Android Extensions accessors of layout
// activity_account (the compiler plugin is gone from Kotlin 2): each property
// finds its view by id in the activity.
package kotlinx.android.synthetic.main.activity_account

import android.app.Activity
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.androidkun.xtablayout.XTabLayout
import com.zenbemex.sakura.R

val Activity.iv_back: ImageView
    get() = findViewById(R.id.iv_back)

val Activity.tab: XTabLayout
    get() = findViewById(R.id.tab)

val Activity.vp: ViewPager
    get() = findViewById(R.id.vp)
