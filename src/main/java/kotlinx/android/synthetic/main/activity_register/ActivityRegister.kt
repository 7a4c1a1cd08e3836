// Stand-in for the Kotlin Android Extensions accessors of layout
// activity_register (the compiler plugin is gone from Kotlin 2): each property
// finds its view by id in the activity.
package kotlinx.android.synthetic.main.activity_register

import android.app.Activity
import android.widget.CheckBox
import android.widget.EditText
import com.zenbemex.sakura.R
import com.zenbemex.sakura.view.customView.RTextView
import com.zenbemex.sakura.view.customView.TitleBackView

val Activity.cb_user_agreement: CheckBox
    get() = findViewById(R.id.cb_user_agreement)

val Activity.edt_phone: EditText
    get() = findViewById(R.id.edt_phone)

val Activity.edt_set_new_pwd: EditText
    get() = findViewById(R.id.edt_set_new_pwd)

val Activity.edt_verification_code: EditText
    get() = findViewById(R.id.edt_verification_code)

val Activity.rtv_get_code: RTextView
    get() = findViewById(R.id.rtv_get_code)

val Activity.rtv_submit: RTextView
    get() = findViewById(R.id.rtv_submit)

val Activity.title_view: TitleBackView
    get() = findViewById(R.id.title_view)
