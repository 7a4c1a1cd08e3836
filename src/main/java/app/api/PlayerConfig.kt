package app.api

import com.blankj.utilcode.util.LogUtils
import okhttp3.logging.HttpLoggingInterceptor

/** Where the API client's HTTP log lines go: the app log. */
object PlayerConfig : HttpLoggingInterceptor.Logger {
    override fun log(message: String) {
        LogUtils.d(message)
    }
}
