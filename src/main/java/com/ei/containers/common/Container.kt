package com.ei.containers.common

/**
 * Base of the value holders (phone numbers, IBANs, amounts, dates) that Formatters turn into text.
 */
abstract class Container
