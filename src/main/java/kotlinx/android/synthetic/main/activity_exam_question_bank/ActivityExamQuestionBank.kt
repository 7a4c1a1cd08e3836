// Stand-in for the Kotlin Android Extensions accessors of layout
// activity_exam_question_bank (the compiler plugin is gone from Kotlin 2): each property
// finds its view by id in the activity.
package kotlinx.android.synthetic.main.activity_exam_question_bank

import android.app.Activity
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenbemex.sakura.R

val Activity.rcv: RecyclerView
    get() = findViewById(R.id.rcv)

val Activity.rl_btn: RelativeLayout
    get() = findViewById(R.id.rl_btn)

val Activity.tv_title: TextView
    get() = findViewById(R.id.tv_title)
