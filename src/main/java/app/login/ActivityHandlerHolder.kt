package app.login

import android.app.Activity
import android.os.Handler

/**
 * 支付宝授权任务所需的 Activity 与 Handler
 */
class ActivityHandlerHolder(val activity: Activity, val handler: Handler)
