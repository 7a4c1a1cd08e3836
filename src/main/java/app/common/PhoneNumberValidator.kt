package app.common

/**
 * Checks that a typed phone number is a mainland mobile number: 11 digits starting with 1. The
 * screens call it under three names.
 */
object PhoneNumberValidator {
    private val MOBILE = Regex("^1\\d{10}$")

    @JvmStatic
    fun isValid(phone: CharSequence?): Boolean = phone != null && MOBILE.matches(phone)

    @JvmStatic
    fun isPhoneNumber(phone: CharSequence?): Boolean = isValid(phone)

    @JvmStatic
    fun isMobile(phone: CharSequence?): Boolean = isValid(phone)
}
