// Stand-in for blankj utilcode's PermissionUtils, under the names the app calls: the callback types
// PermissionUtils.SingleCallback/SimpleCallback, the request class under its shrunk name i_2
// (constructor = permission(...), b = rationale listener, c/d = callbacks, e = request), its
// rationale types i_2.a_2 / i_2.a_2.a_3, the request host i_2.b_2 and the ShouldRequest `i_2$b_2$a`.
package com.blankj.utilcode.util

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

class PermissionUtils private constructor() {
    /** Called once with the outcome of a request. */
    interface SingleCallback {
        fun callback(
            isAllGranted: Boolean,
            granted: MutableList<String>,
            deniedForever: MutableList<String>,
            denied: MutableList<String>,
        )
    }

    /** Called once: [onGranted] when everything was granted, else [onDenied]. */
    interface SimpleCallback {
        fun onGranted()
        fun onDenied()
    }
}

/**
 * A permission request. [e] answers at once when every permission is already granted (or there is
 * no activity to ask from); otherwise it adds an [b_2] fragment to the top activity, which asks the
 * system (after the rationale listener [b] agrees, when the user has refused before) and reports.
 */
class i_2(vararg permissions: String) {
    private val permissions: List<String> = permissions.toList()

    /** OnRationaleListener. */
    @JvmField
    var b: a_2? = null

    @JvmField
    var c: PermissionUtils.SingleCallback? = null

    @JvmField
    var d: PermissionUtils.SimpleCallback? = null

    /** request. */
    fun e() {
        Utils.getApp()
        val host = r_2.g.top() as? FragmentActivity
        if (denied().isEmpty() || host == null || Build.VERSION.SDK_INT < 23) {
            report(null)
            return
        }
        val fragment = b_2()
        fragment.request = this
        host.supportFragmentManager.beginTransaction().add(fragment, "PermissionUtils").commitNowAllowingStateLoss()
    }

    internal fun denied(): List<String> = permissions.filter {
        ContextCompat.checkSelfPermission(Utils.getApp(), it) != PackageManager.PERMISSION_GRANTED
    }

    /** Hands the outcome to [c] and [d]; [askedFrom] is the activity the system was asked through. */
    internal fun report(askedFrom: Activity?) {
        val denied = denied().toMutableList()
        val granted = permissions.filterNot { it in denied }.toMutableList()
        val deniedForever = denied.filter {
            askedFrom != null && !ActivityCompat.shouldShowRequestPermissionRationale(askedFrom, it)
        }.toMutableList()
        c?.callback(denied.isEmpty(), granted, deniedForever, denied)
        d?.let { if (denied.isEmpty()) it.onGranted() else it.onDenied() }
    }

    /**
     * OnRationaleListener: told before asking again for permissions the user refused. The default
     * goes on asking; an override may explain first and then call [a_3.a].
     */
    interface a_2 {
        fun a(activity: Activity, shouldRequest: a_3) {
            shouldRequest.a(true)
        }

        /** ShouldRequest: true asks the system, false ends the request as denied. */
        interface a_3 {
            fun a(again: Boolean)
        }
    }

    /** The headless fragment that asks the system and reports when the answer arrives. */
    class b_2 : Fragment() {
        internal var request: i_2? = null

        private val launcher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
            finish()
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            val req = request
            if (req == null) {
                // Recreated without its request: nothing to ask for.
                finish()
                return
            }
            val rationale = req.b
            if (rationale != null && req.denied().any { shouldShowRequestPermissionRationale(it) }) {
                rationale.a(requireActivity(), `i_2$b_2$a`(this, this))
            } else {
                f(this)
            }
        }

        /** Asks the system, through [host], for the permissions still denied. */
        fun f(host: b_2) {
            val req = host.request ?: return host.finish()
            host.launcher.launch(req.denied().toTypedArray())
        }

        /** Removes this fragment and reports the outcome. */
        fun finish() {
            val activity = activity
            if (isAdded) parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            val req = request ?: return
            request = null
            req.report(activity)
        }
    }
}

/** The ShouldRequest handed to the rationale listener: `this$0` asks through `val$a`, or it finishes. */
class `i_2$b_2$a`(@JvmField val `this$0`: i_2.b_2, @JvmField val `val$a`: i_2.b_2) : i_2.a_2.a_3 {
    override fun a(again: Boolean) {
        if (again) `this$0`.f(`val$a`) else `val$a`.finish()
    }
}
