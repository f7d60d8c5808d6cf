package com.ei.containers

import com.ei.containers.common.Container
import java.io.Serializable
import java.math.BigDecimal

/**
 * An amount of money; [currency] is an ISO 4217 code, or null when the amount has none.
 */
class Amount(val amount: BigDecimal, val currency: String? = null) : Container(), Serializable
