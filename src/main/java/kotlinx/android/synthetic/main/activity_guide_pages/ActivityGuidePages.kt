// Stand-in for the Kotlin Android Extensions accessors of layout
// activity_guide_pages (the compiler plugin is gone from Kotlin 2): each property
// finds its view by id in the activity.
package kotlinx.android.synthetic.main.activity_guide_pages

import android.app.Activity
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.zenbemex.sakura.R
import com.zenbemex.sakura.view.customView.RTextView

val Activity.rtv_next: RTextView
    get() = findViewById(R.id.rtv_next)

val Activity.tv_desc: TextView
    get() = findViewById(R.id.tv_desc)

val Activity.tv_jump_over: TextView
    get() = findViewById(R.id.tv_jump_over)

val Activity.tv_title: TextView
    get() = findViewById(R.id.tv_title)

val Activity.vp: ViewPager
    get() = findViewById(R.id.vp)
