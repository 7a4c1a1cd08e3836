package app.widget

/** Picks this device's identifier from the IMEIs of its two SIM slots. */
object ImeiUtils {
    /**
     * The smaller of two non-empty IMEIs, so the same device gives the same value whichever slot
     * is read first; the non-empty one when only one is; "" when neither is.
     */
    @JvmStatic
    fun select(imei1: String?, imei2: String?): String {
        val first = imei1.orEmpty()
        val second = imei2.orEmpty()
        return when {
            first.isEmpty() -> second
            second.isEmpty() -> first
            else -> if (first <= second) first else second
        }
    }
}
