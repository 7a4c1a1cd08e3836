// Stand-in for the Kotlin Android Extensions accessors of layout
// fragment_logout_phone_verify (the compiler plugin is gone from Kotlin 2): each property
// finds its view by id in the fragment's view.
package kotlinx.android.synthetic.main.fragment_logout_phone_verify

import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.zenbemex.sakura.R
import com.zenbemex.sakura.view.customView.RTextView

val Fragment.edt_verification_code_b: EditText
    get() = requireView().findViewById(R.id.edt_verification_code_b)

val Fragment.rtv_cancel_account: RTextView
    get() = requireView().findViewById(R.id.rtv_cancel_account)

val Fragment.rtv_get_code_b: RTextView
    get() = requireView().findViewById(R.id.rtv_get_code_b)

val Fragment.tv_phone: TextView
    get() = requireView().findViewById(R.id.tv_phone)
