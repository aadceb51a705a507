package fr.taltanix.enligne.ui.dialogfragments

import android.content.DialogInterface
import android.hardware.fingerprint.FingerprintManager
import android.os.Bundle
import android.os.CancellationSignal
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

import fr.taltanix.enligne.R
import fr.taltanix.enligne.listeners.FingerprintListener
import fr.taltanix.enligne.ui.views.BaseTextView

import javax.crypto.Cipher

/**
 * Fingerprint prompt that unlocks the cipher used to encrypt (FINGERPRINT_ENCRYPT) or decrypt
 * (FINGERPRINT_DECRYPT) the saved credentials, reporting to the FingerprintListener activity.
 */
class FingerprintAuthenticationDialogFragment(private val fingerprintManager: FingerprintManager?) : DialogFragment() {

    enum class Stage {
        FINGERPRINT_ENCRYPT,
        FINGERPRINT_DECRYPT
    }

    /**
     * Decrypt unless setStage says otherwise.
     */
    private var mStage = Stage.FINGERPRINT_DECRYPT
    private var mEncryptCipher: Cipher? = null
    private var mDecryptCipher: Cipher? = null
    private var mCancellationSignal: CancellationSignal? = null

    /**
     * Set when listening is stopped on purpose, so the cancellation error that follows is not
     * reported as a failure.
     */
    private var mSelfCancelled = false

    /**
     * Both set before show(); the stage picks which of the two ciphers the fingerprint unlocks.
     */
    fun setStage(stage: Stage) {
        mStage = stage
    }

    fun setEncryptCipher(cipher: Cipher?) {
        mEncryptCipher = cipher
    }

    fun setDecryptCipher(cipher: Cipher?) {
        mDecryptCipher = cipher
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.popin_quickbet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Reuses the quick bet popin's layout and text view ids; its action button is hidden.
        requireView().findViewById<BaseTextView>(R.id.popin_quickbet_title).text = getString(R.string.authent_title)
        requireView().findViewById<BaseTextView>(R.id.popin_quickbet_text).text = getString(R.string.fingerprint_description)
        requireView().findViewById<BaseTextView>(R.id.popin_quickbet_action).visibility = View.GONE
        requireView().findViewById<BaseTextView>(R.id.popin_quickbet_close).text = getString(R.string.cancel)
        // Goes through onCancel, like the back key and a tap outside.
        requireView().findViewById<BaseTextView>(R.id.popin_quickbet_close).setOnClickListener {
            dialog?.cancel()
        }
    }

    /**
     * Listens only while the dialog is in the foreground.
     */
    override fun onResume() {
        super.onResume()
        // With no cipher for the stage, authentication runs without a CryptoObject, so no cipher
        // is unlocked.
        val cipher = if (mStage == Stage.FINGERPRINT_ENCRYPT) mEncryptCipher else mDecryptCipher
        // Cleared before listening so that errors from this session are reported.
        mSelfCancelled = false
        // A fresh signal is created each time, because a CancellationSignal stays cancelled once
        // onPause has cancelled it.
        mCancellationSignal = CancellationSignal()
        // Without a FingerprintManager nothing listens, and the dialog can only be cancelled.
        fingerprintManager?.authenticate(
            cipher?.let { FingerprintManager.CryptoObject(it) },
            mCancellationSignal,
            0,
            object : FingerprintManager.AuthenticationCallback() {

                // The cipher is now unlocked: the activity encrypts or decrypts with it and
                // dismisses this dialog when that works.
                override fun onAuthenticationSucceeded(result: FingerprintManager.AuthenticationResult) {
                    when (mStage) {
                        Stage.FINGERPRINT_ENCRYPT -> listener()?.tryEncrypt()
                        Stage.FINGERPRINT_DECRYPT -> listener()?.tryDecrypt()
                    }
                }

                // A finger that is not recognised only updates the text; the sensor keeps
                // listening.
                override fun onAuthenticationFailed() {
                    view?.findViewById<BaseTextView>(R.id.popin_quickbet_text)?.text = getString(R.string.fingerprint_not_recognized)
                }

                // The sensor has stopped (too many attempts, hardware error...): reported, then
                // the dialog closes.
                override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                    if (!mSelfCancelled) {
                        listener()?.onError()
                        dismiss()
                    }
                }
            },
            null
        )
    }

    override fun onPause() {
        super.onPause()
        // Set before cancel() so the cancellation error that follows is ignored.
        mSelfCancelled = true
        mCancellationSignal?.cancel()
        mCancellationSignal = null
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // The host activity hears of every cancel: the close button, the back key or a tap
        // outside.
        listener()?.onCancel()
    }

    /**
     * Looked up on each call, so a re-created activity is used. It is null when the host is not a
     * FingerprintListener, and results are then dropped.
     */
    private fun listener(): FingerprintListener? = activity as? FingerprintListener
}
