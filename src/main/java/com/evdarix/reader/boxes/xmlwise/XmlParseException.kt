/*
 * Error for unreadable XML or unexpected plist structure, keeping the cause.
 */
package com.evdarix.reader.boxes.xmlwise

class XmlParseException(message: String?, cause: Throwable? = null) : Exception(message, cause)
