package app.text.progress

/**
 * Where one column of a rolling text stands: the [index] of the char it shows, the [offsetRatio]
 * towards the next char, and the roll's overall [absoluteRatio].
 */
data class MorphProgress(val index: Int, val offsetRatio: Double, val absoluteRatio: Double)
