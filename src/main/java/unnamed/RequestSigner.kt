/*
 * Wraps a request body with its HMAC-SHA256 signature in a JSON object, and encrypts or decrypts
 * bytes with AES/ECB under a key derived from the given key bytes.
 */
package unnamed

import com.alibaba.fastjson.JSON
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/** Signs request bodies (HMAC-SHA256) and en/decrypts with AES-256 keyed by the SHA-256 of the key bytes. */
object RequestSigner {
    /** Returns `{"data":body,"sign":hex HMAC-SHA256 of body}`. */
    @JvmStatic
    fun sign(body: String?, key: String): String {
        // A null body is signed and sent as an empty string.
        val data = body ?: ""
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(key.toByteArray(Charsets.UTF_8), "HmacSHA256"))
        // Each byte becomes two lowercase hex digits, so the signature is always 64 characters.
        val hex = mac.doFinal(data.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }
        return JSON.toJSONString(linkedMapOf("data" to data, "sign" to hex))
    }

    @JvmStatic
    fun decrypt(data: ByteArray, key: ByteArray): ByteArray = aes(Cipher.DECRYPT_MODE, key).doFinal(data)

    @JvmStatic
    fun encrypt(data: ByteArray, key: ByteArray): ByteArray = aes(Cipher.ENCRYPT_MODE, key).doFinal(data)

    /**
     * Hashing the key bytes with SHA-256 gives a 32-byte AES key for a key of any length. ECB
     * takes no IV, so the key alone must match between encrypt and decrypt.
     */
    private fun aes(mode: Int, key: ByteArray) = Cipher.getInstance("AES/ECB/PKCS5Padding").apply {
        init(mode, SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key), "AES"))
    }
}
