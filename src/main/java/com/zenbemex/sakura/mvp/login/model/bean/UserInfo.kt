/*
 * Holds a user's profile as a mutable class with nullable or defaulted fields, a set of string key
 * constants, and two nested value types for privileges and promotion tips. The no-argument
 * constructor leaves every field at its default, and the secondary constructor fills the core
 * account fields on top of that.
 */
package com.zenbemex.sakura.mvp.login.model.bean

class UserInfo() {
    companion object {

        /**
         * Most key values equal the name of a property declared below. The keys bindQq, bindWx and
         * promotionTip have no matching property in this class.
         */
        const val KEY_TOKEN = "userToken"
        const val KEY_MEMBER_NO = "memberNo"
        const val KEY_SEX = "sex"
        const val KEY_PHONE = "phone"
        const val KEY_NICKNAME = "nickName"
        const val KEY_HEAD_PORTRAIT = "headPortrait"
        const val KEY_MEMBER_ID = "memberId"
        const val KEY_BALANCE = "balance"
        const val KEY_BIND_QQ = "bindQq"
        const val KEY_BIND_WX = "bindWx"
        const val KEY_AWARD_COUNT = "awardCount"
        const val KEY_PRIVILEGE = "privileges"
        const val KEY_PROMOTION_TIP = "promotionTip"
        const val KEY_EXISTS_PWD = "existsPwd"
        const val KEY_SIGNATURE = "signature"
        const val KEY_VIP_IDEN = "vipIden"
        const val KEY_VIP_EXPIRE_TIME = "vipExpireTime"
        const val KEY_ALLIANCE_TEACHER = "allianceTeacher"
        const val KEY_LEVEL_ICON = "levelIcon"
        const val KEY_IM_ID = "imId"
        const val KEY_USER_SIG = "userSig"

    }

    var allianceTeacher: String? = null
    var awardCount: Int = 0
    var balance: Long = 0

    /**
     * Both the list and each of its elements may be null.
     */
    var privileges: List<Privileges?>? = null
    /**
     * Both fields are nullable but start non-null: existsPwd starts at 1 and vipIden starts at -1.
     */
    var existsPwd: Int? = 1
    var vipIden: Int? = -1
    var vipExpireTime: Long = 0

    var userToken: String? = null
    var memberNo: Int = 0
    var phone: String? = null
    var nickName: String? = null
    var sex: Int = 0
    var headPortrait: String? = null
    var signature: String? = null
    var memberId: String? = null

    var levelIcon: String? = null
    var imId: String? = null
    var userSig: String? = null

    data class Privileges(
        /**
         * 业务标识，取值见 MODEL_* 常量
         */
        var businessIden: Int,
        var businessRange: Int,
        /**
         * 过期时间
         */
        var expireTime: Long
    ){
        companion object {
            /**
             * The business identifiers are consecutive, running from 0 to 4.
             */
            const val MODEL_COURSE = 0
            const val MODEL_SPEAK = 1
            const val MODEL_VOCABULARY = 2
            const val MODEL_QUESTION = 3
            const val MODEL_GRAMMAR = 4
        }
    }

    data class PromotionTip(
        var title: String?,
        var text: String?,
        var redTitle: String?,
        var strArray: Array<String>?
    ) {
        // Arrays are compared by content rather than by reference
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // Comparing runtime classes, rather than using an is check, means only instances of
            // exactly PromotionTip can be equal.
            if (javaClass != other?.javaClass) return false

            other as PromotionTip

            if (title != other.title) return false
            if (text != other.text) return false
            if (redTitle != other.redTitle) return false
            // Two null arrays count as equal, one null array never matches a non-null one, and
            // non-null arrays must match element by element.
            if (strArray != null) {
                if (other.strArray == null) return false
                if (!strArray.contentEquals(other.strArray)) return false
            } else if (other.strArray != null) return false

            return true
        }

        override fun hashCode(): Int {
            // The hash is built to agree with equals, so equal tips always share a hash code. For
            // example, a tip whose fields are all null hashes to 0.
            var result = title?.hashCode() ?: 0
            result = 31 * result + (text?.hashCode() ?: 0)
            result = 31 * result + (redTitle?.hashCode() ?: 0)
            result = 31 * result + (strArray?.contentHashCode() ?: 0)
            return result
        }
    }

    /**
     * Sets nine fields. The rest keep their defaults, including balance, privileges, the vip
     * fields, imId and userSig.
     */
    constructor( userToken: String?,
    memberNo: Int,
    phone: String?,
    nickName: String?,
    sex: Int,
    headPortrait: String?,
    memberId: String?,
    existsPwd: Int?,
    signature:String?
    ) : this() {
        this.userToken = userToken
        this.memberNo = memberNo
        this.phone = phone
        this.nickName = nickName
        this.sex = sex
        this.headPortrait = headPortrait
        this.signature = signature
        this.memberId = memberId
        // Passing null here replaces the default of 1.
        this.existsPwd = existsPwd
    }
}
