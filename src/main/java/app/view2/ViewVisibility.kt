package app.view2

import android.view.View

/**
 * `view.visible = flag` form of [setVisible] (kept apart from ViewExt.kt, whose setVisible
 * function has the JVM name this setter would take): true shows the view, false makes it GONE.
 */
var View.visible: Boolean
    get() = visibility == View.VISIBLE
    set(value) = ViewUtils.setVisible(this, value)
