/*
 * Shows a seven-day study report that can step backward or forward a week at a time, and sets the
 * host activity's background from the first successful response. It builds requests the same way
 * as the monthly page, from the MMKV token, an optional date range and the lexicon and model ids,
 * and passes them to the shared model. The calendars move in fixed seven-day steps. The forward
 * button refuses any range whose end would pass the current time. The model is attached at
 * construction and detached in onDestroy.
 */
package com.zenbemex.sakura.ui.user.fragment

import android.view.View
import android.widget.ImageView
import app.text.StringUtils
import app.time.DateFormatter
import app.util.getTypedValue
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.bean.LoadStatus
import com.zenbemex.sakura.ui.user.activity.StudyReportActivity
import jsonpath.ResponseData
import kotlinx.android.synthetic.main.fragment_my_study_report_week.*
import java.util.Calendar

class MyStudyReportWeekFragment : BaseStudyReportFragment(), View.OnClickListener {
    private var bgImage: String? = null
    private var bgLoaded = false

    init {
        model.attachView(this)
    }

    override fun refreshData() {
        showShareDialog(tv_week.text.toString())
    }

    override fun loadData() {
        // The first load leaves out beginTime and endTime, so the server gets only the token,
        // lexicon and model. Later requests carry the calendar range.
        requestReport(LoadStatus.LAYOUT, false)
    }

    fun requestReport(status: LoadStatus, isRefresh: Boolean) {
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

    /**
     * Only the first "0000" response sets the background; bgLoaded blocks later ones. bgImage
     * falls back to a default path, is stored as the activity's studyTitle, and is joined to the
     * media host before Glide loads it into iv_bg. super runs for every response, whatever its
     * code.
     */
    override fun onItemCollect(data: ResponseData) {
        if (data.rtCode == "0000") {
            if (!bgLoaded) {
                bgImage = data.getOutFieldAs("bgImage", "/Images/study/1.png")
                bgLoaded = true
                val activity = activity
                if (activity != null && activity is StudyReportActivity) {
                    activity.studyTitle = bgImage
                    val resUrl = StringUtils.joinUrl("https://media.example", bgImage)
                    val ivBg = activity.findViewById<ImageView>(R.id.iv_bg)
                    // Either value may be null, so the load is skipped unless both exist.
                    if (ivBg != null && resUrl != null)
                        Glide.with(activity).load(resUrl).into(ivBg)
                }
            }
        }
        super.onItemCollect(data)
    }

    override fun refreshLexicons() {
        requestReport(LoadStatus.OPERATE, true)
    }

    override fun initView() {
        super.initView()
        // Example: if both calendars hold 15 March, the range becomes 8 March to 14 March, seven
        // days that end the day before.
        startCalendar.add(Calendar.DATE, -7)
        endCalendar.add(Calendar.DATE, -1)
        setDateRangeText(tv_week)
        // Each button is wired only if the layout produced it.
        if (rtv_last_week != null) {
            rtv_last_week.setOnClickListener(this)
        }
        if (rtv_next_week != null) {
            rtv_next_week.setOnClickListener(this)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rtv_last_week -> {
                // Both ends move together, so the span stays seven days. There is no lower limit
                // on how far back it goes.
                startCalendar.add(Calendar.DATE, -7)
                endCalendar.add(Calendar.DATE, -7)
                setDateRangeText(tv_week)
                requestReport(LoadStatus.OPERATE, true)
            }
            R.id.rtv_next_week -> {
                // The end date is moved first so it can be compared with the clock. Example: end
                // 14 March and now 18 March gives 21 March, which is in the future, so the step is
                // undone and the start is never touched.
                endCalendar.add(Calendar.DATE, 7)
                val currentMill = endCalendar.getTimeInMillis()
                if (currentMill > System.currentTimeMillis()) {
                    ToastUtils.f("当前已是最后一周数据!")
                    endCalendar.add(Calendar.DATE, -7)
                    return
                }
                // Moving the start only after the check keeps the two calendars in step.
                startCalendar.add(Calendar.DATE, 7)
                setDateRangeText(tv_week)
                requestReport(LoadStatus.OPERATE, true)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_my_study_report_week
    }

    override fun onDestroy() {
        super.onDestroy()
        model.detachView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
