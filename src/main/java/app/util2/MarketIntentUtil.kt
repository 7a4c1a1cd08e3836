package app.util2

import android.content.Intent
import android.net.Uri

/** Intents for the app market. */
object MarketIntentUtil {
    /** Opens the market's page of the app [packageName]. */
    @JvmStatic
    fun getMarketIntent(packageName: String): Intent =
        Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
}
