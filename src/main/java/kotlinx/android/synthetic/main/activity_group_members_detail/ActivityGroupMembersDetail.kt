// Stand-in for the Kotlin Android Extensions accessors of layout
// activity_group_members_detail (the compiler plugin is gone from Kotlin 2): each property
// finds its view by id in the activity.
package kotlinx.android.synthetic.main.activity_group_members_detail

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.zenbemex.sakura.R
import com.zenbemex.sakura.view.customView.TitleBackView

val Activity.rcv: RecyclerView
    get() = findViewById(R.id.rcv)

val Activity.title_view: TitleBackView
    get() = findViewById(R.id.title_view)
