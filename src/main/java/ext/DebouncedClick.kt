package ext

import android.view.View
import app.view2.ViewUtils

/** Runs [action] on a tap, dropping taps that follow the last one too quickly. */
fun View.setDebouncedClick(action: () -> Unit) = ViewUtils.setThrottledClickListener(this, action)
