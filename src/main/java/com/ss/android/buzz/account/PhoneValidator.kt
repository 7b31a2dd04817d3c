/*
 * Checks phone numbers by length for two supported country codes, or against a given regex.
 */
package com.ss.android.buzz.account

import com.ss.android.buzz.login.common.CountryCode
import java.util.regex.Pattern

object PhoneValidator {
fun isValidPhone(phoneNumber: String?, countryCode: CountryCode): Boolean {
    // Only length is checked: China needs 11 characters, India 10, and every other country code is
    // rejected.
    return when (countryCode) {
        CountryCode.CHINA_COUNTRY_CODE -> {
            phoneNumber != null && phoneNumber.length == 11
        }

        CountryCode.INDIA_COUNTRY_CODE -> {
            phoneNumber != null && phoneNumber.length == 10
        }

        else -> false
    }
}

fun matchesPattern(phoneNumber: String?, pattern: Pattern): Boolean {
    return pattern.matcher(phoneNumber).matches()
}
}
