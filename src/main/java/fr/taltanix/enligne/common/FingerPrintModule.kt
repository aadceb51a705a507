/*
 * Keeps a user's password encrypted under a fingerprint-gated AES key in the Android key store,
 * with the ciphertext and its IV stored in default shared preferences. Callers first run
 * launchEncryptFingerprint or launchDecryptFingerprint, which prepare encryptCipher or
 * decryptCipher and may signal the FingerprintListener. tryEncrypt or tryDecrypt then uses that
 * cipher: tryEncrypt saves the result, and tryDecrypt passes the recovered password to the
 * listener's authenticate. Activation, cancellation and startup-authentication flags live in the
 * injected settings repository, not in preferences.
 */
package fr.taltanix.enligne.common

import android.Manifest
import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.hardware.fingerprint.FingerprintManager
import android.os.Build
import android.preference.PreferenceManager
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64

import androidx.core.app.ActivityCompat
import androidx.core.hardware.fingerprint.FingerprintManagerCompat

import fr.taltanix.enligne.appcommon.settings.contracts.SettingsContract
import fr.taltanix.enligne.listeners.FingerprintListener
import fr.taltanix.enligne.new_struct.di.DIConfigManager

import java.io.IOException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.security.cert.CertificateException

import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.Mac
import javax.crypto.NoSuchPaddingException
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

import timber.log.Timber

/**
 * The activity is used only during construction, to reach system services and default shared
 * preferences.
 */
class FingerPrintModule(private val mFingerprintListener: FingerprintListener,
        mActivity: Activity) {

    private var mKeyStore: KeyStore? = null
    private val mKeyguardManager: KeyguardManager
    val fingerprintManager: FingerprintManager

    /**
     * Holds the fingerprint flags; digitalId is read as a three-state value (true, false or
     * unset).
     */
    private val repository: SettingsContract.Repository by DIConfigManager.diConfig.inject("default")

    private val mSharedPreferences: SharedPreferences

    /**
     * Read from the key store on every access; if no secret key is stored under the alias, one is
     * generated, and any exception yields null.
     */
    private val key: SecretKey?
        get() {
            try {
                val key = mKeyStore!!.getKey(KEYSTORE_ALIAS, null)
                if (key is SecretKey) {
                    return key
                }
                return createKey()
            } catch (e: Exception) {
                Timber.e(e, e.message)
                return null
            }

        }

    /**
     * Both getters compare with an exact Boolean, so an unset digitalId makes them both false.
     */
    val isFingerprintActivated: Boolean
        get() = repository.digitalId == true

    val isFingerprintCanceled: Boolean
        get() = repository.digitalId == false

    /**
     * Set only by initEncryptCipher and initDecryptCipher; tryEncrypt and tryDecrypt use whatever
     * those last produced.
     */
    var encryptCipher: Cipher? = null
        private set

    var decryptCipher: Cipher? = null
        private set

    init {

        mKeyStore = KeyStore.getInstance(PROVIDER)


        // Get the reference to the key guard manager.
        mKeyguardManager = mActivity.getSystemService(KeyguardManager::class.java)
        fingerprintManager = mActivity.getSystemService(FingerprintManager::class.java)

        // load(null) is required before the Android key store can be queried; only
        // KeyStoreException aborts construction, while the other failures are just logged.
        try {
            mKeyStore = KeyStore.getInstance(PROVIDER)
            mKeyStore!!.load(null)
        } catch (e: KeyStoreException) {
            throw RuntimeException("Failed to get an instance of KeyStore", e)
        } catch (e: CertificateException) {
            Timber.e(e, e.message)
        } catch (e: NoSuchAlgorithmException) {
            Timber.e(e, e.message)
        } catch (e: IOException) {
            Timber.e(e, e.message)
        }

        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity)
    }

    /**
     * Empty or null input returns false without touching storage; any failure, including the key
     * store refusing a cipher the user has not authorized, clears the saved ciphertext and IV.
     */
    fun tryEncrypt(password: String?): Boolean {

        if (password == null || password.isEmpty())
            return false

        try {
            val encrypted = encryptCipher!!.doFinal(password.toByteArray())
            val key = ByteArray(32)
            val secureRandom = SecureRandom()
            secureRandom.nextBytes(key)
            val hmacKey = SecretKeySpec(key, "HmacSHA256")

            val maxIntegrity = Mac.getInstance("HmacSHA256")
            maxIntegrity.init(hmacKey)

            // In encrypt mode the provider picked a random IV, so it is read back from the cipher
            // and stored beside the ciphertext for later decryption.
            val transformation = encryptCipher!!.parameters
            val spec = transformation.getParameterSpec(IvParameterSpec::class.java)
            val iv = spec.iv

            val IvAsString = Base64.encodeToString(iv, 0)
            val encryptedAsString = Base64.encodeToString(encrypted, 0)

            // apply() writes asynchronously, so true means the values were queued, not yet on
            // disk.
            val edit = mSharedPreferences.edit()
            edit.putString(KEY_PASS, encryptedAsString)
            edit.putString(KEY_PASS_IV, IvAsString)
            edit.apply()
            return true
        } catch (e: Exception) {
            Timber.e(e, e.message)
            // Drop the stored password and IV
            resetFingerPrint()
        }

        return false
    }

    /**
     * Returns false when decryptCipher is null; otherwise the result is whatever the listener's
     * authenticate returns for the recovered password.
     */
    fun tryDecrypt(): Boolean {

        try {

            // Decrypt the value.
            val encryptedAsString = mSharedPreferences.getString(KEY_PASS, "")
            // Base64 flag 0 is DEFAULT, matching the flag used when the values were written.
            val encrypted = Base64.decode(encryptedAsString, 0)
            val decrypted = decryptCipher?.doFinal(encrypted)

            if (decrypted != null) {
                val password = String(decrypted)
                return mFingerprintListener.authenticate(password)
            }
        } catch (e: Exception) {
            Timber.e(e, e.message)
            // Drop the stored password and IV
            resetFingerPrint()
        }

        return false
    }

    /**
     * onEncrypt fires only when a cipher is ready and a non-null password differs from the string
     * stored under KEY_PASS.
     */
    fun launchEncryptFingerprint(password: String?) {
        if (initEncryptCipher()) {
            if (password != null
                    && password != mSharedPreferences.getString(KEY_PASS, null)) {
                mFingerprintListener.onEncrypt()
            }
        }
    }

    /**
     * onDecrypt fires only when a value is stored, isConnected is false, the user has not
     * canceled, and no reactivation prompt is pending.
     */
    fun launchDecryptFingerprint(isConnected: Boolean) {
        if (initDecryptCipher()) {
            if (mSharedPreferences.getString(KEY_PASS, null) != null && !isConnected
                    && !isFingerprintCanceled && !showDigitalIdActivation()) {
                mFingerprintListener.onDecrypt()
            }
        }
    }

    private fun initEncryptCipher(): Boolean {
        encryptCipher = getCipher(Cipher.ENCRYPT_MODE)

        if (null == encryptCipher) {
            // A failed init, such as a key invalidated after a new fingerprint is enrolled,
            // triggers one retry with a freshly generated key, which replaces the old one under
            // the same alias.
            createKey()
            encryptCipher = getCipher(Cipher.ENCRYPT_MODE)
        }

        return null != encryptCipher
    }

    /**
     * No retry with a new key here, since a new key could not decrypt data stored under the old
     * one.
     */
    private fun initDecryptCipher(): Boolean {
        decryptCipher = getCipher(Cipher.DECRYPT_MODE)

        return null != decryptCipher
    }

    private fun createKey(): SecretKey? {
        // Generate the AES key in the Android key store.
        try {
            val keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, PROVIDER)
            // With user authentication required, the key store allows the key to be used only
            // after the user has authenticated.
            keyGenerator.init(KeyGenParameterSpec.Builder(
                    KEYSTORE_ALIAS,
                    KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC) // Require the user to authenticate with a fingerprint to authorize every use
                    // of the key
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build())
            return keyGenerator.generateKey()
        } catch (e: Exception) {
            Timber.e(e, e.message)
        }

        return null
    }

    private fun getCipher(mode: Int): Cipher? {
        try {
            val cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/" + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7)

            // Encrypt mode lets the cipher choose a new IV; decrypt mode must reuse the stored
            // one.
            if (mode == Cipher.ENCRYPT_MODE) {
                cipher.init(mode, key)
            } else {
                val key = key
                val encryptedIV = mSharedPreferences.getString(KEY_PASS_IV, "")
                val iv = Base64.decode(encryptedIV, 0)
                val ivParams = IvParameterSpec(iv)
                cipher.init(mode, key, ivParams)
            }

            return cipher
        } catch (e: NoSuchAlgorithmException) {
            Timber.e(e)
        } catch (e: NoSuchPaddingException) {
            Timber.e(e)
        } catch (e: InvalidKeyException) {
            Timber.e(e)
        } catch (e: InvalidAlgorithmParameterException) {
            // Only these four exception types are caught and turned into null; anything else
            // propagates to the caller.
            Timber.e(e)
        }

        return null
    }

    /**
     * Requires both a secure lock screen and at least one enrolled fingerprint.
     */
    fun hasEnrolledFingerprints(): Boolean {
        return mKeyguardManager.isKeyguardSecure && fingerprintManager.hasEnrolledFingerprints()
    }

    /**
     * Clears only the stored ciphertext and IV; the repository flags and the key store entry
     * remain.
     */
    fun resetFingerPrint() {
        val edit = mSharedPreferences.edit()
        edit.remove(KEY_PASS)
        edit.remove(KEY_PASS_IV)
        edit.apply()
    }

    /**
     * May return null when the repository has no value.
     */
    fun shouldDisplayAuthenticationAtStartup(): Boolean? {
        return repository.authentOnStart
    }

    fun setFingerprintActivated() {
        repository.setDigitalId(true)
    }

    fun setAuthentOnStartActivated() {
        repository.setAuthentOnStart(true)
    }

    fun setFingerprintCanceled() {
        repository.setDigitalId(false)
    }

    fun setReactivateDigitalId(state: Boolean) {
        repository.setReactivatedDigitalId(state)
    }

    fun showDigitalIdActivation(): Boolean {
        return repository.reactivateDigitalId == true
    }

    /**
     * Clears both repository flags; the encrypted password in preferences is not removed.
     */
    fun resetDigitalId() {
        repository.resetDigitalId()
        repository.resetAuthentOnStart()
    }

    /**
     * Reports whether any encrypted value is stored; it does not check that it can still be
     * decrypted.
     */
    fun isAccountSaved(): Boolean {
        val password = mSharedPreferences.getString(KEY_PASS, "")
        return !password.isNullOrEmpty()
    }

    companion object {

        private var KEYSTORE_ALIAS = "fdj_android_key"
        private var PROVIDER = "AndroidKeyStore"
        private var KEY_PASS = "parionssport.enligne.EncryptedPassword"
        private var KEY_PASS_IV = "parionssport.enligne.EncryptedPasswordIV"

        fun isSensorAvailable(context: Context): Boolean {
            // From M onward the USE_FINGERPRINT permission must also be granted; earlier versions
            // check only for sensor hardware.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val hasPermission = ActivityCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED
                return hasPermission && FingerprintManagerCompat.from(context).isHardwareDetected
            } else {
                val fingerprintManager = FingerprintManagerCompat.from(context)
                return fingerprintManager.isHardwareDetected
            }
        }
    }
}
