// Stand-in for the Kotlin Android Extensions accessors of layout
// activity_cancel_account (the compiler plugin is gone from Kotlin 2): each property
// finds its view by id in the activity.
package kotlinx.android.synthetic.main.activity_cancel_account

import android.app.Activity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.androidkun.xtablayout.XTabLayout
import com.zenbemex.sakura.R
import com.zenbemex.sakura.view.customView.RTextView

val Activity.ll_cancel_account: LinearLayout
    get() = findViewById(R.id.ll_cancel_account)

val Activity.ll_recall_logout: LinearLayout
    get() = findViewById(R.id.ll_recall_logout)

val Activity.rtv_recall_logout: RTextView
    get() = findViewById(R.id.rtv_recall_logout)

val Activity.tab: XTabLayout
    get() = findViewById(R.id.tab)

val Activity.tv_text: TextView
    get() = findViewById(R.id.tv_text)

val Activity.vp: ViewPager
    get() = findViewById(R.id.vp)
