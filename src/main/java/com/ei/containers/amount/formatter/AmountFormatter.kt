package com.ei.containers.amount.formatter

import com.ei.EIApplication
import com.ei.containers.Amount
import com.ei.containers.common.Formatter
import com.ei.utils.AccessibilityUtils
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

/**
 * AmountFormatter is the default class being used for any amount formatting. It formats the amount according to an international format.
 *
 * @see Formatter
 * @see WebserviceAmountFormatter
 */
abstract class AmountFormatter(open val locale: Locale? = EIApplication.getLocale()) : Formatter {

    /**
     * Return the string representation of an amount with currency and the right separators.
     * The precision used is set by the format pattern.
     * If the currency is not set, no currency will be used.
     *
     * @param amount expected to be of type Amount.
     * @param args not used
     * @return the formatted amount, or null if [amount] is not an Amount.
     * @see Amount
     */
    override fun format(amount: Any, vararg args: String): String? {
        var formattedBalance: String? = null

        if (amount is Amount) {
            // The symbol and prefix changes below edit this formatter instance, so they must not
            // reach a formatter that other calls reuse.
            val decimalFormat = getCurrencyFormatter()

            val currency = amount.currency

            if (!currency.isNullOrEmpty()) {
                // Currency.getInstance throws IllegalArgumentException for a code that is not an
                // ISO 4217 currency.
                decimalFormat.currency = Currency.getInstance(currency)
            } else {
                val symbols = decimalFormat.decimalFormatSymbols
                // Both symbols are blanked so that neither the local sign nor the ISO code appears
                // when the amount has no currency.
                symbols.currencySymbol = ""
                symbols.internationalCurrencySymbol = ""
                decimalFormat.decimalFormatSymbols = symbols
            }

            decimalFormat.applyPattern(this.getFormatPattern())
            // With accessibility enabled, drop the space between the sign and the amount. This
            // comes after applyPattern, which resets the prefixes.
            if (AccessibilityUtils.isEnabled()) {
                val definedMinusSign: String = decimalFormat.decimalFormatSymbols.minusSign.toString()
                val negativePrefix = decimalFormat.negativePrefix
                // The minus sign sits inside a character class, so only that sign followed by a
                // space or no-break space matches. For example, a "- " prefix becomes "-".
                decimalFormat.negativePrefix = negativePrefix.replace(("[$definedMinusSign][ \u00A0]").toRegex(), definedMinusSign)
                val positivePrefix = decimalFormat.positivePrefix
                decimalFormat.positivePrefix = positivePrefix.replace(("[$plusSign][ \u00A0]").toRegex(), plusSign)
            }
            // Trim removes the spacing that an empty currency symbol leaves at either end.
            formattedBalance = decimalFormat.format(amount.amount).trim()
        }
        return formattedBalance
    }

    /**
     * Pattern applied to the currency formatter.
     */
    abstract fun getFormatPattern(): String

    /**
     * Currency formatter for [locale], or for the default locale if it is null.
     */
    open fun getCurrencyFormatter(): DecimalFormat {
        val currencyFormatter = if (locale == null) {
            NumberFormat.getCurrencyInstance() as DecimalFormat
        } else {
            NumberFormat.getCurrencyInstance(locale) as DecimalFormat
        }

        return currencyFormatter
    }

    private val plusSign: String by lazy { "+" }
}
