package com.ss.android.buzz.account

import com.ss.android.buzz.login.common.CountryCode
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.regex.Pattern

/**
 * A phone number is accepted only with the length of its country: 10 digits for India, 11 for
 * China, and none for any other country.
 */
class PhoneValidatorTest {

    @Test
    fun lengthFollowsTheCountry() {
        assertTrue(PhoneValidator.isValidPhone("9876543210", CountryCode.INDIA_COUNTRY_CODE))
        assertFalse(PhoneValidator.isValidPhone("98765432101", CountryCode.INDIA_COUNTRY_CODE))
        assertTrue(PhoneValidator.isValidPhone("13800138000", CountryCode.CHINA_COUNTRY_CODE))
        assertFalse(PhoneValidator.isValidPhone("1380013800", CountryCode.CHINA_COUNTRY_CODE))
        assertFalse(PhoneValidator.isValidPhone("9876543210", CountryCode(44)))
        assertFalse(PhoneValidator.isValidPhone(null, CountryCode.INDIA_COUNTRY_CODE))
    }

    @Test
    fun patternMustMatchTheWholeNumber() {
        val digits = Pattern.compile("[0-9]+")
        assertTrue(PhoneValidator.matchesPattern("9876543210", digits))
        assertFalse(PhoneValidator.matchesPattern("98765x3210", digits))
    }
}
