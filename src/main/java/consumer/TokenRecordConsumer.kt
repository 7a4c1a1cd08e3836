package consumer

import com.blankj.utilcode.util.g_2
import jsonpath.ResponseData
import io.reactivex.functions.Consumer

/** The server's answer to a token check sent with these params: logged. */
class TokenRecordConsumer(private val params: ResponseData) : Consumer<ResponseData> {
    override fun accept(data: ResponseData) {
        g_2.d("token check ${data.rtCode} ${data.rtNote} for ${params.toJson()}")
    }
}
