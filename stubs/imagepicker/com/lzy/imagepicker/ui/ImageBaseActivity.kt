// Stand-in for lzy imagepicker's ImageBaseActivity: the picker screens' base, with the permission
// check and toast they share.
package com.lzy.imagepicker.ui

import android.content.pm.PackageManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

open class ImageBaseActivity : AppCompatActivity() {
    fun checkPermission(permission: String): Boolean =
        ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED

    fun showToast(message: String) {
        Toast.makeText(applicationContext, message, Toast.LENGTH_SHORT).show()
    }
}
