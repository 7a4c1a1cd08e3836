package app.api

/** The app's one API service, for callers that write RetrofitManager.service. */
object RetrofitManager {
    val service: ApiService
        get() = ApiServiceHolder.service
}
