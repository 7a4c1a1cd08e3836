// Stand-in for RxAndroid's AndroidSchedulers (obfuscated lc.a_2): a() is the real main-thread scheduler.
package lc

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers

object a_2 {
    /** AndroidSchedulers.mainThread() */
    fun a(): Scheduler = AndroidSchedulers.mainThread()
}
