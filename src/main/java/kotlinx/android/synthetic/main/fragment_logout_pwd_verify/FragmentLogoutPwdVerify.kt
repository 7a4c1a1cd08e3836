// Stand-in for the Kotlin Android Extensions accessors of layout
// fragment_logout_pwd_verify (the compiler plugin is gone from Kotlin 2): each property
// finds its view by id in the fragment's view.
package kotlinx.android.synthetic.main.fragment_logout_pwd_verify

import android.widget.EditText
import androidx.fragment.app.Fragment
import com.zenbemex.sakura.R
import com.zenbemex.sakura.view.customView.RTextView

val Fragment.edt_password: EditText
    get() = requireView().findViewById(R.id.edt_password)

val Fragment.rtv_cancel_account: RTextView
    get() = requireView().findViewById(R.id.rtv_cancel_account)

val Fragment.rtv_retrieve_pwd: RTextView
    get() = requireView().findViewById(R.id.rtv_retrieve_pwd)
