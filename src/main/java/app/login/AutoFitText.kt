/*
 * Measures how tall a TextView's text would be at the view's current width, and animates the
 * view's height to fit a chosen number of lines. Hidden TextView getters are found by reflection,
 * cached by name and called with fallback defaults. measureLinesHeight builds a StaticLayout from
 * the view's paint and spacing settings. animateHeightToFit turns that measurement into a target
 * height and drives a ValueAnimator using TextViewHeightListener and AutoFitAnimatorListener.
 */
package app.login

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.graphics.RectF
import android.os.Build
import android.text.Layout
import android.text.StaticLayout
import android.text.TextDirectionHeuristics
import android.text.TextPaint
import android.widget.TextView
import java.lang.reflect.Method
import java.util.Hashtable
import kotlin.jvm.JvmOverloads
import kotlin.math.abs
import kotlin.math.min

object AutoFitText {
    /**
     * Holds reflected methods by name; failed lookups are not stored, so they are retried on every
     * call.
     */
    private val methodCache: Hashtable<String, Method> = Hashtable()

    @SuppressLint("PrivateApi")
    fun findTextViewMethod(
        methodName: String
    ): Method? {
        var result: Method? = null

        try {
            result = methodCache.get(methodName)

            if (result == null) {
                // Searches only TextView's own declared no-argument methods, not inherited ones,
                // and makes the method accessible before caching it.
                result = TextView::class.java.getDeclaredMethod(methodName)

                result?.apply {
                    isAccessible = true
                    methodCache.put(methodName, this)
                }
            }
        } catch (e: Exception) {
            result = null
        }

        return result
    }

    /**
     * Returns defaultValue when the method can't be found, when the call throws, or when it
     * returns null. The cast to T is unchecked because T is erased, so a result of the wrong type
     * is not caught here.
     */
    fun <T> invokeTextViewGetter(receiver: Any?, methodName: String, defaultValue: T): T {
        var result = defaultValue

        try {
            val method: Method? = findTextViewMethod(methodName)
            var r = method?.invoke(receiver)

            if (r != null) {
                result = r as T
            }
        } catch (e: Exception) {
        }

        return result
    }

    /**
     * Shared by every measurement: copied from the view's paint at the start and reset at the end.
     */
    private var textPaint: TextPaint? = null
    private val tempRect = RectF()

    @JvmOverloads
    fun measureLinesHeight(
        textView: TextView,
        text: CharSequence,
        lineCount: Int = Int.MAX_VALUE
    ): Int {
        val availableWidth: Int
        val availableHeight: Int
        var alignment: Layout.Alignment = Layout.Alignment.ALIGN_NORMAL
        var isHorizontallyScrolling = false
        var h = -1

        if (textPaint == null) {
            textPaint = TextPaint()
        }

        textPaint!!.set(textView.paint)
        textPaint!!.textSize = textView.textSize

        isHorizontallyScrolling =
            invokeTextViewGetter(textView, "getHorizontallyScrolling", false)
        // With horizontal scrolling the text never wraps, so the width is set very large.
        if (isHorizontallyScrolling) {
            availableWidth = VERY_WIDE
        } else {
            availableWidth =
                textView.getMeasuredWidth() - textView.getTotalPaddingLeft() - textView.totalPaddingRight
        }
        availableHeight =
            textView.getHeight() - textView.compoundPaddingBottom - textView.compoundPaddingTop

        // Before the view is measured and laid out these sizes are zero or less, and the method
        // then returns -1 without building a layout.
        if (availableWidth > 0 && availableHeight > 0) {
            val myTempRect = tempRect
            myTempRect.setEmpty()
            myTempRect.right = availableWidth.toFloat()
            myTempRect.bottom = VERY_WIDE.toFloat()

            alignment = invokeTextViewGetter(
                textView, "getLayoutAlignment", Layout.Alignment.ALIGN_NORMAL)

            val layout: Layout
            val rectWidth: Int = Math.round(myTempRect.right)
            // API 23 and up use the builder, so break strategy, hyphenation and text direction
            // match the view; older versions pass only alignment and spacing.
            if (Build.VERSION.SDK_INT >= 23) {
                val textDirectionHeuristic = invokeTextViewGetter(
                    textView,
                    "getTextDirectionHeuristic",
                    TextDirectionHeuristics.FIRSTSTRONG_LTR
                )

                layout = StaticLayout.Builder.obtain(
                    text,
                    0,
                    text.length,
                    textPaint!!,
                    rectWidth
                )
                    .setAlignment(alignment)
                    .setLineSpacing(
                        textView.lineSpacingExtra,
                        textView.lineSpacingMultiplier
                    ) // Linespacing
                    .setIncludePad(textView.includeFontPadding) // Default Includepadding
                    .setBreakStrategy(textView.breakStrategy)
                    .setHyphenationFrequency(textView.hyphenationFrequency)
                    .setMaxLines(Int.MAX_VALUE)
                    .setTextDirection(textDirectionHeuristic)
                    .build()
            } else {
                val lineSpacingMulti: Float = textView.lineSpacingMultiplier
                val lineSpacingAdd: Float = textView.lineSpacingExtra
                val includePad: Boolean =
                    textView.includeFontPadding // Default Includepadding

                layout = StaticLayout(
                    text, textPaint!!, rectWidth,
                    alignment, lineSpacingMulti,
                    lineSpacingAdd, includePad
                )
            }

            // Gives the height of the first lineCount lines. For a five-line layout and lineCount
            // 3, getLineTop(3) is the bottom of the third line. The default Int.MAX_VALUE measures
            // the whole text.
            h = layout.getLineTop(min(layout.lineCount, lineCount))
        }

        textPaint!!.reset()
        return h
    }

    fun animateHeightToFit(
        textView: TextView,
        fitLineCount: Int
    ) : ValueAnimator? {
        measureLinesHeight(textView, textView.text.toString(), textView.maxLines).let {
            measureLinesHeight(textView, textView.text, fitLineCount).let { tvHeight ->
                if (tvHeight < 0) {
                    textView.maxLines = fitLineCount
                } else {
                    // Captured so that the end listener writes the same minLines back along with
                    // the new maxLines.
                    val minLines = textView.minLines
                    val top = textView.compoundPaddingTop
                    val bottom = textView.compoundPaddingBottom
                    val newHeight = bottom + tvHeight + top

                    val l = AutoFitAnimatorListener(
                        textView, minLines, fitLineCount)

                    var valueAnimator: ValueAnimator? = null

                    val oldHeight = textView.height
                    val distance = abs(newHeight - oldHeight)

                    if (oldHeight != newHeight) {
                        valueAnimator = ValueAnimator()
                        valueAnimator.setIntValues(oldHeight, newHeight)
                        // Duration grows at 300 ms per 1000 px and is clamped to 100–600 ms. For
                        // example, 500 px gives 150 ms, 100 px gives 30 ms raised to 100, and 3000
                        // px gives 900 ms cut to 600.
                        valueAnimator.duration = Math.max(100L, Math.min(
                            ((distance * 1.toFloat()) / (1000 * 1.toFloat()) * 300).toLong(),
                            600L))
                        valueAnimator.addUpdateListener(
                            TextViewHeightListener(textView))
                        valueAnimator.addListener(l)
                        valueAnimator.start()
                    } else {
                        // The height already matches, so only the line limit is set and null is
                        // returned.
                        textView.maxLines = fitLineCount
                    }

                    return valueAnimator
                }
            }
        }

        return null
    }

    private const val VERY_WIDE: Int = 1024 * 1024
}
