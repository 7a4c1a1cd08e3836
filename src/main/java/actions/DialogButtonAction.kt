package actions

import android.Manifest
import android.content.DialogInterface
import androidx.core.app.ActivityCompat
import com.lzy.imagepicker.adapter.ImageRecyclerAdapter
import com.zenbemex.sakura.ui.exam.fragment.ExamListenFragment

/**
 * The confirm button of a dialog. Each constructor fixes kind for its target: the image picker's
 * camera cell asks for the camera permission (the picker then takes the photo), the listening
 * exam starts its audio. The dialog is closed first.
 */
class DialogButtonAction private constructor(private val kind: Int, private val target: Any) :
    DialogInterface.OnClickListener {

    constructor(holder: ImageRecyclerAdapter.a_2) : this(0, holder)

    constructor(fragment: ExamListenFragment) : this(1, fragment)

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        when (kind) {
            0 -> {
                val holder = target as ImageRecyclerAdapter.a_2
                ActivityCompat.requestPermissions(
                    holder.adapter.b, arrayOf(Manifest.permission.CAMERA), ImageRecyclerAdapter.REQUEST_PERMISSION_CAMERA
                )
            }
            else -> (target as ExamListenFragment).togglePlayback()
        }
    }
}
