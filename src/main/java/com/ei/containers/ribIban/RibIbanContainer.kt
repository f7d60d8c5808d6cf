/*
 * Wraps a possibly null raw IBAN string, which DefaultIbanFormatter and its subclasses read and
 * split into display groups by country code.
 */
package com.ei.containers.ribIban

import com.ei.containers.common.Container
import com.ei.containers.common.Formatter
import java.io.Serializable

/**
 * The RibIbanContainer is the simplest container for IBAN characteristics.
 */
class RibIbanContainer(
        val rawValue: String?
) : Container(), Serializable {

    /**
     * These are shared instances; the formatters keep no state, so one of each serves all callers.
     */
    companion object {

        val DEFAULT_IBAN_FORMATTER: Formatter = DefaultIbanFormatter()

        val NO_SUFFIX_ACCOUNT_NUMBER_IBAN_FORMATTER: Formatter = NoSuffixAccountNumberIbanFormatter()

        val NO_BANK_CODE_AND_NO_PREFIX_SUFFIX_ACCOUNT_NUMBER_IBAN_FORMATTER = NoBankCodeAndNoPrefixSuffixAccountNumberIbanFormatter()
    }
}
