/*
 * Checks the container formatters and parsers on fixed inputs: phone numbers, RIB and IBAN
 * layouts, webservice and locale amounts, and day-month or dotted dates. It includes the inputs
 * each one rejects with null.
 */
package com.ei.containers

import android.view.accessibility.AccessibilityManager
import com.ei.containers.amount.formatter.AmountFormatter
import com.ei.containers.amount.formatter.WebserviceAmountFormatter
import com.ei.containers.date.parser.MMDDSeparatorSlashParser
import com.ei.containers.date.parser.YYYYMMDDSeparatorPointParser
import com.ei.containers.ribIban.RibIbanContainer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.math.BigDecimal
import java.util.Calendar
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class J44FormattersTest {

    @Test
    fun j44_phoneNumbers() {
        // The international form keeps digits only, with the 00 prefix and country code 33 in
        // place of the leading 0.
        val number = PhoneNumber.parse("01 23 45 67 89")!!
        assertEquals("01 23 45 67 89", PhoneNumberFormattersContainer.LOCAL_FORMATTER.format(number))
        assertEquals("0033123456789", PhoneNumberFormattersContainer.INTERNATIONAL_FORMATTER_ONLY_NUMBER_00_PREFIX.format(number))
        assertNull(PhoneNumber.parse("not a number"))
    }

    @Test
    fun j44_ribIban() {
        val french = RibIbanContainer("FR76 3000 6000 0112 3456 7890 189")
        // A French IBAN is printed as its RIB: bank code, branch code, account number and key, of
        // 5, 5, 11 and 2 digits.
        assertEquals("30006 00001 12345678901 89", RibIbanContainer.DEFAULT_IBAN_FORMATTER.format(french))
        assertEquals("00001 456789 01", RibIbanContainer.NO_BANK_CODE_AND_NO_PREFIX_SUFFIX_ACCOUNT_NUMBER_IBAN_FORMATTER.format(french))
        // This Belgian IBAN is grouped by four characters instead.
        assertEquals("BE68 5390 0754 7034", RibIbanContainer.DEFAULT_IBAN_FORMATTER.format(RibIbanContainer("BE68539007547034")))
        // too short for a RIB: the raw value is kept
        assertEquals("FR7630006", RibIbanContainer.DEFAULT_IBAN_FORMATTER.format(RibIbanContainer("FR7630006")))
    }

    @Test
    fun j44_amounts() {
        val formatter = WebserviceAmountFormatter()
        // Two decimals with a comma, no grouping, and the currency code appended without a space.
        assertEquals("1234,50EUR", formatter.format(Amount(BigDecimal("1234.5"), "EUR")))
        assertEquals("7,00", formatter.format(Amount(BigDecimal("7"))))
        // A String input, unlike an Amount, gives null.
        assertNull(formatter.format("12.50"))

        // With spoken feedback on, the sign sits against the amount.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(AccessibilityManager::class.java)).apply {
            setEnabled(true); setTouchExplorationEnabled(true) }
        // The negative subpattern has a space after the minus sign, which the expected text lacks.
        val signed = object : AmountFormatter(Locale.FRANCE) { override fun getFormatPattern() = "+ 0.00;- 0.00" }
        assertEquals("-5,00", signed.format(Amount(BigDecimal("-5"))))
    }

    @Test
    fun j44_dates() {
        // With no year in the input, the parsed date falls in the current year.
        val day = Calendar.getInstance().apply { time = MMDDSeparatorSlashParser().parse("14/07")!!.date }
        assertEquals(listOf(14, Calendar.JULY, Calendar.getInstance().get(Calendar.YEAR)),
            listOf(day.get(Calendar.DAY_OF_MONTH), day.get(Calendar.MONTH), day.get(Calendar.YEAR)))
        assertEquals(29, Calendar.getInstance().apply { time = YYYYMMDDSeparatorPointParser().parse("29.02.2024")!!.date }.get(Calendar.DAY_OF_MONTH))
        // An impossible day gives null rather than rolling over into March.
        assertNull(YYYYMMDDSeparatorPointParser().parse("31.02.2024"))
    }
}
