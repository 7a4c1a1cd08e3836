/*
 * Holds one of several payloads in two untyped slots, chosen by a kind code that the constructor
 * sets: a line chart with a list, a log directory with an uploader, a pair of strings, or maps or
 * a strategy as defaults. Each method casts the slots to the type its kind stores, so it only
 * works on a matching instance. sendAndPruneLogs, locked on the instance, uploads the newest
 * finished log in the directory and deletes older files.
 */
package app.zenlelin

import android.text.TextUtils
import app.text.morph.BidirectionalCharStrategy
import com.github.mikephil.charting.charts.LineChart
import app.coroutine.CoroutineHelper.readFileText
import keys.SeriesKey
import series.DataSeries
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Collections
import app.contract2.ErrorLogger
import org.json.JSONObject
import upload.LogUploadClient
import upload.LogUploader

    class ChartLogger {

    /**
     * Kind code: 0 for a log directory, 1 for a string pair, 3 for a line chart; the Int
     * constructor takes any value, and 4 selects the strategy and list.
     */
    val kind: Int
    var primary: Any? = null
    var secondary: Any? = null

    /**
     * Runs constructor(3) first, whose maps are then replaced by the chart and an empty list.
     */
    constructor(mLineChart: LineChart) : this(3)
    {
        primary = mLineChart
        secondary = ArrayList<Any?>()
        mLineChart.description = null
    }

    constructor(path: String?, uploader: LogUploader?) : this(0)
    {
        primary = File(path)
        secondary = uploader
    }

    constructor(okey: String?, ovalue: String?) : this(1)
    {
        primary = okey
        secondary = ovalue
    }

    /**
     * Every other constructor delegates here; any kind but 4 starts with two empty hash maps.
     */
    constructor(i: Int) {
        kind = i
        if (kind != 4) {
            primary = HashMap<Any, Any>()
            secondary = HashMap<Any, Any>()
        } else {
            primary = BidirectionalCharStrategy()
            secondary = ArrayList<Any?>()
        }


    }

    fun toJsonObject() : JSONObject? {
        // For kind 1, a null or empty value gives null; text that fails to parse is logged and
        // also gives null.
        if (TextUtils.isEmpty(secondary as String?)) {
            return  null
        }

        var jo : JSONObject? = null
        try {
            jo = JSONObject(secondary as String)
        } catch (ignored: Exception) {
            ErrorLogger.accept(ignored)
        }

        return jo
    }

    /**
     * true picks secondary and false picks primary; both slots hold maps for Int-constructed kinds
     * other than 4.
     */
    fun selectMap(boolean: Boolean): MutableMap<SeriesKey, DataSeries<*>>? {
        return (if (boolean) {
            (secondary as MutableMap<SeriesKey, DataSeries<*>>?)
        } else {
            // false
            (primary as MutableMap<SeriesKey, DataSeries<*>>?)
        })
    }

    fun invalidateChart() {
        (primary as LineChart?)!!.invalidate()
    }

    override fun toString() = when (kind) {
        1 -> {
                String.format("<Letter envelop=%s body=%s>", primary as String?, secondary as String?)
            }
            else -> super.toString()
        }

        companion object {
            fun sendAndPruneLogs(chartLogger: ChartLogger) {
                val logger = chartLogger;
                synchronized(logger) {
                    if ((logger.primary) != null) {
                        if ((logger.primary as File).exists() && (logger.primary as File).isDirectory) {
                            if ((logger.primary as File).list().size != 0) {
                                val names = ArrayList<String>()
                                for (name in (logger.primary as File).list()) {
                                    names.add(name)
                                }
                                Collections.sort(names)

                                // Names sort lexicographically, and the last one is treated as
                                // newest. E.g. with three files whose last is today's log, count
                                // drops to 2 and the second file is sent.
                                var count = names.size
                                var logFileText_ = names[count - 1]

                                val date = Calendar.getInstance().time
                                val toDay =
                                    SimpleDateFormat("yyyyMMdd").format(date)

                                // Today's log is still being written, so the one before it is sent.
                                if (logFileText_ == ("$toDay.log")) {
                                    if (names.size < 2) {
                                        return
                                    }
                                    count--
                                    logFileText_ = names[count - 1]
                                }

                                val logFileText =
                                    readFileText((logger.primary as File).absolutePath, logFileText_)

                                val jsonData = JSONObject()

                                var errorStr = ""
                                try {
                                    jsonData.put("type", "id")
                                    jsonData.put("error", logFileText)
                                    errorStr = jsonData.toString()
                                } catch (e: Exception) {
                                    // an empty report is sent instead
                                }

                                // A failed upload lowers count so that the file just read
                                // survives; after a success it is deleted as well. In the
                                // three-file example, success deletes the first two files and
                                // failure deletes only the first.
                                if (!(logger.secondary as LogUploadClient).upload(errorStr)) {
                                    count--
                                }
                                // Deletes every name before index count, including older logs that
                                // were never uploaded.
                                for (j in 0 until count) {
                                    val filename = names[j]
                                    File(logger.primary as File, filename).delete()
                                }
                            }
                        }
                    }
                }
            }
        }
}
