// Stand-in for the Kotlin Android Extensions accessors of layout
// fragment_my_study_report_moth (the compiler plugin is gone from Kotlin 2): each property
// finds its view by id in the fragment's view.
package kotlinx.android.synthetic.main.fragment_my_study_report_moth

import androidx.fragment.app.Fragment
import com.zenbemex.sakura.R
import com.zenbemex.sakura.view.customView.RTextView

val Fragment.rtv_time: RTextView
    get() = requireView().findViewById(R.id.rtv_time)
