package com.ei.containers.date.parser

/**
 * Parses full dates written as day, month and year separated by slashes, e.g. "14/07/2020".
 */
class YYYYMMDDSeparatorSlashParser : DateParser() {
    override val pattern = "dd/MM/yyyy"
}
