@file:JvmName("SequenceChecks")

package util

import kotlin.jvm.internal.Intrinsics

// Checks that the sequence and the function are non-null (reporting the given parameter names), then returns the sequence's iterator
fun checkedIterator(sequence: Sequence<*>?, sequenceName: String?, function: Function1<*, *>?, functionName: String?): Iterator<*> {
    Intrinsics.checkNotNullParameter(sequence, sequenceName)
    Intrinsics.checkNotNullParameter(function, functionName)
    // The !! cannot throw here: checkNotNullParameter has already thrown for a null sequence.
    return sequence!!.iterator()
}
