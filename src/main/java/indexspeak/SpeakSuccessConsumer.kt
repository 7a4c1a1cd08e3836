package indexspeak

import com.zenbemex.sakura.ui.index.fragment.SpeakFragment
import jsonpath.ResponseData
import io.reactivex.functions.Consumer

/** The speaking scenes reply: the scene list fills the page, or the empty/error view shows. */
class SpeakSuccessConsumer(private val fragment: SpeakFragment) : Consumer<String?> {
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
