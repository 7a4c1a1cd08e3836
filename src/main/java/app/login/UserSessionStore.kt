/*
 * Persists the logged-in session in MMKV across two stores: the fixed userLoginInfoFile store
 * holds userToken and memberId, and a store named by that memberId holds the rest of the member's
 * profile. getValue and putValue send every other key through the memberId read from the first
 * store, so they depend on saveUserInfo having run. getUserInfo rebuilds a UserInfo from both
 * stores. saveUserInfo also keeps the welcome image in step with the login response, and it reuses
 * the downloaded file only when the recorded member and hash still match.
 */
package app.login

import android.text.TextUtils
import app.common.FileUtils
import app.common.JsonUtils2
import android.text.TextUtils as StringChecks
import app.contract2.WelcomeImageDownloadCallback
import app.json.parseMap
import app.json.toJsonMap
import app.text.StringUtils
import app.util.getTypedValue
import com.blankj.utilcode.util.g_2
import com.google.gson.reflect.TypeToken
import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.mvp.login.model.bean.UserInfo
import java.io.File
import java.util.HashMap

object UserSessionStore {

    /** The stored token, under the other names callers read it by. */
    val userToken: String
        @JvmName("userTokenValue") get() = getUserToken()

    fun getToken(): String = getUserToken()

    /** The current member's info, for callers that read it as a property. */
    val userInfo: UserInfo
        @JvmName("userInfoValue") get() = getUserInfo()

    /** getValue and putValue under their short names. */
    fun <T> get(key: String, default: T): T = getValue(key, default)

    fun <T> put(key: String, value: T) = putValue(key, value)

    /** Whether [value] (e.g. vipIden) is set, i.e. neither null nor -1. */
    @JvmName("isSetValue")
    fun isSet(value: Int?): Boolean = value.isSet()

    /**
     * Returns an empty string when no token was stored; the !! relies on the "" default being
     * returned.
     */
    fun getUserToken(): String {
        val mmkv = MMKV.mmkvWithID("userLoginInfoFile")
        return mmkv.decodeString("userToken", "")!!
    }

    /**
     * Clears only the userLoginInfoFile store; the member's own store is kept, but once memberId
     * is gone getValue and getUserInfo can no longer reach it.
     */
    fun clearSession(){
        MMKV.mmkvWithID("userLoginInfoFile").clearAll()
    }

    /**
     * userToken and memberId are read from the login store and any other key from the member's
     * store, e.g. getValue("balance", 0L) reads a Long from the store named by memberId. The
     * runtime type of default picks the decode call, so passing 0 instead of 0L uses decodeInt. If
     * the member store cannot be opened, default comes back unchanged.
     */
    fun <T> getValue(key: String, default: T): T {
        val mmkv2 = MMKV.mmkvWithID("userLoginInfoFile").run {
            if (key == "userToken" || key == "memberId") this else
                MMKV.mmkvWithID(this.decodeString("memberId", "")) ?: return default
        }

        @Suppress("UNCHECKED_CAST")
        val res: T = when (default) {
            is Long -> mmkv2.decodeLong(key, default)
            is String -> mmkv2.decodeString(key, default)
            is Int -> mmkv2.decodeInt(key, default)
            is Boolean -> mmkv2.decodeBool(key, default)
            is Float -> mmkv2.decodeFloat(key, default)
            else -> this
        } as T
        return res
    }

    /**
     * Routes keys the same way getValue does; a value of any type other than Long, String, Int,
     * Boolean or Float is not written, and neither is any write when the member store cannot be
     * opened.
     */
    fun <T> putValue(key: String, value: T) {
        val mmkv2 = MMKV.mmkvWithID("userLoginInfoFile").run {
            if (key == "userToken" || key == "memberId") this else
                MMKV.mmkvWithID(this.decodeString("memberId", "")) ?: return
        }

        when (value) {
            is Long -> mmkv2.encode(key, value)
            is String -> mmkv2.encode(key, value)
            is Int -> mmkv2.encode(key, value)
            is Boolean -> mmkv2.encode(key, value)
            is Float -> mmkv2.encode(key, value)
        }
    }

    /**
     * An empty memberId means there is no usable session, so the login store is wiped and a blank
     * UserInfo is returned; callers get an empty object, never null. Missing fields fall back to
     * defaults, e.g. existsPwd to 1 and vipIden to -1, which isSet treats as unset.
     */
    fun getUserInfo(): UserInfo {
        val mmkv = MMKV.mmkvWithID("userLoginInfoFile")
        val memberId = mmkv.decodeString("memberId", "")
        if (TextUtils.isEmpty(memberId)) {
            clearSession()
            return UserInfo()
        }
        val mmkv2 = MMKV.mmkvWithID(memberId) ?: return UserInfo()
        val userInfo = UserInfo(
            mmkv.decodeString("userToken"),
            mmkv2.decodeInt("memberNo", 0),
            mmkv2.decodeString("phone"),
            mmkv2.decodeString("nickName"),
            mmkv2.decodeInt("sex", 0),
            mmkv2.decodeString("headPortrait", ""),
            memberId,
            mmkv2.decodeInt("existsPwd", 1),
            mmkv2.decodeString("signature", ""),
        )
        userInfo.balance = mmkv2.decodeLong("balance", 0)
        userInfo.vipIden = mmkv2.decodeInt("vipIden", -1)
        userInfo.vipExpireTime = mmkv2.decodeLong("vipExpireTime", 0)
        userInfo.awardCount = mmkv2.decodeInt("awardCount", 0)

        userInfo.also {
            it.levelIcon = mmkv2.decodeString("levelIcon", "")
            it.imId = mmkv2.decodeString("imId", "")
            it.userSig = mmkv2.decodeString("userSig", "")
            it.allianceTeacher = mmkv2.decodeString("allianceTeacher", "")
        }
        // privileges is kept as a JSON list and parsed back into UserInfo.Privileges items with
        // JsonUtils2; an absent key decodes as "[]".
        val privileges = mmkv2.decodeString("privileges", "[]")
        if (!privileges.isNullOrEmpty()) {
            TypeToken.getParameterized(List::class.java, UserInfo.Privileges::class.java).type.also { res ->
                userInfo.privileges = JsonUtils2.fromJson(privileges, res)
            }
        }
        return userInfo
    }

    /**
     * null and -1 both count as unset, e.g. vipIden, which saveUserInfo stores as -1 when the
     * response has none.
     */
    fun Int?.isSet() = if (this == null) false else this != -1


    /**
     * Returns false and writes nothing when userToken is missing or empty. Otherwise it returns
     * true. If memberId is empty, only the token and an empty memberId are stored and the profile
     * fields are skipped.
     */
    fun saveUserInfo(params: Map<*, *>): Boolean {
        g_2.d("储存用户数据:${params.keys}")
        val userToken = params["userToken"]?.toString() ?: ""
        if (StringChecks.isEmpty(userToken)) {
            return false
        }
        MMKV.mmkvWithID("userLoginInfoFile").also {
            it.encode("userToken", userToken)
            val memberId = params["memberId"]?.toString() ?: ""
            it.encode("memberId", memberId)
            if (TextUtils.isEmpty(memberId)) return@also
            val userInfoMap = MMKV.mmkvWithID(memberId)
            // existsPwd is read once because it goes both into the member store and into the
            // default store as exists_pwd.
            val existsPwd = params.getTypedValue("existsPwd", 1)
            userInfoMap.run {
                // memberNo, sex and vipIden are cast straight to Int, so the map must hold Int
                // values for them; the other numbers go through getTypedValue with a typed
                // default.
                encode("memberNo", (params["memberNo"] ?: 0) as Int)

                encode("phone", params["phone"]?.toString() ?: "")
                encode("nickName", params["nickName"]?.toString() ?: "")
                encode("sex", (params["sex"] ?: 0) as Int)
                encode("existsPwd", existsPwd)
                encode("headPortrait", params["headPortrait"]?.toString() ?: "")
                encode("signature", params["signature"]?.toString() ?: "")
                encode("memberId", params["memberId"]?.toString() ?: "")

                encode("vipIden", (params["vipIden"] ?: -1) as Int)

                encode("vipExpireTime", params.getTypedValue("vipExpireTime", 0L))
                encode("balance", params.getTypedValue("balance", 0L))
                encode("awardCount", params.getTypedValue("awardCount", 0))
                encode("bindWx", params.getTypedValue("bindWx", 1))
                encode("bindQq", params.getTypedValue("bindQq", 1))

                encode("levelIcon", params.getTypedValue("levelIcon", ""))

                encode("allianceTeacher", params.getTypedValue("allianceTeacher", ""))

                encode("imId", params.getTypedValue("imId", ""))
                // The response's memberSign is stored under userSig, which getUserInfo returns and
                // loginIm passes to the IM sign-in.
                encode("userSig", params.getTypedValue("memberSign", ""))

                // A response without privileges removes the stored entry so an earlier login's
                // list does not linger; promotionTip is removed the same way unless it is a map.
                val privileges = (params["privileges"])
                if (privileges == null) {
                    remove("privileges")
                } else {
                    encode("privileges", JsonUtils2.toJson(privileges))
                }
                val promotionTip = params["promotionTip"]
                if (promotionTip is Map<*, *>) {
                    encode("promotionTip", promotionTip.toJsonMap)
                } else {
                    remove("promotionTip")
                }
            }
            MMKV.defaultMMKV().encode("exists_pwd", existsPwd)
        }

        //默认开屏页
        val orzStartImage = params["orzStartImage"]?.toString()
        // An empty image path removes the record and the file. Otherwise the file is kept only
        // when it exists and the record's uid and md5 match this memberId and the getMd5 value of
        // the path; if not, the file is deleted and downloaded again.
        if (orzStartImage.isNullOrEmpty()) {
            MMKV.defaultMMKV().removeValueForKey("key_orz_welcome_pic")
            FileUtils.deleteFile(AppPaths.welcomePicFile)
        } else {
            val memberId = params["memberId"]?.toString() ?: ""
            val newMd5 = orzStartImage.getMd5()
            // The record is a JSON map in the default store; a missing or unparsable value counts
            // as no record, which forces a download.
            val defaultPics = MMKV.defaultMMKV().decodeString("key_orz_welcome_pic")
            val lastPic: Map<*, *> =
                if (defaultPics.isNullOrEmpty()) {
                    HashMap<String, Any?>()
                } else {
                    defaultPics.parseMap() ?: HashMap<String, Any?>()
                }
            val targetFilePath = AppPaths.welcomePicFile
            if (File(targetFilePath).exists() &&
                lastPic.getTypedValue(
                    "key_orz_welcome_pic_uid",
                    ""
                ) == memberId
                &&
                lastPic.getTypedValue(
                    "key_orz|_welcome_pic_md5",
                    ""
                ) == newMd5
            ) {
                g_2.d("没有新的机构欢迎图!")
            } else {
                // 下载图片
                FileUtils.deleteFile(targetFilePath)
                // The stored path is relative and is joined onto the base URL;
                // WelcomeImageDownloadCallback receives memberId and the path.
                val strBuilder = StringUtils.join(
                    "https://media.example",
                    orzStartImage
                )
                FileDownloader.downloadFile(
                    strBuilder,
                    targetFilePath,
                    WelcomeImageDownloadCallback(memberId, orzStartImage)
                )
            }
        }
        return true
    }

}
