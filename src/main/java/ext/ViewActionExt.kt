package ext

import android.content.Context
import android.view.View
import app.view2.AppUtils

/** Runs [action] with the view on every tap. */
fun View.click(action: (View) -> Unit) = setOnClickListener { action(it) }

/** The login has expired: says so and opens the login screen. */
fun Context.toLogin() = AppUtils.showLoginExpired(this)
