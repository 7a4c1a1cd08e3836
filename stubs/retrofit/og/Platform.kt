// Stand-in for Retrofit's Platform (obfuscated og.k_2) as the app's inlined Retrofit.Builder.build()
// calls it: a is the platform, b() the callback executor, a(executor) the default call adapter
// entry, d(method) tells default interface methods.
package og

import android.os.Handler
import android.os.Looper
import retrofit2.CallAdapter
import retrofit2.Retrofit
import java.lang.reflect.Method
import java.lang.reflect.Type
import java.util.concurrent.Executor

class k_2 private constructor() {

    /** defaultCallbackExecutor: Android's, which posts to the main thread. */
    fun b(): Executor = Executor { Handler(Looper.getMainLooper()).post(it) }

    /**
     * defaultCallAdapterFactory: the real Retrofit.Builder adds Retrofit's own default call adapters
     * (Call<T>, run through [executor]) from the callback executor og.o_2 gives it, so og.o_2
     * leaves this entry to it.
     */
    fun a(executor: Executor?): CallAdapter.Factory = DefaultCallAdapters(executor)

    /** isDefaultMethod */
    fun d(method: Method) = method.isDefault

    /** The entry for Retrofit's default call adapters on [executor]. */
    class DefaultCallAdapters(val executor: Executor?) : CallAdapter.Factory() {
        override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit) = null
    }

    companion object {
        /** The platform. */
        @JvmField
        val a = k_2()
    }
}
