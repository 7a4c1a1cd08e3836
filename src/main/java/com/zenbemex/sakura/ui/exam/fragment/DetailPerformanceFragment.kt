/*
 * Detail fragment whose initView turns off change animations on the rcv list, calls buildDataList,
 * posts a DetailAnswerDataEvent with code 6 and the collected question items, then adds scroll
 * listening; loadData binds the adapter to that same list.
 */
package com.zenbemex.sakura.ui.exam.fragment

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.event2.DetailAnswerDataEvent
import com.zenbemex.sakura.R

class DetailPerformanceFragment : ExamRecordBaseFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_detail_cacular

    override fun loadData() {
        setupAdapter(requireView().findViewById(R.id.rcv))
    }

    override fun initView() {
        val rcv = view?.findViewById<RecyclerView>(R.id.rcv)
        (rcv?.itemAnimator as SimpleItemAnimator?)?.supportsChangeAnimations = false

        buildDataList()

        DetailAnswerDataEvent(6, collectQuestionItems()).post()


        addScrollListener(view?.findViewById(R.id.rcv))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
