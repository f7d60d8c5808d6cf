package com.ei.containers.amount.formatter

import com.ei.R
import com.ei.containers.Amount
import com.ei.extensions.getAppString
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale

/**
 * The WebserviceAmountFormatter is used to format amount in the currency format used for the communication with the back-end.
 *
 * Note: The language is overridden to be "fr".
 * @see Amount
 * @see AmountFormatter
 * @see Formatter
 */
class WebserviceAmountFormatter : AmountFormatter() {

    /**
     * Return the string representation of an amount followed by its currency, if any.
     *
     * @param amount expected to be of type Amount.
     * @param args not used
     * @return the formatted amount, or null if [amount] is not an Amount.
     */
    override fun format(amount: Any, vararg args: String): String? {
        var formattedBalance: String?

        if (amount is Amount) {
            // The French locale fixes the separators whatever the device locale is, so the pattern
            // gives a decimal comma.
            val numberFormat: DecimalFormat = NumberFormat.getNumberInstance(Locale.FRENCH) as DecimalFormat

            numberFormat.applyPattern(getFormatPattern())
            formattedBalance = numberFormat.format(amount.amount)

            if (!amount.currency.isNullOrEmpty()) {
                // The currency is appended with no space. If the pattern gives "12,50", the result
                // is "12,50EUR".
                formattedBalance += "${amount.currency}"
            }
        } else {
            // Anything that is not an Amount gives null rather than an empty string.
            formattedBalance = null
        }

        return formattedBalance
    }

    override fun getFormatPattern(): String =
            getAppString(R.string.currency_format_webservice)
}
