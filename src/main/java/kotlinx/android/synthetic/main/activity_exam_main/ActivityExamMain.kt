// Stand-in for the Kotlin Android Extensions accessors of layout
// activity_exam_main (the compiler plugin is gone from Kotlin 2): each property
// finds its view by id in the activity.
package kotlinx.android.synthetic.main.activity_exam_main

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.appbar.AppBarLayout
import com.zenbemex.sakura.R
import com.zenbemex.sakura.view.customView.RTextView

/**
 * Each property looks its view up by id on every read, with nothing cached, so code that touches a
 * view often can keep it in a local; the view at that id must be of the declared type.
 */
val Activity.fl_audio_show: FrameLayout
    get() = findViewById(R.id.fl_audio_show)

val Activity.iv_audio_playing: ImageView
    get() = findViewById(R.id.iv_audio_playing)

val Activity.iv_back: ImageView
    get() = findViewById(R.id.iv_back)

val Activity.iv_pause: ImageView
    get() = findViewById(R.id.iv_pause)

val Activity.ll_answer_sheet: LinearLayout
    get() = findViewById(R.id.ll_answer_sheet)

val Activity.ll_bottom: LinearLayout
    get() = findViewById(R.id.ll_bottom)

val Activity.ll_title: LinearLayout
    get() = findViewById(R.id.ll_title)

/**
 * The lookup only finds the Lottie view; starting or stopping its animation is left to the caller.
 */
val Activity.lottie_layer_name: LottieAnimationView
    get() = findViewById(R.id.lottie_layer_name)

val Activity.profile_app_bar_layout: AppBarLayout
    get() = findViewById(R.id.profile_app_bar_layout)

val Activity.rtv_minute: RTextView
    get() = findViewById(R.id.rtv_minute)

val Activity.rtv_second: RTextView
    get() = findViewById(R.id.rtv_second)

val Activity.tv_submit: TextView
    get() = findViewById(R.id.tv_submit)

val Activity.tv_title: TextView
    get() = findViewById(R.id.tv_title)

/**
 * These are extensions on every Activity, not on one screen, so an activity whose content lacks
 * the id gets null from findViewById, which fails the non-null return type.
 */
val Activity.vp: ViewPager
    get() = findViewById(R.id.vp)
