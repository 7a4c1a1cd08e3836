/*
 * Draws a user's study report: the header (avatar, name, lexicon and module labels), three daily
 * line charts for study time, answer count and accuracy, and a share poster. initView fills the
 * header and restores the lexicon list from a cache, and onItemCollect receives the report
 * response. That response fills the summary numbers, fills and caches the lexicon list on a cache
 * miss, and sends each series through setupLineChart. Each chart is reached through a ChartLogger
 * created on the first response, and startCalendar sets the date of the first point. Views are
 * looked up through an id cache that is emptied when the view hierarchy is destroyed.
 */
package com.zenbemex.sakura.ui.user.fragment

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import view.callback.ItemCollectListener
import app.zenlelin.ChartLogger
import com.blankj.utilcode.util.CacheDoubleUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.TimeUtils.getSafeDateFormat
import com.blankj.utilcode.util.ToastUtils
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseFragment
import com.zenbemex.sakura.ui.user.activity.StudyReportActivity
import com.zenbemex.sakura.view.customView.CircleImageView
import com.zenbemex.sakura.view.customView.java.MyMarkView
import com.zenbemex.sakura.view.customView.RTextView
import app.util.getTypedValue
import jsonpath.JsonUtils
import jsonpath.ResponseData
import app.login.UserSessionStore
import app.ui.popup.SharePosterPopup
import app.ui.popup.StudyReportPopup
import app.event.SettingPresenter
import app.view2.AppUtils
import app.view2.ImageLoader
import app.clicks.ViewClickDispatcher
import app.ui.click.ClickDispatcher as ShareClickDispatcher
import ha.ClickDispatcher as ModuleClickDispatcher
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * 学习报告基类
 */
abstract class BaseStudyReportFragment : BaseFragment(), ItemCollectListener {

    /**
     * Created on first access and shared by whatever uses it afterwards.
     */
    val model by lazy { SettingPresenter() }
    /**
     * Shared "yyyy-MM-dd" formatter used for both the chart x labels and the date range text.
     */
    private val dateFormat: SimpleDateFormat = getSafeDateFormat("yyyy-MM-dd")

    /**
     * Lexicon list, either parsed from the cache in initView or taken from the response in
     * onItemCollect; each entry may hold a "models" list.
     */
    var lexicons: ArrayList<Map<String, Any>>? = null
    /**
     * The selected lexicon (the first one on load) and its selected model (the first entry of its
     * "models" list); a null value leaves the matching label unchanged.
     */
    var currentLexicon: Map<String, Any>? = null
    var currentModel: Map<String, Any>? = null

    /**
     * One ChartLogger per chart, created lazily in onItemCollect; its primary is used as the
     * LineChart and its secondary as the list of LineDataSets rebuilt into the chart data.
     */
    var studyTimeChart: ChartLogger? = null
    var answerCountChart: ChartLogger? = null
    var correctRateChart: ChartLogger? = null

    /**
     * Plots one daily series: point i has x = i and y = the i-th value, labelled with the date
     * startCalendar + i days. The chart is drawn through chartLogger.primary; mLineChart only
     * receives the marker. With showX true, the chart, axes, data set and marker are built from
     * scratch. With showX false, an existing first data set gets new values, so a true call must
     * have run first. onItemCollect passes true for all three charts.
     */
    fun setupLineChart(
        data: List<*>, chartLogger: ChartLogger?, showX: Boolean,
        mLineChart: LineChart, lineType: String,
        color_res: Int, showPoint: Boolean, showMark: Int
    ) {
        val xValList = ArrayList<Entry>()
        val xFormatList = ArrayList<String>()
        // Copies startCalendar's time into a fresh Calendar, so stepping through the days never
        // moves startCalendar itself.
        val xValFormat = Calendar.getInstance(Locale.CHINESE)
        xValFormat.time = startCalendar.time
        var maxValue = 100f
        data.forEachIndexed { index, d ->
            val desertEntry = Entry(index.toFloat(), d.toString().toFloat())
            xValList.add(desertEntry)
            // The first label is the start day itself; each later point advances one day, so three
            // values give the start day, the next day and the day after.
            if (index != 0) xValFormat.add(Calendar.DATE, 1)
            xFormatList.add(dateFormat.format(xValFormat.time))
            if (desertEntry.y > maxValue) maxValue = desertEntry.y
        }
        // The y-axis top starts at 100 and rises to the largest value. A value not on a multiple
        // of 10 is cut down to its tens and raised by 50: 123 becomes 12 * 10 + 50 = 170, while
        // 130 stays 130 and any series at or below 100 keeps 100.
        if (maxValue % 10f != 0f) maxValue = (maxValue / 10f).toInt() * 10f + 50
        // 首次初始化图表
        if (showX) {
            // Empties the held data sets and any data already on the chart, so a repeat response
            // replaces the line instead of adding a second one.
            if (chartLogger != null) {
                (chartLogger.secondary as ArrayList<LineDataSet>).clear()
                (chartLogger.primary as LineChart).data?.let {
                    if (it.entryCount > 0) {
                        it.dataSets?.clear()
                        it.notifyDataChanged()
                        (chartLogger.primary as LineChart).invalidate()
                    }
                }
            }
            (chartLogger?.primary as LineChart?)?.xAxis?.apply {
                isEnabled = true
                setDrawLabels(false)
                setDrawGridLines(false)
                enableGridDashedLine(10f, 10f, 0f)
                setAvoidFirstLastClipping(true)
                labelRotationAngle = 10f
                position = XAxis.XAxisPosition.BOTTOM
                textColor = Color.BLACK
                setLabelCount(5, false)
            }
            if (chartLogger != null) {
                // The line, circle and highlight colours all come from the same colour resource.
                val color = AppUtils.getColor(context!!, color_res)
                val lineColor: Int = AppUtils.getColor(context!!, color_res)
                val vLineDataSet = LineDataSet(xValList, lineType)
                vLineDataSet.enableDashedLine(0f, 0f, 0f)
                vLineDataSet.color = color
                vLineDataSet.setCircleColor(color)
                vLineDataSet.lineWidth = 2f
                vLineDataSet.circleRadius = 5f
                vLineDataSet.valueTextSize = 8f
                vLineDataSet.isHighlightEnabled = true
                vLineDataSet.enableDashedHighlightLine(6F, 6F, 0F)
                vLineDataSet.highlightLineWidth = 2f
                vLineDataSet.highLightColor = lineColor
                vLineDataSet.setDrawFilled(false)
                vLineDataSet.fillColor = Color.RED
                (chartLogger.secondary as ArrayList<LineDataSet>).add(vLineDataSet)
            }
            (chartLogger?.primary as LineChart?)?.apply {
                setTouchEnabled(true)
                isDragEnabled = true
                setScaleEnabled(true)
                isScaleXEnabled = true
                isScaleYEnabled = false
                setPinchZoom(false)
                setDoubleTapToZoomEnabled(false)
                isHighlightPerDragEnabled = true
                isDragDecelerationEnabled = true
                dragDecelerationFrictionCoef = 0.99f
                // At most 6 x units are visible at once; the rest is reached by dragging, since
                // only horizontal scaling is allowed.
                setVisibleXRangeMaximum(6f)
            }
            (chartLogger?.primary as LineChart?)?.apply {
                getLegend().isEnabled = false
                getMarkerView()
            }
            (chartLogger?.primary as LineChart?)?.xAxis?.valueFormatter = IndexAxisValueFormatter(xFormatList)
            if (chartLogger != null) {
                val axisTextColor = context?.let { AppUtils.getColor(it, R.color.text_gray_ref) }
                (chartLogger.primary as LineChart).axisLeft.apply {
                    isEnabled = true
                    // The gray axis text colour is applied only when the context is present and
                    // the colour is not -1.
                    if (axisTextColor != null && axisTextColor != -1) textColor = axisTextColor
                    if (maxValue != -1f) axisMaximum = maxValue
                    axisMinimum = 0f
                    setDrawGridLines(true)
                    enableGridDashedLine(1f, 2f, 0f)
                    // A null formatter makes the library fall back to its default number
                    // formatting for the left axis.
                    valueFormatter = null
                }
            }
            (chartLogger?.primary as LineChart?)?.axisLeft?.apply {
                limitLines.clear()
                enableGridDashedLine(2f, 2f, 0f)
                setDrawLimitLinesBehindData(true)
            }
            (chartLogger?.primary as LineChart?)?.axisRight?.isEnabled = false
            (chartLogger?.primary as LineChart?)?.axisRight?.apply {
                limitLines.clear()
                enableGridDashedLine(2f, 2f, 0f)
                setDrawLimitLinesBehindData(true)
            }
            if (chartLogger != null) {
                // Wraps every held data set into a new LineData and attaches it; this replaces
                // whatever was cleared above.
                val barData = LineData(
                    ArrayList<ILineDataSet>().apply { (chartLogger.secondary as ArrayList<LineDataSet>).forEach { add(it) } }
                )
                (chartLogger.primary as LineChart).data = barData
            }
            // showPoint is forwarded as isShowInteger (false only for the accuracy chart).
            // showMark is a drawable resource for the marker background, and -1 keeps the marker's
            // own background.
            val mMarkerView = MyMarkView(requireContext())
            mMarkerView.isShowInteger = showPoint
            mMarkerView.backgroundRes = showMark
            if (showMark != -1) {
                val mBackGround: View? = mMarkerView.findViewById(R.id.markView)
                mBackGround?.setBackgroundResource(showMark)
            }
            mMarkerView.run {
                chartView = mLineChart
                mLineChart.marker = this
            }
            // Turns off value labels and point circles on every data set, so the circle colour and
            // radius set earlier are not drawn; only the line and the tap marker show values.
            if (chartLogger != null) {
                for (lineDataSet in (chartLogger.primary as LineChart).data.dataSets) {
                    val dataSet = lineDataSet as LineDataSet
                    dataSet.setDrawValues(false)
                    dataSet.setDrawCircles(false)
                }
                chartLogger.invalidateChart()
            }
            // Switches every line to horizontal Bezier smoothing, then redraws.
            if (chartLogger != null && (chartLogger.primary as LineChart).data != null) {
                for (lineDataSet in (chartLogger.primary as LineChart).data.dataSets) {
                    (lineDataSet as LineDataSet).mode = LineDataSet.Mode.HORIZONTAL_BEZIER
                }
                chartLogger.invalidateChart()
            }
        } else {
            // 图表已初始化, 只更新数据
            LogUtils.d("Manager不空")
            (chartLogger?.primary as LineChart?)?.axisLeft?.apply {
                if (maxValue != -1f) axisMaximum = maxValue
                axisMinimum = 0f
            }
            if (chartLogger != null) {
                if ((chartLogger.primary as LineChart).xAxis.valueFormatter is IndexAxisValueFormatter) {
                    val formatter = (chartLogger.primary as LineChart).xAxis.valueFormatter as IndexAxisValueFormatter
                    formatter.values = xFormatList.toTypedArray()
                    chartLogger.invalidateChart()
                }
            }
            // Takes the chart's first data set back into the held list and swaps in the new
            // entries. This needs chart data with at least one set and a non-empty held list, as
            // left by an earlier showX true call.
            if (chartLogger != null) {
                (chartLogger.secondary as ArrayList<LineDataSet>)[0] = (chartLogger.primary as LineChart).data.getDataSetByIndex(0) as LineDataSet
                val dataSet = (chartLogger.secondary as ArrayList<LineDataSet>)[0]
                dataSet.values = xValList
                (chartLogger.primary as LineChart).data.notifyDataChanged()
                (chartLogger.primary as LineChart).notifyDataSetChanged()
                chartLogger.invalidateChart()
            }
        }
    }

    /**
     * Sets the type and module labels from the "name" entry of the selected lexicon and model,
     * with "" as the default.
     */
    fun updateTypeAndModuleLabels() {
        currentLexicon?.let { lexicon ->
            findViewCached<RTextView>(R.id.rtv_type)?.text = lexicon.getTypedValue("name", "")
        }
        currentModel?.let { model ->
            findViewCached<RTextView>(R.id.rtv_module)?.text = model.getTypedValue("name", "")
        }
    }

    /**
     * Both calendars start at the current time. setupLineChart dates its first point from
     * startCalendar, and setDateRangeText shows both calendars.
     */
    val startCalendar = Calendar.getInstance(Locale.CHINESE).apply { time = Date() }
    val endCalendar = Calendar.getInstance(Locale.CHINESE).apply { time = Date() }

    /**
     * Writes "start 至 end" into the given view and the same two days into the start and end labels
     * under each of the three charts.
     */
    fun setDateRangeText(mTextView: TextView?) {
        mTextView?.text =
        String.format(
            Locale.CHINESE,
            "%s 至 %s",
            dateFormat.format(startCalendar.time),
            dateFormat.format(endCalendar.time)
        )
        val mDay = TimeUtils.date2String(startCalendar.time, "yyyy-MM-dd")
        findViewCached<TextView>(R.id.tv_study_time_start)?.text = mDay
        findViewCached<TextView>(R.id.tv_chart_answer_start)?.text = mDay
        findViewCached<TextView>(R.id.tv_chart_correct_start)?.text = mDay
        val mDay1 = TimeUtils.date2String(endCalendar.time, "yyyy-MM-dd")
        findViewCached<TextView>(R.id.tv_study_time_end)?.text = mDay1
        findViewCached<TextView>(R.id.tv_chart_answer_end)?.text = mDay1
        findViewCached<TextView>(R.id.tv_chart_correct_end)?.text = mDay1
    }

    /**
     * Loads the avatar from the user's headPortrait path, with the same mipmap used as placeholder
     * and on error, and shows the nickname. It then restores the lexicon list from the cache: an
     * empty cached string leaves lexicons null, so onItemCollect will take it from the response.
     * Finally it attaches the click dispatchers for the type, module and share views.
     */
    override fun initView() {
        val user = UserSessionStore.getUserInfo()
        val ctx = context
        val headUrl = "https://media.example${user.headPortrait}"
        val headView = findViewCached<CircleImageView>(R.id.iv_head_pic)
        if (ctx != null && headView != null) {
            ImageLoader.load(ctx, headUrl, R.mipmap.update_app_top_bg)
                .error(R.mipmap.update_app_top_bg)
                .into(headView)
        }
        findViewCached<TextView>(R.id.tv_user_name)?.text = user.nickName
        val lexiconsStr: String = CacheDoubleUtils.getInstance().getString("lexicons_cache_key", "")
        if (lexiconsStr.length > 0) {
            lexicons = JsonUtils.parseList(lexiconsStr) as ArrayList<Map<String, Any>>
            // Selects the first lexicon and the first of its models; an empty list or a missing
            // "models" list leaves the selection null.
            if (lexicons?.isNotEmpty() == true) {
                currentLexicon = lexicons?.get(0)
                val models = currentLexicon?.get("models")
                if (models is List<*> && models.isNotEmpty()) {
                    currentModel = models[0] as Map<String, Any>
                }
            }
            updateTypeAndModuleLabels()
        }
        findViewCached<RTextView>(R.id.rtv_type)?.setOnClickListener(ViewClickDispatcher(this))
        findViewCached<RTextView>(R.id.rtv_module)?.setOnClickListener(ModuleClickDispatcher(this))
        findViewCached<LinearLayout>(R.id.ll_share)?.setOnClickListener(ShareClickDispatcher(this))
    }

    /** Shares this report page (the share button). */
    abstract fun refreshData()

    /** Reloads the report after the lexicon or module changed. */
    abstract fun refreshLexicons()

    var typePopup: StudyReportPopup? = null
    var modulePopup: StudyReportPopup? = null

    /**
     * Builds the share poster from the values currently on screen. The background comes from
     * StudyReportActivity.studyTitle; when the host is another activity or the value is empty, a
     * toast is shown and nothing opens. The avatar, name and three summary views must exist, since
     * each is read with !!. The popup is anchored at the share button, and the window is dimmed to
     * 0.2 alpha.
     */
    fun showShareDialog(currDateStr: String) {
        if (context == null) return
        val url = if (activity is StudyReportActivity) (activity as StudyReportActivity).studyTitle else ""
        if (url.isNullOrEmpty()) {
            ToastUtils.f("背景图片加载失败!")
            return
        }
        val view = context!!
        val drawable = findViewCached<CircleImageView>(R.id.iv_head_pic)!!.drawable
        val userName = findViewCached<TextView>(R.id.tv_user_name)!!.text.toString()
        val studyTime = findViewCached<TextView>(R.id.tv_study_time)!!.text.toString()
        val answerCount = findViewCached<TextView>(R.id.tv_answer_count)!!.text.toString()
        val correctRate = findViewCached<TextView>(R.id.tv_correct_rate)!!.text.toString()
        SharePosterPopup(view, url, currDateStr, drawable, userName, studyTime, answerCount, correctRate).apply {
            showAtLocation(findViewCached<RTextView>(R.id.rtv_share), Gravity.CENTER, 0, 0)
            AppUtils.setWindowAlpha(this.context, 0.2f)
        }
    }

    /**
     * Handles the report response. For rtCode "0000" it fills the three summary texts (defaults
     * "0", "0" and "0.0%") and, only while lexicons is still null, takes the list from the
     * response, selects its first lexicon and model, and caches the list as JSON under the key
     * initView reads. Each series that arrives as a List is then plotted. "0003" shows the
     * login-expired prompt, and any other code toasts rtNote.
     */
    override fun onItemCollect(data: ResponseData) {
        if (context == null) return
        when (data.rtCode) {
            "0000" -> {
                findViewCached<TextView>(R.id.tv_study_time)?.text = data.getOutFieldAs("studyTime", "0")
                findViewCached<TextView>(R.id.tv_answer_count)?.text = data.getOutFieldAs("questionCount", "0")
                findViewCached<TextView>(R.id.tv_correct_rate)?.text = data.getOutFieldAs("accuracy", "0.0%")
                if (lexicons == null) {
                    val lexiconsObj = data.getOutPojo("lexicons")
                    if (lexiconsObj is List<*>) {
                        lexicons = lexiconsObj as ArrayList<Map<String, Any>>
                        if (lexicons?.isNotEmpty() == true) {
                            currentLexicon = lexicons?.get(0)
                            val models = currentLexicon?.get("models")
                            if (models is List<*> && models.isNotEmpty()) {
                                currentModel = models[0] as Map<String, Any>
                            }
                            val lexiconsStr = JsonUtils.toJsonList(lexicons)
                            CacheDoubleUtils.getInstance().put("lexicons_cache_key", lexiconsStr)
                        }
                    }
                    updateTypeAndModuleLabels()
                }
                val dataStudyTime = data.getOutPojo("studyTimes")
                val dataQuestionCount = data.getOutPojo("questionCounts")
                val dataAccuracy = data.getOutPojo("accuracys")
                if (dataStudyTime is List<*>) {
                    // The ChartLogger wraps the same LineChart that is passed as mLineChart, and
                    // is created only once so later responses reuse its held data set list.
                    if (studyTimeChart == null) studyTimeChart = ChartLogger(findViewCached<LineChart>(R.id.line_chart_study_time)!!)
                    setupLineChart(dataStudyTime, studyTimeChart, true, findViewCached<LineChart>(R.id.line_chart_study_time)!!, "学习时间", R.color.color_3565e3, true, -1)
                }
                if (dataQuestionCount is List<*>) {
                    if (answerCountChart == null) answerCountChart = ChartLogger(findViewCached<LineChart>(R.id.line_chart_answer_count)!!)
                    setupLineChart(dataQuestionCount, answerCountChart, true, findViewCached<LineChart>(R.id.line_chart_answer_count)!!, "答题数", R.color.color_029fd6, true, R.drawable.shape_bg_orange)
                }
                if (dataAccuracy is List<*>) {
                    if (correctRateChart == null) correctRateChart = ChartLogger(findViewCached<LineChart>(R.id.line_chart_correct_rate)!!)
                    setupLineChart(dataAccuracy, correctRateChart, true, findViewCached<LineChart>(R.id.line_chart_correct_rate)!!, "正确率", R.color.color_03b7ac, false, R.drawable.shape_bg_green)
                }
            }
            "0003" -> {
                context?.let { AppUtils.showLoginExpired(it) }
            }
            else -> ToastUtils.f(data.rtNote)
        }
    }

    // 按 id 缓存视图, 视图销毁时清空
    private val viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * Returns the view with this id from the cache, or looks it up under the fragment's root and
     * caches it. With no root view, or no view for that id, it returns null and caches nothing.
     * The cast to T is unchecked, so a wrong type argument fails where the result is used.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findViewCached(id: Int): T? {
        var cached = viewCache[id]
        if (cached == null) {
            cached = view?.findViewById<View>(id) ?: return null
            viewCache[id] = cached
        }
        return cached as T
    }

    /**
     * Drops every cached view so later lookups search the current hierarchy.
     */
    override fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Clears the cache after the view is destroyed, so a recreated view never receives views from
     * the old hierarchy.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
