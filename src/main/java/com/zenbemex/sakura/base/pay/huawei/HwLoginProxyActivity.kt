package com.zenbemex.sakura.base.pay.huawei

import androidx.appcompat.app.AppCompatActivity

/**
 * Proxy activity for Huawei ID sign-in
 *
 */
class HwLoginProxyActivity : AppCompatActivity()
