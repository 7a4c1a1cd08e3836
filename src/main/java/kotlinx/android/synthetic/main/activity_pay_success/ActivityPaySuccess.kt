// Stand-in for the Kotlin Android Extensions accessors of layout
// activity_pay_success (the compiler plugin is gone from Kotlin 2): each property
// finds its view by id in the activity.
package kotlinx.android.synthetic.main.activity_pay_success

import android.app.Activity
import android.widget.ImageView
import com.zenbemex.sakura.R
import com.zenbemex.sakura.view.customView.RTextView

val Activity.iv_close: ImageView
    get() = findViewById(R.id.iv_close)

val Activity.rtv_to_detail: RTextView
    get() = findViewById(R.id.rtv_to_detail)

val Activity.rtv_to_home: RTextView
    get() = findViewById(R.id.rtv_to_home)
