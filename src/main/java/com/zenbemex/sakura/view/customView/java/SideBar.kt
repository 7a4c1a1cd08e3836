/*
 * Vertical A–Z and # index bar for a member list. Touching or dragging maps the finger's height to
 * one of 27 equal slots. Entering a new slot scrolls the list to the first member under that
 * letter, shows the letter in the popup text view and redraws it highlighted. Lifting the finger
 * clears the selection, the background and the popup. onDraw paints each letter centred in its
 * slot, using mSelectedIndex to pick the highlighted one.
 */
package com.zenbemex.sakura.view.customView.java

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import listener.GroupMemberLetterListener

/**
 * 右侧字母索引选择布局
 */
open class SideBar : View {

    /**
     * 右侧显示的字母数组
     */
    private val LETTERS = arrayOf(
        "A", "B", "C", "D", "E", "F", "G",
        "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R",
        "S", "T", "U", "V", "W", "X", "Y", "Z", "#"
    )
    private var mListener: OnTouchingLetterChangedListener? = null

    /**
     * 悬浮弹出文字
     */
    private var mTextDialog: TextView? = null

    /**
     * 选中的角标
     */
    private var mSelectedIndex = -1;
    /**
     * One Paint is shared by every letter and reset after each is drawn, so every loop pass sets
     * all its attributes again.
     */
    private var mPaint = Paint()


    fun setOnTouchingLetterChangedListener(listener: OnTouchingLetterChangedListener?) {
        mListener = listener;
    }

    fun setTextView(mTextDialog: TextView?) {
        this.mTextDialog = mTextDialog;
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        val action: Int = event.action
        val y: Float = event.y
        val oldIndex: Int = mSelectedIndex
        val listener: OnTouchingLetterChangedListener? = mListener;

        // With a 540 px bar and y = 100, 100 / 540 * 27 = 5.0, so index 5 ("F"). A y past the
        // bottom gives 27 or more, which the range check below skips.
        val index =(y / getHeight()*LETTERS.size).toInt()
        when (action) {
            // Ending the gesture clears the highlight, the background and the popup letter.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                setBackground(ColorDrawable(0x00000000))
                mSelectedIndex = -1;
                invalidate()
                if (mTextDialog != null)
                    mTextDialog!!.visibility = View.INVISIBLE
            }
            else -> {
                setBackgroundColor(Color.parseColor("#F6F6F8"))
                // Only a move into a different, valid slot scrolls and redraws, so sliding within
                // one letter's slot does nothing more.
                if (oldIndex != index && index in LETTERS.indices) {
                    if (listener != null) {
                        val s = LETTERS[index]
                        // The listener must be a GroupMemberLetterListener, because its activity's
                        // adapter and layout manager do the scrolling.
                        val activity = (listener as GroupMemberLetterListener).activity
                        // 将成员列表滚动到该字母对应的位置
                        val position = activity.memberAdapter?.getPositionForLetter(s.first()) ?: -1
                        // -1 comes from an empty lookup or a missing adapter, and in either case
                        // the list stays where it is.
                        if (position != -1) {
                            activity.layoutManager?.scrollToPositionWithOffset(position, 0)
                        }
                    }
                    if (mTextDialog != null) {
                        mTextDialog!!.text = LETTERS[index];
                        mTextDialog!!.visibility = View.VISIBLE
                    }
                    mSelectedIndex = index;
                    invalidate();


                }
            }
        }
        // The touch is always consumed, so the bar keeps receiving the rest of the gesture.
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val h = height
        val w = width
        // Integer division: 540 / 27 gives 20 px per letter, and any remainder stays blank at the
        // bottom.
        val singleHeight = h / LETTERS.size
        // Converts 12sp to pixels and rounds. At a scaledDensity of 3 this is 36.5, so 36.
        val textSize = (12 * Resources.getSystem().displayMetrics.scaledDensity + 0.5f).toInt()


        for (i in LETTERS.indices) {
            mPaint.color = Color.parseColor("#5E616E")
            mPaint.typeface = Typeface.DEFAULT_BOLD
            mPaint.isAntiAlias = true
            mPaint.textSize = textSize.toFloat()

            // 选中的状态
            if (i == mSelectedIndex) {
                mPaint.color = Color.parseColor("#3399ff")
                mPaint.isFakeBoldText = true
            }

            // Subtracting half the measured width centres each letter horizontally.
            val wordX = w / 2f - mPaint.measureText(LETTERS[i]) / 2;
            // The text baseline is the bottom of the letter's slot, so with 20 px slots letter 0
            // sits at 20 and letter 1 at 40.
            val wordY = singleHeight * i + singleHeight;

            canvas.drawText(LETTERS[i], wordX, wordY.toFloat(), mPaint)
            mPaint.reset()
        }
    }

    /**
     * Empty interface. The touch handler only checks that a listener is set and then casts it.
     */
    interface OnTouchingLetterChangedListener
}
