package app.util2

import android.content.Intent
import android.net.Uri

object MarketIntentUtil {
    /** Opens the app market's page of the package. */
    @JvmStatic
    fun getMarketIntent(packageName: String): Intent =
        Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
}
