/*
 * Sends ACRA crash reports as a form POST to a configured URL. send first has encryptReportData
 * build a copy of the report in which every value is AES-encrypted with one key and IV per report,
 * and that key and IV are RSA-encrypted with the embedded public key. Failures from encryption,
 * I/O or a non-success HTTP status are logged and rethrown as ReportSenderException so ACRA treats
 * the send as failed.
 */
package com.ei.utils.acra

import android.content.Context
import android.os.Build

import com.ei.EIApplication
import com.ei.crypto.CryptoUtils
import com.ei.extensions.toHex
import com.ei.utils.Log
import com.ei.webservice.WebService

import java.io.IOException
import java.security.Key

import kotlin.text.Charsets

import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import org.acra.data.CrashReportData
import org.acra.sender.ReportSender
import org.acra.sender.ReportSenderException
import org.json.JSONObject

class LogcrashSender(
    val url: String,
    val client: OkHttpClient
) : ReportSender {

    private val PUBLIC_KEY_LOG_CRASH: String =
        "-----BEGIN PUBLIC KEY-----" +
        "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA2etYtEXjtjEoRKSxJvDX\n" +
        "0bHxLOuFcL0sMTHUu7mezZJSAAYQHr1iO6fQ+snwmZUEZ1DwU0dNfQ01p9AHtJSd\n" +
        "XicZz1EW7HlA7R7/K6uw7n9If6MXF39/ElJinerSAeiyYlg62X6CqeOXtqV5ePmp\n" +
        "mdeR8o3k5raWRZq4EWgAxyGGk2U9lHaovpHM2wFhtRTJt0dhd1zcUKZwqN9u63PS\n" +
        "+KHDeOwp+mMaG6h0y3MuEayytsOYYgjb2ZHe+ZmyCWV2SntS34gFBQQQsVkKnmQ7\n" +
        "tx+J4wSZ6lxaBWxsYbUDJXoaTPRH/vy8ru6f2JlCAm6osOy29v6klwJA2/K7UYA+\n" +
        "GwIDAQAB\n" +
        "-----END PUBLIC KEY-----"

    override fun send(context: Context, report: CrashReportData) {
        val requestBuilder = Request.Builder().run {
            url(this@LogcrashSender.url)
            addHeader("User-Agent", "AndroidVersion:${Build.VERSION.RELEASE};Model:${Build.MODEL}")
            addHeader("Accept", "application/*")
            this
        }

        val formBuilder = FormBody.Builder()
        val encryptedReport: CrashReportData
        try {
            encryptedReport = encryptReportData(report)
        } catch (e: Exception) {
            Log.e(e)
            // An encryption failure aborts the send before any request is executed.
            throw ReportSenderException(e.message, e)
        }


        // Each encrypted field becomes one form parameter under its original report key.
        encryptedReport.toMap().forEach { formBuilder.add(it.key, it.value.toString()) }

        requestBuilder.method(WebService.HTTP_METHOD.POST.name, formBuilder.build())
        val request = requestBuilder.build()
        val call = client.newCall(request)
        var response: Response? = null
        try {
            response = call.execute()

        } catch (e: IOException) {
            Log.e(e)
            throw ReportSenderException(e.message, e)
        }
        try {
            // A non-success status is a failure too; the finally closes any response whatever the
            // outcome.
            if (response == null || !response.isSuccessful) {
                val message = "unexpected return code while sending ACRA report."
                Log.e(message)
                throw ReportSenderException(message, null)
            }
            Log.i("ACRA report sent successfully")
        } finally {
            response?.close()
        }

    }

    private fun getAesKey(): Key {
        return CryptoUtils.generateAesKey()
    }

    private fun getIv(): ByteArray {
        return CryptoUtils.getIv("AES/CBC/PKCS5Padding")
    }

    @Throws(java.lang.Exception::class)
    private fun encryptReportData(crashReportData: CrashReportData): CrashReportData {
        // A new AES key and IV are requested for each report and shared by all of its fields.
        val aesKey = getAesKey()
        val iv = getIv()
        val encryptedReportData = CrashReportData()
        for (entry in crashReportData.toMap()) {
            val key = entry.key
            val value = entry.value
            val info = if (value is JSONObject) {
                createCustomInfoString(value)
            } else {
                value.toString()
            }
            encryptedReportData.put(key, encryptAes(info, aesKey, iv))
        }
        // The version is added after the loop, so it is sent unencrypted, unlike the report
        // fields.
        encryptedReportData.put(LogcrashAdditionalKey._WSVERSION.name, EIApplication.getApplication().logCrashVersion)
        // Only the RSA-wrapped key and IV travel with the data; the receiver must unwrap them to
        // decrypt each field.
        encryptedReportData.put(LogcrashAdditionalKey.AES_KEY.name, encryptRsa(aesKey.encoded))
        encryptedReportData.put(LogcrashAdditionalKey.IV.name, encryptRsa(iv))
        return encryptedReportData
    }

    @Throws(Exception::class)
    private fun encryptAes(value: String, key: Key, iv: ByteArray): String {
        // Ciphertext is Base64-encoded and that text is then passed through toHex before being
        // placed in the form.
        return CryptoUtils.encodeBase64(CryptoUtils.encryptAES(value.toByteArray(Charsets.UTF_8), key, iv, "AES/CBC/PKCS5Padding")).toHex()
    }

    @Throws(Exception::class)
    private fun encryptRsa(value: ByteArray): String {
        return CryptoUtils.encodeBase64(CryptoUtils.encryptRSA(value, CryptoUtils.getPublicKey(PUBLIC_KEY_LOG_CRASH), "RSA/ECB/OAEPWithSHA-1AndMGF1Padding")).toHex()
    }

    /**
     * Flattens a JSON object into key=value lines, e.g. {a:1,b:x} becomes a=1 newline b=x newline;
     * nested values use their toString.
     */
    private fun createCustomInfoString(customParameters: JSONObject): String {
        val info = StringBuilder()
        val keyIterator = customParameters.keys()
        while (keyIterator.hasNext()) {
            val key = keyIterator.next()
            val value = customParameters[key]
            info.append(key)
            info.append("=")
            info.append(value.toString())
            info.append("\n")
        }
        return info.toString()
    }

    /**
     * Names of the extra form fields added beside the report's own keys.
     */
    enum class LogcrashAdditionalKey {
        _WSVERSION,
        AES_KEY,
        IV
    }
}
