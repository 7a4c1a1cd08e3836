package app.util2

import android.content.Intent
import android.net.Uri

/** Intents that open the app store. */
object MarketIntentUtil {
    /** Shows the store page of the app [packageName] in whichever market app handles market: links. */
    @JvmStatic
    fun getMarketIntent(packageName: String): Intent =
        Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
}
