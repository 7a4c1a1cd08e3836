package com.zenbemex.sakura.view.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import app.clicks.ViewClickDispatcher
import app.contract2.ClickHandler
import app.ui.OnIntClickListener
import com.zenbemex.sakura.R
import screen.ScreenUtils

/**
 * Asks how to take an exam paper: focus mode (0, the clock cannot be paused) or exercise mode
 * (1, pausable). A tap closes the dialog and passes the mode to [listener]. The "cancelAble"
 * argument decides whether back and outside taps close it.
 */
class ExamModeChooseDialog : DialogFragment() {

    var listener: OnIntClickListener? = null

    fun setOnClickListener(listener: OnIntClickListener?) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCancelable = arguments?.getBoolean("cancelAble", true) ?: true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.dialog_exam_mode_choose, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.rtv_focus_mode).setOnClickListener(ClickHandler(this))
        view.findViewById<View>(R.id.rtv_exercise_mode).setOnClickListener(ViewClickDispatcher(this))
    }

    override fun onStart() {
        dialog?.window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.setLayout(ScreenUtils.getScreenWidth() / 3 * 2 + 20, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        super.onStart()
    }
}
