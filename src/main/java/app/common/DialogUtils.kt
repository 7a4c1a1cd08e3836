package app.common

import androidx.fragment.app.DialogFragment

/** Dialog-fragment helpers. */
object DialogUtils {
    /** Takes an added dialog fragment out of its fragment manager. */
    @JvmStatic
    fun remove(dialog: DialogFragment) {
        if (!dialog.isAdded) return
        dialog.parentFragmentManager.beginTransaction().remove(dialog).commitAllowingStateLoss()
    }
}
