/*
 * Holds app-wide helpers: sRGB/linear conversions that interpolateColor uses to blend ARGB colors
 * in linear light, signed and encrypted form bodies built from ResponseData, readers that fall
 * back to defaults for maps and ResponseData, and main-thread scheduling, toast, list refresh and
 * SHA-1 helpers. A request is built by calling putToken first when needed, then buildSignedBody or
 * one of its aliases, because only fields set before serialization end up in the signed json.
 * runDelayed and clearCallbacks share MainThread.mainHandler, so clearing drops any delayed action
 * still pending.
 */
@file:JvmName("AppUtilsKt")

package app.util

import android.content.res.Resources
import android.view.Gravity
import cheung.aescheck.Check
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.tencent.mmkv.MMKV
import com.tencent.qcloud.tuicore.R
import com.zenbemex.sakura.base.MyApplication
import interpolation.Lerp
import app.text.StringUtils
import app.login.AesUtil
import app.login.FileKeyUtil
import app.view2.MainThread
import java.security.MessageDigest
import java.util.concurrent.TimeUnit
import jsonpath.ResponseData
import kotlin.coroutines.CoroutineContext
import kotlin.math.pow
import kotlinx.coroutines.CoroutineExceptionHandler
import okhttp3.FormBody
import kotlin.text.isBlank as isBlankText

/**
 * Standard sRGB decoding: values up to 0.04045 scale linearly and the rest follow the 2.4 power
 * curve, so 0.5 becomes about 0.214.
 */
fun srgbToLinear(value: Float): Float = if (value <= 0.04045f) value / 12.92f else ((value + 0.055f) / 1.055f).pow(2.4f)

/**
 * Inverse of srgbToLinear, with 0.41666666 as 1/2.4; 0.214 maps back to about 0.5, so a round trip
 * keeps a channel near its input.
 */
fun linearToSrgb(value: Float): Float = if (value <= 0.0031308f) value * 12.92f else (value.toDouble().pow(0.41666666f.toDouble()) * 1.055f - 0.055f).toFloat()

fun buildSignedBody(responseData: ResponseData): FormBody {
    // currentTime is set before toJson, so the timestamp is inside both the encrypted json field
    // and the signed text.
    responseData.setInPojo("currentTime", System.currentTimeMillis())
    val json = responseData.toJson()
    LogUtils.d(StringUtils.format("", json))

    val signKey = Check.getKey()
    // The signature covers the plaintext json, while the json field carries the AesUtil-encrypted
    // form of that same text.
    val sign = FileKeyUtil.signParams(json, signKey)

    val builder = FormBody.Builder()
    builder.add("json", AesUtil.encrypt(json))
    builder.add("sign", sign)

    return builder.build()
}

/** The signed form body of this request, for callers that write data.buildSignedBody(). */
@JvmName("buildSignedBodyOf")
fun ResponseData.buildSignedBody(): FormBody = buildSignedBody(this)

/**
 * Same as buildSignedBody; every alias reads System.currentTimeMillis again, so two calls give
 * different bodies.
 */
fun toRequestBody(data: ResponseData): FormBody = buildSignedBody(data)

@JvmName("toRequestBodyOf")
fun ResponseData.toRequestBody(): FormBody = buildSignedBody(this)

fun createRequestBody(data: ResponseData): FormBody = buildSignedBody(data)

fun interpolateColor(fraction: Float, startValue: Int, endValue: Int): Int {
    // Equal colors return at once, skipping the float round trip whose rounding could shift a
    // channel.
    if (startValue == endValue) return startValue
    
    // shr is arithmetic, so a color with alpha of 0x80 or more is negative; the 0xff mask drops
    // the copied sign bits, e.g. 0x80FF0000 gives A=0x80 and R=0xFF.
    val startA = (startValue shr 24) and 0xff
    val startR = (startValue shr 16) and 0xff
    val startG = (startValue shr 8) and 0xff
    val startB = startValue and 0xff

    val endA = (endValue shr 24) and 0xff
    val endR = (endValue shr 16) and 0xff
    val endG = (endValue shr 8) and 0xff
    val endB = endValue and 0xff

    // Alpha is only scaled, while RGB is decoded from sRGB, so the blend happens in linear light
    // and is re-encoded below.
    val startAlpha = startA / 255.0f
    val endAlpha = endA / 255.0f
    val startRed = srgbToLinear(startR / 255.0f)
    val endRed = srgbToLinear(endR / 255.0f)
    val startGreen = srgbToLinear(startG / 255.0f)
    val endGreen = srgbToLinear(endG / 255.0f)
    val startBlue = srgbToLinear(startB / 255.0f)
    val endBlue = srgbToLinear(endB / 255.0f)

    val interpAlpha = Lerp.interpolate(endAlpha, startAlpha, fraction, startAlpha)
    val interpRed = Lerp.interpolate(endRed, startRed, fraction, startRed)
    val interpGreen = Lerp.interpolate(endGreen, startGreen, fraction, startGreen)
    val interpBlue = Lerp.interpolate(endBlue, startBlue, fraction, startBlue)

    val finalR = linearToSrgb(interpRed) * 255.0f
    val finalG = linearToSrgb(interpGreen) * 255.0f
    val finalB = linearToSrgb(interpBlue) * 255.0f

    // Each channel is rounded and packed back as ARGB; shifting an alpha of 128 or more by 24 sets
    // the sign bit, giving the negative Int form Android colors use.
    return (Math.round(interpAlpha * 255.0f) shl 24) or
        (Math.round(finalR) shl 16) or
        (Math.round(finalG) shl 8) or
        Math.round(finalB)
}

fun Number.dpToPx(): Int {
    val density = Resources.getSystem().displayMetrics.density
    // Adding 0.5 before truncation rounds positive results to the nearest pixel: 10dp at density
    // 2.625 is 26.25+0.5, giving 26.
    return (this.toFloat() * density + 0.5f).toInt()
}

/** dpToPx(16) for callers that pass the value. */
@JvmName("dpToPxOf")
fun dpToPx(value: Number): Int = value.dpToPx()

/**
 * 安全获取map 里的元素的值
 */
fun <T> Map<*, *>.getV(key: String, def: T): T {
    // Every branch sits inside the try, so any parse or cast failure is logged and def is
    // returned.
    try {
        if (def is String) {
            // Any present value is returned through toString; only a missing or null entry gives
            // def.
            return (this[key]?.toString() ?: def) as T
        }
        val requestValueStr: String
        if (def is Int) {
            // Parsing through toFloat lets "3.7" and a Double 3.0 both yield 3; non-numeric text
            // throws and ends in def.
            val dependValueNum = this[key]?.toString()?.toFloat()?.toInt() ?: (def as Number).toInt()
            return dependValueNum as T
        }
        if (def is Long) {
            // toLong rejects decimal text such as "3.0", which reaches the catch and yields def.
            val dependValueNum = this[key]?.toString()?.toLong() ?: (def as Number).toLong()
            return dependValueNum as T
        }
        if (def is Boolean) {
            // toBoolean is true only for "true" in any letter case; any other present value gives
            // false, not def.
            val dependValueNum = this[key]?.toString()?.toBoolean() ?: def
            return dependValueNum as T
        }
        if (def is Float) {
            val dependValueNum = this[key]?.toString()?.toFloat() ?: (def as Number).toFloat()
            return dependValueNum as T
        }
        // Reached only for other default types such as Double; a missing or null entry returns
        // def.
        val requestValue = this[key] ?: return def
        val responseValueName = (this[key])?.javaClass?.simpleName ?: return def
        // A null def with a present value throws here, is caught, and gives null.
        val requestValueName = def!!.javaClass.simpleName!!
        if (responseValueName == requestValueName) {
            return this[key] as T
        }

        // 类型不一致时，按默认值的类型转换字符串形式的值
        requestValueStr = requestValue.toString()
        // When the two types differ and either one is Boolean, def is returned instead of a
        // conversion.
        if (responseValueName != "Boolean" && requestValueName == "Boolean") return def
        if (responseValueName == "Boolean") return def
        // Otherwise the string form is parsed by the default's type name, e.g. a Double default
        // with an Int 5 stored gives 5.0.
        return when (requestValueName) {
            "String" -> {
                requestValueStr
            }

            "Integer" -> {
                (requestValueStr.toFloat().toInt()) as T
            }

            "Float" -> {
                requestValueStr.toFloat()
            }

            "Double" -> {
                requestValueStr.toDouble()
            }

            "Boolean" -> {
                requestValueStr.toBoolean()
            }

            else -> {
                this[key] as T
            }
        } as T
    } catch (e: Exception) {
        LogUtils.a("getVException$e")
    }
    return def
}

/** getV under the name most callers use. */
fun <T> Map<*, *>.getTypedValue(key: String, def: T): T = getV(key, def)

/** getTypedValue for callers that pass the map first; a null map gives the default. */
@JvmName("getTypedValueOf")
fun <T> getTypedValue(map: Map<*, *>?, key: String, def: T): T = map?.getV(key, def) ?: def

fun CoroutineContext.handleCoroutineException(
    originalException: Throwable
) {
    try {
        // handleException returns Unit, so let runs and returns whenever the context has a
        // handler; with none, control falls through to the thread handler.
        this[CoroutineExceptionHandler]?.handleException(this, originalException)?.let { return }
    } catch (throwable: Throwable) {
        // A handler that threw something else is wrapped, with the original added as suppressed,
        // and passed to the current thread's uncaught handler.
        val exception = if (originalException === throwable) originalException else {
            RuntimeException("Exception while trying to handle coroutine exception", throwable).apply {
                addSuppressed(originalException)
            }
        }
        Thread.currentThread().let { it.uncaughtExceptionHandler?.uncaughtException(it, exception) }
        return
    }
    // 上下文中没有处理器时交给线程的未捕获异常处理器 (kotlinx 的内部兜底处理)
    Thread.currentThread().let { it.uncaughtExceptionHandler?.uncaughtException(it, originalException) }
}

fun ResponseData.putToken() {
    //放token
    val token = MMKV.mmkvWithID("userLoginInfoFile").decodeString("userToken","")
    // A missing key (default "") and a stored empty token both leave the request without a token
    // field.
    if(token.isNotEmpty()){
        setInPojo("token", token)
    }
}


/** putToken for callers that pass the request. */
@JvmName("putTokenOf")
fun putToken(data: ResponseData) = data.putToken()

/**
 * 安全刷新 RecyclerView 的单个条目
 */
fun BaseQuickAdapter<*,*>.notifyItemSafely(position: Int) {
    // position counts data items only; headerLayoutCount shifts it to the adapter position, so one
    // header turns 0 into 1. Positions at or past data.size are ignored.
    val itemPosition = position + headerLayoutCount
    if (position >= data.size) return
    notifyItemChanged(itemPosition)
}

fun ResponseData.getFloat(key:String, defValue:Float):Float{
    return outPojoWithDef<Number>(key, defValue).toFloat()
}

/**
 * 安全获取key的Int值
 */
fun ResponseData.getInt(key:String, defValue:Int):Int{
    // Reading as Number lets Int, Long or Double values convert; toInt truncates, so 2.9 gives 2.
    return outPojoWithDef<Number>(key, defValue).toInt()
}
/**
 * 安全获取list
 */
fun ResponseData.getMapList():MutableList<HashMap<String, Any?>>{
    // The cast is unchecked, so elements that are not HashMaps pass here and fail only when read;
    // a null list gives a new empty one.
    return try {
         (this.getOutList() ?: arrayListOf<Any?>()) as MutableList<HashMap<String, Any?>>
    } catch (e: Exception) {
        arrayListOf()
    }
}

/**
 * 安全获取某个 key 的 String 值
 * defValue 取不到值时候的默认值
 */
fun ResponseData.getString(key:String, defValue:String = ""):String{
    return outPojoWithDef<String>(key, defValue)
}


/**
 * The receiver must be a HashMap at runtime; a map of another class throws ClassCastException. The
 * caller's map is changed in place.
 */
fun Map<String, Any>.putValue(key:String, value:Any){
    (this as HashMap)[key] = value
}




/**
 * 移除 handler 的所有消息
 */
fun clearCallbacks() {
    // A null token removes every pending callback and message on the shared handler, including
    // actions from runDelayed.
    MainThread.mainHandler.removeCallbacksAndMessages(null)
}

/**
 * 延时
 */
fun runDelayed(delay: Long, unit: TimeUnit = TimeUnit.MILLISECONDS, action: () -> Unit) {
    // unit converts delay, so 2 SECONDS becomes 2000 ms; the action runs on the handler's thread
    // unless clearCallbacks drops it first.
    MainThread.mainHandler.postDelayed({
        action.invoke()
    }, unit.toMillis(delay))
}

/**
 * 系统提示
 */
fun showCenteredToast(utils: ToastUtils, toastText:String){
    utils.setBgColor(MyApplication.getAppContext().resources.getColor(R.color.primaryGreen))
    utils.setTextColor(R.color.white.getColor())
    utils.f = true
    utils.setGravity(Gravity.CENTER, 0, 0)
    utils.show(toastText)
}

fun String.sha1Hex(): String? {
    return try {
        // Blank input (empty or whitespace only) returns null without hashing, as does any
        // exception.
        if(this.isBlankText()){
            null
        }else{
            val algorithm = MessageDigest.getInstance("SHA-1")
            // Kotlin's toByteArray uses UTF-8, so the digest is of the UTF-8 bytes.
            algorithm.update(this.toByteArray())
            val digest = algorithm.digest()

            StringBuilder().apply {
                // SHA-1 gives 20 bytes; each is appended after String.format with the given
                // pattern.
                for (hashByte in digest) {
                    append(String.format("", hashByte))
                }
            }.toString()
        }
    } catch (exception: Exception) {
        null
    }
}
