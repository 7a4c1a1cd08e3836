package app.text.progress

/**
 * How far a rolling text has come when a column is reached: the char index and the offset into it
 * of the column before, the roll's overall [progress] from 0 to 1, and that column's char and x.
 */
data class Progress(
    val index: Int,
    val offsetRatio: Double,
    val progress: Double,
    val char: Char = 0.toChar(),
    val x: Float = 0f
)
