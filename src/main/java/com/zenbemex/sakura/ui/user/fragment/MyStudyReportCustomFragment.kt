/*
 * Builds a study report for a date range the user chooses. initView moves the inherited start
 * calendar back two days and the end calendar back one, then shows that range on the time label.
 * loadData opens a DateRangePopup. Choosing a range writes both calendars, updates the label and
 * calls requestReport. requestReport sends the stored token, the range formatted as yyyy-MM-dd,
 * and the ids of the current lexicon and model to model.loadData.
 */
package com.zenbemex.sakura.ui.user.fragment

import android.os.Bundle
import android.view.View
import question.ViewClickHandler
import com.classic.common.MultipleStatusView
import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.bean.LoadStatus
import com.zenbemex.sakura.view.customView.RTextView
import common.DateFormatter
import jsonpath.ResponseData
import app.util.getTypedValue
import app.ui.popup.DateRangePopup
import java.util.Calendar
import java.util.Date
import java.util.LinkedHashMap

class MyStudyReportCustomFragment : BaseStudyReportFragment() {
    private var reportType = 1
    private var timePicker: DateRangePopup? = null

    init {
        model.attachView(this)
    }

    override fun refreshData() {
        // The share dialog receives the range label's current text.
        showShareDialog((findViewCached<RTextView>(R.id.rtv_time)!!).text.toString())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            // The stored value is used as the default, so without a "type" argument reportType
            // stays 1.
            reportType = getInt("type", reportType)
        }
    }

    override fun loadData() {
        showTimePicker()
    }

    fun showTimePicker() {
        // The popup is built once and then reused. Its initial dates are the calendar values at
        // the moment it is first created.
        if (timePicker == null) {
            timePicker = DateRangePopup(
                context!!,
                startCalendar.time,
                endCalendar.time,
                object : DateRangePopup.OnRangeSelectedListener {
                    override fun onRangeSelected(startDate: Date, endDate: Date) {
                        startCalendar.time = startDate
                        endCalendar.time = endDate
                        setDateRangeText(findViewCached<RTextView>(R.id.rtv_time)!!)
                        // OPERATE is used when content is already showing, and LAYOUT otherwise,
                        // for example on an empty or error screen.
                        requestReport(
                            this@MyStudyReportCustomFragment,
                            if (statusView?.getViewStatus() == MultipleStatusView.STATUS_CONTENT) {
                                LoadStatus.OPERATE
                            } else {
                                LoadStatus.LAYOUT
                            }
                        )
                    }
                })
        }

        // A popup that is already open is dismissed before it is shown again.
        timePicker?.run {
            if (isShowing) {
                dismiss()
            }
        }
        timePicker?.showCenter(findViewCached<RTextView>(R.id.rtv_time)!!)
    }

    override fun refreshLexicons() {
        // Asks for the report again with the current range, using OPERATE status.
        requestReport(this@MyStudyReportCustomFragment, LoadStatus.OPERATE)
    }

    override fun initView() {
        super.initView()
        // For example, if both calendars start on the 10th, the range becomes the 8th to the 9th.
        startCalendar.add(Calendar.DATE, -2)
        endCalendar.add(Calendar.DATE, -1)

        setDateRangeText(findViewCached<RTextView>(R.id.rtv_time)!!)
        findViewCached<RTextView>(R.id.rtv_time)?.setOnClickListener(ViewClickHandler(this))
    }

    override fun onDestroy() {
        super.onDestroy()
        model.detachView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_my_study_report_custom
    }

    companion object {
        /**
         * With calculate false, beginTime and endTime are left out of the request. lexiconId and
         * model are added only when currentLexicon and currentModel are non-null, and each uses ""
         * when it has no "id".
         */
        internal fun requestReport(
            fragment: MyStudyReportCustomFragment,
            status: LoadStatus,
            calculate: Boolean = true
        ) {
            val model = fragment.model
            val requestInput = ResponseData(null)
            requestInput.setInPojo(
                "token",
                MMKV.mmkvWithID("userLoginInfoFile").decodeString("userToken", "")
            )

            if (calculate) {
                requestInput.setInPojo(
                    "beginTime",
                    DateFormatter.format(fragment.startCalendar.time, "yyyy-MM-dd")
                )
                requestInput.setInPojo(
                    "endTime",
                    DateFormatter.format(fragment.endCalendar.time, "yyyy-MM-dd")
                )
            }

            fragment.currentLexicon?.apply {
                requestInput.setInPojo("lexiconId", getTypedValue("id", ""))
            }

            fragment.currentModel?.apply {
                requestInput.setInPojo("model", getTypedValue("id", ""))
            }

            // The status passed in reaches model.loadData unchanged, and the result is delivered
            // through the attached view.
            model.loadData(requestInput, status)
        }
    }
}
