package api

import kc.e_2
import okhttp3.RequestBody
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The speaking module's own service (the tongue host): its replies come back as JSON text. Requests
 * are the signed form (json + sign) every request uses.
 */
class TongueApi private constructor() {

    interface TongueService {
        /** The speaking scenes of the home tab. */
        @POST("tongue/tongueScene")
        fun getSpeakScenes(@Body body: RequestBody): e_2<String>

        /** One sentence with its audio path. */
        @POST("tongue/selectStatementById")
        fun getStatement(@Body body: RequestBody): e_2<String>
    }

    private val service: TongueService = Retrofit.Builder()
        .baseUrl("https://api.speak.example/")
        .client(te.x_2().real)
        .addConverterFactory(rg.k_2())
        .addCallAdapterFactory(pg.g_2(null, false))
        .build()
        .create(TongueService::class.java)

    fun getService(): TongueService? = service

    fun getSpeakScenes(body: RequestBody): e_2<String> = service.getSpeakScenes(body)

    companion object {
        @JvmStatic
        val instance: TongueApi by lazy { TongueApi() }

        @JvmStatic
        fun instance(): TongueApi = instance
    }
}
