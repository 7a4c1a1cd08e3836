/*
 * Zero-argument callback that finishes the ListenBookStudyActivity it holds.
 */
package exam.handlers

import com.zenbemex.sakura.ui.exam.activity.ListenBookStudyActivity

internal class FinishActivityAction(private val activity: ListenBookStudyActivity) : Function0<Unit> {
    override fun invoke() {
        activity.finish()
    }
}
