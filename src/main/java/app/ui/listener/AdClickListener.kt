/*
 * Click listener that passes the ad view's context, identifier and type to AdRouter; the clicked
 * view itself is ignored.
 */
package app.ui.listener

import android.view.View
import app.login.AdRouter
import com.zenbemex.sakura.view.customView.HomeAdvCustomView

class AdClickListener(
    private val adView: HomeAdvCustomView,
    private val adIden: String,
    private val type: String
) : View.OnClickListener {

    override fun onClick(view: View?) {
        AdRouter.route(adView.context, adIden, type)
    }
}
