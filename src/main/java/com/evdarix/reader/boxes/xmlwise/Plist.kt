/*
 * Loads a property list file with the JDK DOM parser and turns its first value element into plain
 * Kotlin values, recursing through dict and array. Non-element nodes such as whitespace and
 * comments are skipped at every level.
 */
package com.evdarix.reader.boxes.xmlwise

import java.io.File
import java.io.IOException
import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.Element

/**
 * Reads XML property lists: dict as Map, array as List, string, integer (Int, or Long when larger),
 * real (Double), true/false, date and data as String.
 */
object Plist {

    /**
     * A missing file, a SAX error or an empty root raises an error before any value is built. An
     * integer or real that fails to parse comes out as NumberFormatException.
     */
    @Throws(XmlParseException::class, IOException::class)
    fun load(path: String): Any? {
        val file = File(path)
        if (!file.exists()) throw IOException("File not found: $path")
        val root = try {
            DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).documentElement
        } catch (e: org.xml.sax.SAXException) {
            throw XmlParseException(e.message, e)
        }
        // Only the root's first element child is read; any later siblings are ignored.
        val value = children(root).firstOrNull() ?: throw XmlParseException("Empty plist: $path")
        return parse(value)
    }

    private fun children(element: Element): List<Element> {
        val nodes = element.childNodes
        return (0 until nodes.length).mapNotNull { nodes.item(it) as? Element }
    }

    private fun parse(element: Element): Any? = when (element.tagName) {
        "dict" -> {
            val map = LinkedHashMap<String, Any?>()
            val items = children(element)
            var i = 0
            // Children are read as key/value pairs. A key left over at the end is dropped, and a
            // repeated key keeps its last value.
            while (i + 1 < items.size) {
                if (items[i].tagName != "key") throw XmlParseException("Expected key, found ${items[i].tagName}")
                map[items[i].textContent] = parse(items[i + 1])
                i += 2
            }
            map
        }
        "array" -> children(element).mapTo(ArrayList()) { parse(it) }
        "integer" -> element.textContent.trim().toLong().let { if (it in Int.MIN_VALUE..Int.MAX_VALUE) it.toInt() else it }
        "real" -> element.textContent.trim().toDouble()
        "true" -> true
        "false" -> false
        "string", "date", "data" -> element.textContent
        else -> throw XmlParseException("Unknown plist element ${element.tagName}")
    }
}
