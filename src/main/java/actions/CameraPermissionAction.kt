package actions

import android.content.DialogInterface
import com.lzy.imagepicker.adapter.ImageRecyclerAdapter

/** The cancel button of the camera permission notice: the dialog closes and no photo is taken. */
class CameraPermissionAction(private val holder: ImageRecyclerAdapter.a_2) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
