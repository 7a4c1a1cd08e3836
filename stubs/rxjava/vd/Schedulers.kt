// Stand-in for RxJava 2's Schedulers (obfuscated vd.a_2): b is the real io scheduler.
package vd

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers

object a_2 {
    /** Schedulers.io() */
    @JvmField
    val b: Scheduler = Schedulers.io()
}
