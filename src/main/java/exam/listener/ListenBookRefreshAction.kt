/*
 * A function object that, when invoked, only calls the host fragment's playAudio().
 */
package exam.listener

import com.zenbemex.sakura.ui.exam.fragment.CourseBookListenFragment

class ListenBookRefreshAction(
    private val host: CourseBookListenFragment
) : () -> Unit {
    override fun invoke() {
        host.playAudio()
    }
}
