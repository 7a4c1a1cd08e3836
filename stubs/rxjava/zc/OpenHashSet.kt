// Stand-in for RxJava 2's internal OpenHashSet (obfuscated zc.e_2), as CompositeDisposable holds it.
package zc

import io.reactivex.disposables.Disposable
import io.reactivex.internal.util.OpenHashSet

typealias e_2 = OpenHashSet<Disposable>
