package viewext

import app.util.ColorUtils
import com.zenbemex.sakura.view.customView.RTextView

/** The border (stroke) colour of the label, from a colour resource. */
fun RTextView.setStrokeColorRes(colorRes: Int) = setBorderColor(ColorUtils.getColor(colorRes))
