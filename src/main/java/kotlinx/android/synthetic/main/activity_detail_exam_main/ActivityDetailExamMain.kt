// Stand-in for the Kotlin Android Extensions accessors of layout
// activity_detail_exam_main (the compiler plugin is gone from Kotlin 2): each property
// finds its view by id in the activity.
package kotlinx.android.synthetic.main.activity_detail_exam_main

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.zenbemex.sakura.R

val Activity.iv_back: ImageView
    get() = findViewById(R.id.iv_back)

val Activity.ll_answer_sheet: LinearLayout
    get() = findViewById(R.id.ll_answer_sheet)

val Activity.ll_bottom: LinearLayout
    get() = findViewById(R.id.ll_bottom)

val Activity.ll_exam_transcript: LinearLayout
    get() = findViewById(R.id.ll_exam_transcript)

val Activity.profile_app_bar_layout: AppBarLayout
    get() = findViewById(R.id.profile_app_bar_layout)

val Activity.tv_title: TextView
    get() = findViewById(R.id.tv_title)

val Activity.vp: ViewPager
    get() = findViewById(R.id.vp)
