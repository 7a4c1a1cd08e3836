/*
 * Draws a progress indicator in one of three shapes chosen by progressShape: 1 is a ring (a track
 * circle plus an arc), 2 is a rounded bar and 0 is a square-cornered bar, each with an optional
 * text label. Attributes are read once in init into fields and paints. onMeasure then derives the
 * content size, centre, radius and bounds that onDraw uses, so anything drawn before measurement
 * works from zeros. progress is a public var measured against maxProgress. When animateOnAttach is
 * set, the view becoming window-visible starts a ValueAnimator from 0 to progress whose updates go
 * to a ViewAnimationUpdateListener.
 */
package com.zenbemex.sakura.view.customView

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.text.TextPaint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.animation.LinearInterpolator
import com.zenbemex.sakura.R
import kotlin.math.max
import kotlin.math.min
import app.ui.listener.ViewAnimationUpdateListener

class JProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : View(context, attrs, defStyleAttr) {

    companion object {
        const val DEFAULT_MODE = 0
    }


    /**
     * Shapes 0 and 2 get a fill, and any other shape gets a round-capped stroke. Because this
     * reads progressShape, it runs in init only after the attributes are read, and a later change
     * of shape does not restyle the paints.
     */
    private fun setupPaint(paint: Paint, color: Int, strokeWidth: Float) {
        paint.color = color
        paint.isAntiAlias = true

        when (progressShape) {//0矩形
            0, 2 -> {
                paint.style = Paint.Style.FILL
            }//2圆角矩形
            else -> {
                paint.style = Paint.Style.STROKE
                paint.strokeWidth = strokeWidth
                paint.strokeCap = Paint.Cap.ROUND
            }
        }
    }

    private var centerX: Float = 0f
    private var centerY: Float = 0f
    /**
     * Radius of the ring; a value under 1 means onMeasure computes it from the view size.
     */
    private var radius: Float = 0f
    //绘制矩形
    private var cornerRadius = 0f//圆角矩形的圆角
    /**
     * Size inside the padding, set in onMeasure.
     */
    private var contentWidth = 0f
    private var contentHeight = 0f
    private var animator: ValueAnimator? = null
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)

    /**
     * For the ring this is the square the arc is drawn in; for the bars it is the full track
     * rectangle.
     */
    private val bounds = RectF()
    private val progressRect = RectF()
    /**
     * progress is a fraction of this value: 30 of 100 fills 30% of the bar width or 108° of the
     * arc.
     */
    private var maxProgress = 100

    private var strokeWidth = 10f
    private var trackColor = Color.GRAY
    private var progressStrokeWidth = 10f
    private var progressColor = Color.GREEN
    private var textSize = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_SP, 20f,
        resources.displayMetrics
    )
    private var textColor = Color.BLUE
    /**
     * In degrees; the canvas measures 0 at three o'clock going clockwise, so -90 starts at the
     * top.
     */
    private var startAngle = -90f
    private var animationDuration = 2000L
    var progress = 0f
    /**
     * 0 is the square bar, 1 the ring, 2 the rounded bar.
     */
    private var progressShape = 1
    /**
     * For the bars, 0 places the label at the left, 2 at the right and any other value centres it.
     */
    private var labelGravity = 1
    private var labelText = ""
    private var showLabel = false
    private var animateOnAttach = false

    init {
        if (attrs != null) {
            // 下标为 R.styleable.JProgressView 中各属性的位置
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.JProgressView)
            try {
                typedArray.let {
                    progressColor = it.getColor(2, progressColor)
                    trackColor = it.getColor(3, trackColor)
                    strokeWidth = it.getDimension(4, strokeWidth)
                    progressStrokeWidth = it.getDimension(5, progressStrokeWidth)
                    textColor = it.getColor(10, textColor)
                    textSize = it.getDimension(11, textSize)
                    animationDuration = it.getInteger(0, animationDuration.toInt()).toLong()
                    // Maps the start mode to an angle: 0 gives 180 (left), 1 gives -90 (top), 2
                    // gives 0 (right), 3 gives 90 (bottom), and anything else gives 0.
                    startAngle = when (it.getInteger(1, DEFAULT_MODE)) {
                        0 -> 180f
                        1 -> -90f
                        2 -> 0f
                        3 -> 90f
                        else -> 0f
                    }
                    progressShape = it.getInteger(13, progressShape)
                    progress = it.getInteger(14, 0).toFloat()
                    maxProgress = it.getInteger(15, maxProgress)
                    labelGravity = it.getInteger(7, labelGravity)
                    showLabel = it.getBoolean(12, showLabel)
                    labelText = it.getString(9) ?: labelText
                    radius = it.getDimension(6, radius)
                    animateOnAttach = it.getBoolean(8, animateOnAttach)
                }
            } catch (e: Exception) {
            } finally {
                // Recycling in finally returns the array even when a read throws.
                typedArray.recycle()
            }
        }

        // Runs after the attributes are read, so XML colours and widths reach the paints.
        setupPaint(trackPaint, trackColor, strokeWidth)
        setupPaint(progressPaint, progressColor, progressStrokeWidth)

        textPaint.color = textColor
        textPaint.isAntiAlias = true
        textPaint.style = Paint.Style.FILL
        textPaint.textSize = textSize
    }

   /**
    * For example, contentWidth 200 with progress 30 of 100 gives 60 px.
    */
   private  fun getProgressRectValue(): Float {
       return (contentWidth * progress / maxProgress)
   }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        //绘制背景圆环
        when (progressShape) {
            /***************************圆形******************************/
            1 -> {
                canvas.drawCircle(centerX, centerY, radius, trackPaint)
                // For example, progress 25 of 100 sweeps 90° from startAngle.
                val sweepAngle = 360 * (progress / maxProgress)
                //绘制进度值
                canvas.drawArc(bounds, startAngle, sweepAngle, false, progressPaint)
                //绘制文字
                val metrics = textPaint.fontMetrics
                // An empty labelText falls back to the string resource formatted with progress cut
                // to an integer, so 42.9 shows as 42.
                val text = if (labelText.isEmpty()) {
                    String.format(context.getString(R.string.circle_progress_value), progress.toInt())
                } else {
                    labelText
                }

                // Centres the glyphs on bounds vertically: with top -20 and bottom 5, the baseline
                // lands 7.5 px below the centre.
                val baseline: Float = bounds.centerY() - metrics.top / 2 - metrics.bottom / 2
                val textWidth = textPaint.measureText(text, 0, text.length)
                if (showLabel) {
                    canvas.drawText(text, bounds.centerX() - textWidth / 2, baseline, textPaint)
                }
            }
            /***************************圆角矩形******************************/
            2 -> {
                canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, trackPaint)

                // The filled part shares the track's left edge and grows rightward by the
                // proportion from getProgressRectValue.
                progressRect.set(
                    paddingLeft.toFloat(), paddingTop.toFloat(),
                    paddingLeft + getProgressRectValue(),
                    paddingTop + contentHeight
                )
                canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius, progressPaint)
                //绘制文字
                val metrics = textPaint.fontMetrics
                val text = if (labelText.isEmpty()) {
                    String.format(context.getString(R.string.circle_progress_value), progress.toInt())
                } else {
                    labelText
                }

                val baseline: Float = bounds.centerY() - metrics.top / 2 - metrics.bottom / 2
                val textWidth = textPaint.measureText(text, 0, text.length)
                // Offsets are measured within bounds.width and do not add paddingLeft: 10 px from
                // the left, 10 px from the right, or centred.
                val textX = if (labelGravity == DEFAULT_MODE) {
                    10f
                } else if (labelGravity == 2) {
                    bounds.width() - textWidth -10
                } else {
                    bounds.centerX() - textWidth / 2
                }
                if (showLabel) {
                    canvas.drawText(text, textX, baseline, textPaint)
                }

            }
            /***************************矩形******************************/
            0 -> {
                // Same layout as the rounded bar but with square corners.
                canvas.drawRect(bounds, trackPaint)
                progressRect.set(
                    paddingLeft.toFloat(), paddingTop.toFloat(),
                    paddingLeft + getProgressRectValue(),
                    paddingTop + contentHeight
                )
                canvas.drawRect(progressRect, progressPaint)
                //绘制文字
                val metrics = textPaint.fontMetrics
                val text = if (labelText.isEmpty()) {
                    String.format(context.getString(R.string.circle_progress_value), progress.toInt())
                } else {
                    labelText
                }

                val baseline: Float = bounds.centerY() - metrics.top / 2 - metrics.bottom / 2
                val textWidth = textPaint.measureText(text, 0, text.length)
                val textX = if (labelGravity == DEFAULT_MODE) {
                    10f
                } else if (labelGravity == 2) {
                    bounds.width() - textWidth -10
                } else {
                    bounds.centerX() - textWidth / 2
                }
                if (showLabel) {
                    canvas.drawText(text, textX, baseline, textPaint)
                }

            }
        }

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Content size excludes the padding on each side.
        contentWidth = measuredWidth.toFloat() - paddingLeft - paddingRight
        contentHeight = measuredHeight.toFloat() - paddingTop - paddingBottom
        when (progressShape) {
            1 -> {//圆形

                // Calculate the radius
                // 取小者
                centerX = contentWidth / 2f
                centerY = contentHeight / 2f
                // Uses the smaller half so the ring fits the shorter side.
                var size = min(centerX, centerY)
                if (centerX != centerY) {
                    centerY = size
                    centerY = size
                }
                // 未设置半径时按尺寸计算
                if (radius < 1) {
                    // For example, 200x120 content gives size 60, and with strokes of 10 the
                    // radius is 50.
                    radius = size - max(strokeWidth, progressStrokeWidth)
                }
                // The indexed assignment calls RectF.set(left, top, right, bottom), making a
                // square around the centre.
                bounds[centerX - radius, centerY - radius, centerX + radius] = centerY + radius
            }
            2, 0 -> {//圆角矩形
                // Half the height makes the bar ends semicircles; it is also computed for shape 0,
                // whose drawRect does not use it.
                cornerRadius = (contentHeight) / 2
                bounds[paddingLeft.toFloat(), paddingTop.toFloat(),
                    paddingLeft + contentWidth
                ] = paddingTop + contentHeight
            }
        }
    }




    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        // Every return to visibility ends any running animation and replays a new one from 0.
        if (animateOnAttach && visibility == VISIBLE) {
            if (animator?.isRunning == true) animator!!.end()
            // The target is the value progress holds at this moment.
            animator = ValueAnimator.ofFloat(0f, progress)
            animator!!.duration = animationDuration
            animator!!.startDelay = 0
            animator!!.interpolator = LinearInterpolator()
            animator!!.addUpdateListener(ViewAnimationUpdateListener(this))
            animator!!.start()
        }
    }

}
