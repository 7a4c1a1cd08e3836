/*
 * Download callback for the syllable chart. On success it hands the downloaded file and
 * AppPaths.syllablesFile to p_2.a. When that returns true it stores the fragment's
 * syllablesUpdateTime and reloads the chart from the local file, and otherwise it calls d on the
 * status view.
 */
package app.ui.callbacks

import com.blankj.utilcode.util.g_2
import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.ui.index.fragment.JapaneseSyllablesFragment
import com.zenbemex.sakura.utils.okhttp.callback.MyFileCallBack
import app.login.AppPaths
import java.io.File
import te.e_2
import z2.p_2

class ResourceDownloadCallback(private val fragment: JapaneseSyllablesFragment) : MyFileCallBack() {
    override fun onError(
        call: e_2,
        e: Exception,
        id: Int,
    ) {
        super.onError(call, e, id)
        // SyllableLoadCoroutine sets needsReload to true once it has built a chart, so a failed
        // download after that keeps the status view as it is instead of calling d.
        if (!fragment.needsReload) {
            fragment.statusView?.d()
        }
    }

    override fun onResponse(
        file: File?,
        id: Int,
    ) {
        super.onResponse(file, id)
        g_2.d("下载的文件路径:${file?.absoluteFile}")
        // A null file is only logged, and no status change follows.
        file?.let {
            val destFile = File(AppPaths.syllablesFile)
            if (p_2.a(file, destFile, null)) {
                val initialPage = JapaneseSyllablesFragment.initialPage
                // The chart in place is the server's current one; the next check compares with this time.
                MMKV.defaultMMKV().encode("keySyllablesUpdateTime", fragment.syllablesUpdateTime)
                fragment.loadLocalSyllables()
            } else {
                val initialPage = JapaneseSyllablesFragment.initialPage
                fragment.statusView?.d()
            }
        }
    }
}
