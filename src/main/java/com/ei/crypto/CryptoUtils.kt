package com.ei.crypto

import android.util.Base64
import java.security.Key
import java.security.KeyFactory
import java.security.PublicKey
import java.security.SecureRandom
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.spec.IvParameterSpec

/**
 * AES and RSA encryption of small payloads (javax.crypto).
 */
object CryptoUtils {

    private const val AES_KEY_SIZE = 256

    private val random = SecureRandom()

    /** A new random AES key. */
    fun generateAesKey(): Key = KeyGenerator.getInstance("AES").run {
        init(AES_KEY_SIZE, random)
        generateKey()
    }

    /** A new random IV of the block size of [transformation], e.g. 16 bytes for "AES/CBC/PKCS5Padding". */
    fun getIv(transformation: String): ByteArray = ByteArray(Cipher.getInstance(transformation).blockSize).also { random.nextBytes(it) }

    fun encryptAES(data: ByteArray, key: Key, iv: ByteArray, transformation: String): ByteArray =
        Cipher.getInstance(transformation).run {
            init(Cipher.ENCRYPT_MODE, key, IvParameterSpec(iv))
            doFinal(data)
        }

    fun encryptRSA(data: ByteArray, key: Key, transformation: String): ByteArray =
        Cipher.getInstance(transformation).run {
            init(Cipher.ENCRYPT_MODE, key)
            doFinal(data)
        }

    /** The RSA public key of a PEM "PUBLIC KEY" block (X.509 SubjectPublicKeyInfo). */
    fun getPublicKey(pem: String): PublicKey {
        val base64 = pem.replace(Regex("-----(BEGIN|END) PUBLIC KEY-----"), "").replace(Regex("\\s"), "")
        return KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(Base64.decode(base64, Base64.DEFAULT)))
    }

    /** Base64 on one line. */
    fun encodeBase64(data: ByteArray): String = Base64.encodeToString(data, Base64.NO_WRAP)
}
