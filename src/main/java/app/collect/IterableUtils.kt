/*
 * Null-checks the receiver and a function argument, naming them in any failure, then returns the
 * receiver's iterator.
 */
package app.collect

import kotlin.jvm.internal.Intrinsics

/**
 * 按给定的参数名校验集合与函数非空，然后返回集合的迭代器
 */
fun Iterable<*>?.iterator(
    iterableName: String?,
    function: Function1<*, *>?,
    functionName: String?
): Iterator<*> {
    Intrinsics.checkNotNullParameter(this, iterableName)
    Intrinsics.checkNotNullParameter(function, functionName)
    return this!!.iterator()
}
