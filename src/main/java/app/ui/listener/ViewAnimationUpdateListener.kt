package app.ui.listener

import android.animation.ValueAnimator
import android.os.Looper
import app.text.morph.CharMorphStrategy
import com.zenbemex.sakura.view.customView.JProgressView
import com.yy.mobile.rollingtextview.RollingTextView
import ic.ProgressSnapshot
import kotlin.math.min

/**
 * 动画监听
 */
class ViewAnimationUpdateListener : ValueAnimator.AnimatorUpdateListener {

    /**
     * 0 drives a JProgressView and 1 a RollingTextView, fixed by whichever constructor ran.
     */
    private var main = 0x0
    private val view: Any

    constructor(
        view: JProgressView
    ) {
        this.view = view
        this.main = 0x0
    }

    constructor(
        view: RollingTextView
    ) {
        this.view = view
        this.main = 0x1
    }

    override fun onAnimationUpdate(animation: ValueAnimator) {
        if (main == 0x0) {
            val progressView = view as JProgressView
            progressView.progress = animation.animatedValue as Float
            // invalidate may only run on the UI thread; from other threads postInvalidate queues
            // the redraw.
            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                progressView.invalidate()
            } else {
                progressView.postInvalidate()
            }
        } else {
            val rollingView = view as RollingTextView
            val manager = rollingView.e
            // The seed snapshot has index 0, offset 0 and an absolute ratio taken from the
            // animator's fraction.
            var progress = ProgressSnapshot(0, 0.0, animation.animatedFraction.toDouble())
            val textColumns = manager.textColumns
            if (textColumns.isNotEmpty()) {
                // 从最后一列向前逐列推进，每列以上一列的进度为基准
                val iterator = textColumns.listIterator(textColumns.size)
                while (iterator.hasPrevious()) {
                    val index = iterator.previousIndex()
                    val column = iterator.previous()
                    val localProgress = (manager.orderManager.strategy as CharMorphStrategy)
                        .nextProgress(progress, index, manager.columns, column.index)
                    val currentIndex = localProgress.index
                    val ratio = localProgress.offsetRatio
                    val absoluteRatio = localProgress.absoluteRatio
                    // Keeps the old x when the column moves to a new char, so x interpolates from
                    // that starting point.
                    if (column.index != currentIndex) {
                        column.prevX = column.x
                    }
                    column.index = currentIndex
                    column.char = column.chars[currentIndex]
                    val charValue = column.char
                    val p = column.prevX
                    val base = (1.0 - absoluteRatio) * 0.0
                    val distance = if (column.morph.mode == 0) column.x * ratio else column.metrics.width * ratio
                    column.position = distance * column.morph.factor + base
                    // Past the halfway point the next char's advance is used, clamped to the last
                    // char in the column.
                    val x = if (ratio <= 0.5) column.metrics.advance(
                        charValue,
                        column.offset
                    ) else column.metrics.advance(
                        column.chars[min(currentIndex + 1, column.chars.size - 1)],
                        column.offset
                    )
                    // x = p + (x - p) * ratio; e.g. p=10, x=20, ratio 0.25 gives 12.5. A ratio of
                    // 0 or less snaps to x.
                    column.x = if (ratio <= 0.0) x else ((x - p) * ratio + p).toFloat()
                    // This snapshot carries the column's result into the next step, for the column
                    // before it.
                    progress = ProgressSnapshot(column.index, ratio, absoluteRatio, column.char, column.x)
                }
            }
            rollingView.c()
            rollingView.invalidate()
        }
    }
}
