package app.common

/** The tip popup under the package some callers import it from. */
typealias TipPopup = app.widget.TipPopup
