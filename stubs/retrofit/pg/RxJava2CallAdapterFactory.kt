// Stand-in for Retrofit's RxJava2CallAdapterFactory (obfuscated pg.g_2): the real factory, with
// return type kc.e_2<T> served as a real Observable<T> wrapped into a kc.e_2.
package pg

import io.reactivex.Observable
import io.reactivex.Scheduler
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/** The shrunk constructor: [scheduler] to subscribe on (null: none), [isAsync] to enqueue instead of execute. */
class g_2(scheduler: Scheduler?, isAsync: Boolean) : CallAdapter.Factory() {

    private val rx = when {
        isAsync -> RxJava2CallAdapterFactory.createAsync()
        scheduler != null -> RxJava2CallAdapterFactory.createWithScheduler(scheduler)
        else -> RxJava2CallAdapterFactory.create()
    }

    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        if (getRawType(returnType) != kc.e_2::class.java) {
            return rx.get(returnType, annotations, retrofit)
        }
        val item = getParameterUpperBound(0, returnType as ParameterizedType)
        @Suppress("UNCHECKED_CAST")
        val observable = rx.get(ObservableOf(item), annotations, retrofit) as CallAdapter<Any?, Observable<Any>>
        return object : CallAdapter<Any?, kc.e_2<Any>> {
            override fun responseType(): Type = observable.responseType()

            override fun adapt(call: Call<Any?>): kc.e_2<Any> = kc.e_2.wrap(observable.adapt(call))
        }
    }

    /** The type Observable<item>. */
    private class ObservableOf(private val item: Type) : ParameterizedType {
        override fun getRawType(): Type = Observable::class.java

        override fun getActualTypeArguments(): Array<Type> = arrayOf(item)

        override fun getOwnerType(): Type? = null
    }
}
