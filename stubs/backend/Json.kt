/*
 * Part of the stand-in backend (see StandInBackend): small JSON, date and file helpers, built on Gson.
 */
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.nio.ByteBuffer
import java.text.Normalizer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.zip.CRC32
import java.util.zip.DeflaterOutputStream

internal fun JsonObject.s(k: String): String? = get(k)?.takeIf { it.isJsonPrimitive }?.asString
internal fun JsonObject.i(k: String, d: Int = 0): Int = get(k)?.takeIf { it.isJsonPrimitive }?.asInt ?: d
internal fun JsonObject.b(k: String): Boolean = get(k)?.takeIf { it.isJsonPrimitive }?.asBoolean ?: false
internal fun JsonObject.o(k: String): JsonObject? = get(k)?.takeIf { it.isJsonObject }?.asJsonObject
internal fun JsonObject.a(k: String): JsonArray = get(k)?.takeIf { it.isJsonArray }?.asJsonArray ?: JsonArray()
internal fun JsonArray.objs(): List<JsonObject> = filter { it.isJsonObject }.map { it.asJsonObject }
internal fun JsonArray.strings(): List<String> = filter { it.isJsonPrimitive }.map { it.asString }

/** Converts plain values (null, String, Number, Boolean, JsonElement, Iterable, Map) to JSON. */
internal fun json(v: Any?): JsonElement = when (v) {
    null -> JsonNull.INSTANCE
    is JsonElement -> v
    is String -> JsonPrimitive(v)
    is Number -> JsonPrimitive(v)
    is Boolean -> JsonPrimitive(v)
    is Map<*, *> -> JsonObject().also { o -> v.forEach { (k, x) -> o.add(k.toString(), json(x)) } }
    is Iterable<*> -> JsonArray().also { a -> v.forEach { a.add(json(it)) } }
    else -> JsonPrimitive(v.toString())
}

/** An object of the given pairs; null values are kept as JSON null. */
internal fun obj(vararg pairs: Pair<String, Any?>): JsonObject = JsonObject().also { o -> pairs.forEach { o.add(it.first, json(it.second)) } }

/** Copies the keys present in [from] into [to]. */
internal fun copyKeys(from: JsonObject, to: JsonObject, vararg keys: String) = keys.forEach { k -> from.get(k)?.let { to.add(k, it.deepCopy()) } }

internal fun parseJson(text: String?): JsonElement? = try { if (text.isNullOrBlank()) null else JsonParser.parseString(text) } catch (e: Exception) { null }

/** Date-time as the data and answers write it: ISO local time, e.g. 2024-05-01T10:00:00. */
internal fun fmt(d: Date): String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(d)
internal fun day(d: Date): String = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(d)
internal fun parseDate(s: String?): Date? {
    if (s.isNullOrBlank()) return null
    for (p in listOf("yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd")) {
        try { return SimpleDateFormat(p, Locale.US).parse(s.trim()) } catch (e: Exception) { }
    }
    return s.trim().toLongOrNull()?.let { Date(it) }
}

private val relativeDate = Regex("^([+-]\\d+)([mhd])$")

/** Replaces, in place and at any depth, the data's relative dates ("-2h", "+3d", "-90m") by date-times from now. */
internal fun resolveDates(e: JsonElement, now: Long): JsonElement {
    when {
        e.isJsonObject -> e.asJsonObject.entrySet().forEach { it.setValue(resolveDates(it.value, now)) }
        e.isJsonArray -> e.asJsonArray.let { a -> for (i in 0 until a.size()) a.set(i, resolveDates(a[i], now)) }
        e.isJsonPrimitive && e.asJsonPrimitive.isString -> relativeDate.matchEntire(e.asString)?.let { m ->
            val unit = when (m.groupValues[2]) { "m" -> 60_000L; "h" -> 3_600_000L; else -> 86_400_000L }
            return JsonPrimitive(fmt(Date(now + m.groupValues[1].toLong() * unit)))
        }
    }
    return e
}

/** Lower case without accents, for text filters. */
internal fun fold(s: String?): String = Normalizer.normalize(s ?: "", Normalizer.Form.NFD).replace(Regex("\\p{M}+"), "").lowercase(Locale.ROOT)

internal fun <T> List<T>.page(page: Int, size: Int): List<T> {
    val s = if (size > 0) size else 20
    return drop((maxOf(page, 1) - 1) * s).take(s)
}

/** A solid-colour PNG image. */
internal fun png(w: Int, h: Int, rgb: Int): ByteArray {
    val raw = ByteArrayOutputStream()
    repeat(h) { raw.write(0); repeat(w) { raw.write(rgb shr 16 and 255); raw.write(rgb shr 8 and 255); raw.write(rgb and 255) } }
    val packed = ByteArrayOutputStream().also { DeflaterOutputStream(it).use { d -> d.write(raw.toByteArray()) } }.toByteArray()
    val out = ByteArrayOutputStream()
    val data = DataOutputStream(out)
    data.write(byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10))
    fun chunk(type: String, body: ByteArray) {
        val t = type.toByteArray()
        data.writeInt(body.size); data.write(t); data.write(body)
        data.writeInt(CRC32().apply { update(t); update(body) }.value.toInt())
    }
    chunk("IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(8.toByte()).put(2.toByte()).put(0.toByte()).put(0.toByte()).put(0.toByte()).array())
    chunk("IDAT", packed)
    chunk("IEND", ByteArray(0))
    return out.toByteArray()
}

/** A colour that depends on the name, dark enough for white text and light enough for black shapes. */
internal fun colourOf(name: String): Int = 0x303030 or (name.hashCode() and 0x9F9F9F)

/** A one-page PDF (A4) showing the given lines. */
internal fun pdf(lines: List<String>): ByteArray {
    val ascii = lines.map { fold(it).replace(Regex("[^ -~]"), "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)") }
    val text = ascii.mapIndexed { i, l -> "BT /F1 ${if (i == 0) 24 else 14} Tf 40 ${780 - i * 32} Td ($l) Tj ET" }.joinToString("\n")
    val objects = listOf(
        "<< /Type /Catalog /Pages 2 0 R >>",
        "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
        "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
        "<< /Length ${text.length} >>\nstream\n$text\nendstream",
        "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>")
    val sb = StringBuilder("%PDF-1.4\n")
    val offsets = objects.mapIndexed { i, o -> sb.length.also { sb.append("${i + 1} 0 obj\n$o\nendobj\n") } }
    val xref = sb.length
    sb.append("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n")
    offsets.forEach { sb.append(String.format("%010d 00000 n \n", it)) }
    sb.append("trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
    return sb.toString().toByteArray(Charsets.ISO_8859_1)
}

internal fun esc(s: String?): String = (s ?: "").replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
