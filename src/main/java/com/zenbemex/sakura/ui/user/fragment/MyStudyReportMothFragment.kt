/*
 * Builds and sends a study-report request over a month-long date range, and opens a share dialog
 * with the displayed range text. initView moves the base calendars to that range and shows it in
 * rtv_time. requestReport builds a ResponseData from the MMKV login token, the optional dates and
 * the current lexicon and model ids, then hands it to the shared model. The model is attached to
 * this fragment at construction and detached in onDestroy.
 */
package com.zenbemex.sakura.ui.user.fragment

import android.os.Bundle
import app.time.DateFormatter
import app.util.getTypedValue
import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.bean.LoadStatus
import jsonpath.ResponseData
import kotlinx.android.synthetic.main.fragment_my_study_report_moth.*
import java.util.Calendar

class MyStudyReportMothFragment : BaseStudyReportFragment() {
    private var type = 1

    init {
        model.attachView(this)
    }

    override fun refreshData() {
        // Shares whatever range text is on screen, so it follows the last setDateRangeText call.
        showShareDialog(rtv_time.text.toString())
    }

    override fun loadData() {
        requestReport(LoadStatus.LAYOUT)
    }

    /**
     * With isRefresh false, beginTime and endTime are left out, and only the token and any lexicon
     * or model ids are sent. loadData and refreshLexicons both rely on the default of true.
     */
    fun requestReport(status: LoadStatus, isRefresh: Boolean = true) {
        val request = ResponseData(null)
        val mkv = MMKV.mmkvWithID("userLoginInfoFile")
        request.setInPojo("token", mkv.getString("userToken", ""))
        if (isRefresh) {
            request.setInPojo("beginTime", DateFormatter.format(startCalendar.getTime(), "yyyy-MM-dd"))
            request.setInPojo("endTime", DateFormatter.format(endCalendar.getTime(), "yyyy-MM-dd"))
        }
        if (currentLexicon != null) {
            request.setInPojo("lexiconId", currentLexicon!!.getTypedValue("id", ""))
        }
        if (currentModel != null) {
            request.setInPojo("model", currentModel!!.getTypedValue("id", ""))
        }
        model.loadData(request, status)
    }

    override fun refreshLexicons() {
        requestReport(LoadStatus.OPERATE)
    }

    override fun initView() {
        super.initView()
        // Example: if both calendars hold 15 March beforehand, start becomes 14 March and then 14
        // February, and end becomes 14 March.
        startCalendar.add(Calendar.DATE, -1)
        startCalendar.add(Calendar.MONTH, -1)
        endCalendar.add(Calendar.DATE, -1)
        setDateRangeText(rtv_time)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            // Falls back to the current value 1 when the argument is absent.
            type = args.getInt("type", type)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_my_study_report_moth
    }

    override fun onDestroy() {
        super.onDestroy()
        model.detachView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object
}
