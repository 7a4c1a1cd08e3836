package com.zenbemex.sakura.view.dialog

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

/**
 * Asks how a mock exam runs before it starts: focus mode (0, the clock never stops) or exercise
 * mode (1, the exam can be paused). Each button closes the dialog and hands its mode to
 * [listener]. The "cancelAble" argument (default true) decides whether back or an outside tap
 * closes it without a choice.
 */
class ExamModeChooseDialog : DialogFragment() {

    var listener: OnIntClickListener? = null

    fun setOnClickListener(listener: OnIntClickListener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCancelable = arguments?.getBoolean("cancelAble", true) ?: true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view = inflater.inflate(R.layout.dialog_exam_mode_choose, container, false)
        // ClickHandler answers 0, ViewClickDispatcher answers 1.
        view.findViewById<View>(R.id.rtv_focus_mode).setOnClickListener(ClickHandler(this))
        view.findViewById<View>(R.id.rtv_exercise_mode).setOnClickListener(ViewClickDispatcher(this))
        return view
    }

}

