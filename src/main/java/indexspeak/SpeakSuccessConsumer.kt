package indexspeak

import com.zenbemex.sakura.ui.index.fragment.SpeakFragment
import jsonpath.ResponseData
import oc.b_2

/** The speaking scenes reply: the scene list fills the page, or the empty/error view shows. */
class SpeakSuccessConsumer(private val fragment: SpeakFragment) : b_2<String?> {
    override fun accept(body: String?) {
        val data = ResponseData(body)
        if (data.rtCode == "0000") {
            val scenes = data.outListSafe
            fragment.adapter.t(scenes)
            if (scenes.isEmpty()) fragment.statusView?.b() else fragment.statusView?.a()
        } else {
            fragment.statusView?.d()
        }
        fragment.finishRefresh()
    }
}
