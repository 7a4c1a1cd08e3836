package com.zenbemex.sakura.base.pay.huawei

import androidx.appcompat.app.AppCompatActivity

/**
 * Proxy activity for Huawei pay
 *
 */
class HwPayProxyActivity : AppCompatActivity()
