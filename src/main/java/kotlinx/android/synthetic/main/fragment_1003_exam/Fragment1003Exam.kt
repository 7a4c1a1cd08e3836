// Stand-in for the Kotlin Android Extensions accessors of layout
// fragment_1003_exam (the compiler plugin is gone from Kotlin 2): each property
// finds its view by id in the fragment's view.
package kotlinx.android.synthetic.main.fragment_1003_exam

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.zenbemex.sakura.R

val Fragment.rcv: RecyclerView
    get() = requireView().findViewById(R.id.rcv)
