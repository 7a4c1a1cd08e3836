// Stand-in for the Kotlin Android Extensions accessors of layout
// activity_teacher_authentication (the compiler plugin is gone from Kotlin 2): each property
// finds its view by id in the activity.
package kotlinx.android.synthetic.main.activity_teacher_authentication

import android.app.Activity
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zenbemex.sakura.R
import com.zenbemex.sakura.view.customView.RTextView

/**
 * Each property is a fresh findViewById on the activity with no caching, and its declared type
 * fixes the view class it expects.
 */
val Activity.edt_input_city: EditText
    get() = findViewById(R.id.edt_input_city)

val Activity.edt_input_code: EditText
    get() = findViewById(R.id.edt_input_code)

val Activity.edt_input_name: EditText
    get() = findViewById(R.id.edt_input_name)

val Activity.edt_input_phone: EditText
    get() = findViewById(R.id.edt_input_phone)

/**
 * fl_voice is typed FrameLayout and ll_voice is typed LinearLayout; if either view's class changes
 * in the layout, this declaration must change too or the cast fails when it is read.
 */
val Activity.fl_voice: FrameLayout
    get() = findViewById(R.id.fl_voice)

val Activity.iv_remove_voice: ImageView
    get() = findViewById(R.id.iv_remove_voice)

val Activity.iv_voice_play: ImageView
    get() = findViewById(R.id.iv_voice_play)

val Activity.ll_voice: LinearLayout
    get() = findViewById(R.id.ll_voice)

val Activity.rtv_add_audio_analyze: RTextView
    get() = findViewById(R.id.rtv_add_audio_analyze)

/**
 * rtv_get_code and rtv_submit have the same names and ids as the register layout's accessors, so
 * importing both packages into one file makes their uses ambiguous.
 */
val Activity.rtv_get_code: RTextView
    get() = findViewById(R.id.rtv_get_code)

val Activity.rtv_submit: RTextView
    get() = findViewById(R.id.rtv_submit)

val Activity.tv_desc: TextView
    get() = findViewById(R.id.tv_desc)

val Activity.tv_voice_time: TextView
    get() = findViewById(R.id.tv_voice_time)
