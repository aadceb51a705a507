/*
 * Hosts a shared authentication web view held by AuthenticationDataProvider and, on API 23+ with a
 * fingerprint sensor, lets the user store credentials encrypted by fingerprint and reuse them.
 * load and onRestart call setWebView, which either attaches the already loaded web view or starts
 * a load whose result arrives in onAppLoadingSuccess or onAppLoadingFailed. onResume starts
 * fingerprint decryption; onDecrypt and onEncrypt show the dialog fragment, and tryDecrypt,
 * tryEncrypt and authenticate complete the exchange. After onLoginSuccess, an email hash kept in
 * the cache decides whether FingerprintSettingsActivity is opened, and its result returns through
 * onActivityResult. The loginSuccess, finishActivity and fingerPrintDialogCancel flags carry state
 * between these callbacks.
 */
package fr.taltanix.enligne.ui.activities

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.PersistableBundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.google.gson.Gson
import com.google.gson.JsonParser

import fr.taltanix.enligne.R
import fr.taltanix.enligne.appcommon.base.contracts.CacheContract
import fr.taltanix.enligne.common.Constants
import fr.taltanix.enligne.common.FingerPrintModule
import fr.taltanix.enligne.common.OpenLinkManager
import fr.taltanix.enligne.common.TrackingManager
import fr.taltanix.enligne.datas.AuthenticationDataProvider
import fr.taltanix.enligne.listeners.AuthenticationCallback
import fr.taltanix.enligne.listeners.FingerprintListener
import fr.taltanix.enligne.listeners.PurseUpdatedImpl
import fr.taltanix.enligne.new_struct.authentication.contract.AuthenticationContractLocal
import fr.taltanix.enligne.new_struct.authentication.presenter.AuthenticationPresenter
import fr.taltanix.enligne.new_struct.di.DIConfigManager
import fr.taltanix.enligne.ui.dialogfragments.FingerprintAuthenticationDialogFragment
import fr.taltanix.modules.authent.common.models.CredentialsUser
import fr.taltanix.modules.authent.common.views.BaseWebView
import fr.taltanix.modules.authent.components.authentication.client.AuthenticationWebViewClient
import fr.taltanix.modules.authent.components.authentication.listener.OnAppLoadingListener
import fr.taltanix.modules.authent.components.authentication.view.AuthenticationWebView

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

import kotlinx.serialization.toUtf8Bytes

import timber.log.Timber

class AuthenticationActivity : AbstractAccountActivity(), OnAppLoadingListener, FingerprintListener, AuthenticationContractLocal.View {
  /**
   * Set by onCancel when a fingerprint module is usable; checkEncrypted consumes it by resetting
   * fingerprint data before encrypting again.
   */
  private var fingerPrintDialogCancel = false
  /**
   * Copied from loginSuccess; onLogoutSuccess finishes the activity when it is true, and
   * onRemoteConnectedError clears it.
   */
  private var finishActivity = false
  /**
   * Set in onLoginSuccess and from the connection state in launchDecryptFingerprint; onCancel
   * finishes the activity only when it is true.
   */
  private var loginSuccess = false
  /**
   * Stays null until setWebView finds a successfully loaded shared web view; getWebView returns
   * this value.
   */
  private var mAuthenticationWebView: AuthenticationWebView? = null
  /**
   * Created once in setWebView, and only on API 23+ with a sensor; while it is null, all three
   * fingerprint properties below are false.
   */
  private var mFingerPrintModule: FingerPrintModule? = null
  private var mFragment: FingerprintAuthenticationDialogFragment? = null
  private val presenter = AuthenticationPresenter()
  /**
   * Injected lazily; it holds the HASH_EMAIL entry that onLoginSuccess reads and writes.
   */
  private val cacheDataSource: CacheContract.DataSource by DIConfigManager.diConfig.inject()

  /**
   * Base check for the other two properties: API 23+, an available sensor, a created module and
   * enrolled fingerprints.
   */
  private val isFingerPrintModule: Boolean
    get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && FingerPrintModule.isSensorAvailable(this) && mFingerPrintModule != null && mFingerPrintModule!!.hasEnrolledFingerprints()

  private val isFingerPrintActivated: Boolean
    get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && isFingerPrintModule && mFingerPrintModule != null && mFingerPrintModule!!.isFingerprintActivated

  private val isFingerPrintCanBeActivate: Boolean
    get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && isFingerPrintModule && mFingerPrintModule != null && !mFingerPrintModule!!.isFingerprintActivated && mFingerPrintModule != null && !mFingerPrintModule!!.isFingerprintCanceled

  /**
   * Evaluated at each call, so the title follows the connection state at that moment.
   */
  override fun getTitlePage(): String? =
      if (AuthenticationDataProvider.isConnected())
        getString(R.string.account_title)
      else
        getString(R.string.authent_title)

  override fun getLayoutId(): Int? =
    R.layout.activity_authentication

  override fun getWebView(): BaseWebView? =
    mAuthenticationWebView

  /**
   * super.load runs before setWebView, and the presenter is bound only after the web view step.
   */
  override fun load() {
    super.load()
    setWebView()
    presenter.bindView(this)
  }

  override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
    // Don't save the instance.
  }

  /**
   * setWebView detaches the web view from any parent before adding it, so running it again here
   * does not add it twice.
   */
  override fun onRestart() {
    super.onRestart()
    setWebView()
  }

  override fun onResume() {
    super.onResume()
    launchDecryptFingerprint()
  }

  override fun onPause() {
    super.onPause()
    // The dialog is dismissed on pause; onResume starts the fingerprint flow again through
    // launchDecryptFingerprint.
    if (mFragment != null && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && mFragment!!.isVisible) {
      mFragment!!.dismiss()
    }
  }

  override fun onDestroy() {
    presenter.unbindView()
    super.onDestroy()
  }

  /**
   * Does nothing when the provider has no web view. If loading succeeded, it wires listeners and
   * attaches the view; otherwise it starts a build and shows the loader, and onAppLoadingSuccess
   * later calls this method again.
   */
  private fun setWebView() {
    AuthenticationDataProvider.webView?.let { webView ->
      if (AuthenticationDataProvider.isLoadingSuccess) {
        hideLoaderView()
        mAuthenticationWebView = webView
        val activity = this
        (mAuthenticationWebView?.baseWebViewClient as AuthenticationWebViewClient).setAuthenticationListener(AuthenticationCallback(activity))
        mAuthenticationWebView?.setActivity(activity)
        val parent = mAuthenticationWebView?.getParent()

        // An Android view can have only one parent, and addView on a view that still has one
        // throws IllegalStateException.
        if(parent is ViewGroup) {
          parent.removeView(mAuthenticationWebView)
        }
        mAuthenticationWebView?.setActivity(activity)
        mAuthenticationWebView?.baseWebViewClient?.setOpenLinkListener(OpenLinkManager(this))
        mAuthenticationWebView?.baseWebViewClient?.setTrackingListener(TrackingManager())
        mAuthenticationWebView?.baseWebViewClient?.setPurseUpdatedListerner(PurseUpdatedImpl())
        mAuthenticationWebView?.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val webViewContainer = findViewById<View>(R.id.webview_container) as LinearLayout
        webViewContainer.addView(mAuthenticationWebView)
        if (mAuthenticationWebView?.visibility != View.VISIBLE) {
          mAuthenticationWebView?.visibility = View.VISIBLE
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && FingerPrintModule.isSensorAvailable(this)) {
          // The module and the dialog fragment are created together only once per activity
          // instance, so the same fragment serves both encryption and decryption.
          if (mFingerPrintModule == null) {
            mFingerPrintModule = FingerPrintModule(this, activity)
            mFragment = FingerprintAuthenticationDialogFragment(mFingerPrintModule?.fingerprintManager)
          }
        }
      } else {
        AuthenticationDataProvider.build(applicationContext, this)
        showLoaderView()
      }
    }
  }

  override fun onAppLoadingSuccess() {
    // The view work runs through runOnUiThread so it happens on the main thread, whatever thread
    // calls this method.
    runOnUiThread(Runnable {
      hideLoaderView()
      setWebView()
    })
  }

  override fun onAppLoadingFailed() {
    // The provider records the failure before the error screen is shown.
    AuthenticationDataProvider.setLoadingFailed()
    runOnUiThread(Runnable {
      hideLoaderView()
      showActivityError(false)
    })
  }

  override fun onRetry() {
    setWebView()
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, returnedIntent: Intent?) {
    super.onActivityResult(requestCode, resultCode, returnedIntent)
    // Constants.REQUEST_CODE_FINGERPRINT is the request code passed to startActivityForResult for FingerprintSettingsActivity in
    // onLoginSuccess. Other codes are ignored here.
    if (requestCode == Constants.REQUEST_CODE_FINGERPRINT) {
      // Same checks as isFingerPrintModule; if they fail, the result is ignored and the activity
      // stays open.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && FingerPrintModule.isSensorAvailable(this) && mFingerPrintModule != null && mFingerPrintModule!!.hasEnrolledFingerprints()) {
        when (resultCode) {
          // Activation path: it marks the fingerprint as activated, optionally enables
          // authentication at startup, clears the reactivation request, then checkEncrypted starts
          // encrypting the current credentials.
          Activity.RESULT_OK -> {
            mFingerPrintModule!!.setFingerprintActivated()
            if (mFingerPrintModule!!.shouldDisplayAuthenticationAtStartup() == true) {
              mFingerPrintModule!!.setAuthentOnStartActivated()
            }
            mFingerPrintModule!!.setReactivateDigitalId(false)
            checkEncrypted()
          }
          // Marking the fingerprint as canceled makes isFingerPrintCanBeActivate false from then
          // on.
          Activity.RESULT_CANCELED -> {
            mFingerPrintModule!!.setFingerprintCanceled()
            mFingerPrintModule!!.setReactivateDigitalId(false)
            finish()
          }
          else -> finish()
        }
      }
    }
  }

  /**
   * Serializes the provider's credentials to JSON and encrypts them. On success it dismisses the
   * dialog, returns RESULT_OK and finishes; on failure nothing changes and the dialog stays open.
   */
  override fun tryEncrypt() {
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
      if (isFingerPrintModule && mFingerPrintModule != null && mFingerPrintModule!!.tryEncrypt(Gson().toJson(AuthenticationDataProvider.credentialsUser))) {
        // A failed dismiss is only logged, so setResult and finish still run.
        try {
          if (mFragment != null && mFragment!!.isVisible) {
            mFragment!!.dismiss()
          }
        } catch (e: Exception) {
          Timber.e(e)
        }

        setResult(Activity.RESULT_OK)
        finish()
      }
    }
  }

  /**
   * On success this only dismisses the dialog; the activity stays open.
   */
  override fun tryDecrypt() {
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
      if (isFingerPrintModule && mFingerPrintModule != null && mFingerPrintModule!!.tryDecrypt()) {
        try {
          if (mFragment != null && mFragment!!.isVisible) {
            mFragment!!.dismiss()
          }
        } catch (e: Exception) {
          Timber.e(e)
        }

      }
    }
  }

  override fun onEncrypt() {
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && mFragment != null) {
      // The cipher is set before the stage and before show, so the dialog opens with it already in
      // place.
      mFragment!!.setEncryptCipher(mFingerPrintModule?.encryptCipher)
      mFragment!!.setStage(FingerprintAuthenticationDialogFragment.Stage.FINGERPRINT_ENCRYPT)
      try {
        mFragment!!.show(supportFragmentManager, DIALOG_FRAGMENT_TAG)
      } catch (e: IllegalStateException) {
        //on ignore la dialogFragment si l'activité est en background
      }

    }
  }

  override fun onDecrypt() {
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
      // When no account is saved, the fingerprint data is reset instead of showing the decrypt
      // dialog.
      if (mFingerPrintModule != null && mFingerPrintModule!!.isAccountSaved()) {
        if (mFragment != null) {
          mFragment!!.setDecryptCipher(mFingerPrintModule?.decryptCipher)
          mFragment!!.setStage(FingerprintAuthenticationDialogFragment.Stage.FINGERPRINT_DECRYPT)
          try {
            mFragment!!.show(supportFragmentManager, DIALOG_FRAGMENT_TAG)
          } catch (e: IllegalStateException) {
            Timber.e(e)
          }

        }
      } else {
        mFingerPrintModule?.resetFingerPrint()
      }
    }
  }

  /**
   * The argument is JSON text for a CredentialsUser, the same Gson format that tryEncrypt and
   * checkEncrypted produce. Malformed JSON returns false; true is returned even when the web view
   * is null.
   */
  override fun authenticate(password: String): Boolean {
    try {
      val parser = JsonParser()
      val element = parser.parse(password)
      val user = Gson().fromJson(element, CredentialsUser::class.java)
      this.mAuthenticationWebView?.credentialAuthenticate(user)
      return true
    } catch (e: Exception) { //Broad catch Exception use when error occurred in parser
      Timber.e(e)
      return false
    }

  }

  override fun onError() {
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && isFingerPrintModule && mFingerPrintModule != null) {
      mFingerPrintModule!!.resetFingerPrint()
    }
  }

  /**
   * Before login, a cancel only records the flag and leaves the user on the web view; after login,
   * it resets fingerprint data and closes the activity.
   */
  override fun onCancel() {
    if (isFingerPrintModule) {
      fingerPrintDialogCancel = true
    }
    if (loginSuccess) {
      if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
        mFingerPrintModule?.resetFingerPrint()
      }
      finish()
    }
  }

  override fun onLoginSuccess() {
    presenter.loginSuccess()
    loginSuccess = true
    // Copied so that a later onLogoutSuccess closes the activity.
    finishActivity = loginSuccess
    // When no credentials were used there is nothing to encrypt, so the activity closes at once.
    if (!AuthenticationDataProvider.isCredentialsUsed) {
      finish()
    } else {
      // Same email as the last stored hash: activation is offered if the module asks for it,
      // otherwise an activated fingerprint re-encrypts the credentials, and in every other case
      // the activity finishes.
      if (cacheDataSource.getString("HASH_EMAIL") != null && cacheDataSource.getString("HASH_EMAIL") == hashMd5(AuthenticationDataProvider.getUserEmail(false))) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
          if (mFingerPrintModule != null && mFingerPrintModule!!.showDigitalIdActivation()) {
            startActivityForResult(Intent(this, FingerprintSettingsActivity::class.java), Constants.REQUEST_CODE_FINGERPRINT)
          } else if (isFingerPrintActivated) {
            checkEncrypted()
          } else {
            finish()
          }
        } else {
          finish()
        }
      } else {
        // The new hash is stored first, so the next login with this email takes the branch above.
        cacheDataSource.setString("HASH_EMAIL", hashMd5(AuthenticationDataProvider.getUserEmail(false)))
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && isFingerPrintModule) {
          //l'e-mail diffère du dernier compte connecté : on réactive la demande d'activation à la connexion
          mFingerPrintModule!!.setReactivateDigitalId(true)
          mFingerPrintModule!!.resetDigitalId()
          mFingerPrintModule!!.resetFingerPrint()
          startActivityForResult(Intent(this, FingerprintSettingsActivity::class.java), Constants.REQUEST_CODE_FINGERPRINT)
        } else {
          finish()
        }
      }
    }
  }

  /**
   * Each digest byte adds its hex digits with no zero padding; for example 0x0A adds "a" and 0xFF
   * adds "ff", so the result can be shorter than 32 characters. Stored and compared hashes both
   * come from this function, so they stay consistent. It returns an empty string when MD5 is
   * unavailable.
   */
  private fun hashMd5(s: String): String {

    try {
      // Create MD5 Hash
      val digest = MessageDigest.getInstance("MD5")
      digest.update(s.toUtf8Bytes())
      val messageDigest = digest.digest()

      // Create Hex String
      val hexString = StringBuffer()
      for (aMessageDigest in messageDigest)
        // Masking turns a signed byte into 0 to 255; for example byte -1 becomes toInt -1, then
        // and 0xFF gives 255, which is "ff".
        hexString.append(Integer.toHexString(0xFF and aMessageDigest.toInt()))
      return hexString.toString()

    } catch (e: NoSuchAlgorithmException) {
      e.printStackTrace()
    }

    return ""
  }

  /**
   * tryEncrypt and checkEncrypted serialize this shared value.
   */
  fun setCredentialsUser(credentialsUser: CredentialsUser) {
    AuthenticationDataProvider.credentialsUser = credentialsUser
  }

  /**
   * Runs only when the fingerprint is activated. A cancel recorded earlier first resets the
   * fingerprint data, then the current credentials are serialized and passed to the module for
   * encryption.
   */
  private fun checkEncrypted() {
    if (isFingerPrintActivated && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      if (fingerPrintDialogCancel) {
        fingerPrintDialogCancel = false
        mFingerPrintModule!!.resetFingerPrint()
      }
      val userConnectData = Gson().toJson(AuthenticationDataProvider.credentialsUser)
      mFingerPrintModule!!.launchEncryptFingerprint(userConnectData)
    }
  }

  private fun launchDecryptFingerprint() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && isFingerPrintModule) {
      val isConnected = AuthenticationDataProvider.isConnected()
      // If the dialog is already visible, it is closed only when the user is connected; otherwise
      // the module starts decryption and is told the connection state.
      if (mFragment != null && mFragment != null && mFragment!!.isVisible) {
        if (isConnected) {
          mFragment!!.dismiss()
        }
      } else {
        mFingerPrintModule?.launchDecryptFingerprint(isConnected)
      }
      // Both flags follow the connection state each time this method runs on a device with a
      // usable module.
      loginSuccess = isConnected
      finishActivity = loginSuccess
    }
  }

  /**
   * Closes the activity once a login has been seen; otherwise, on a device with a sensor, it
   * offers fingerprint decryption again.
   */
  override fun onLogoutSuccess() {
    if (finishActivity) {
      finish()
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && FingerPrintModule.isSensorAvailable(this)) {
      launchDecryptFingerprint()
    }
  }

  override fun onRemoteConnectedError() {
    // Clearing this means a following onLogoutSuccess does not close the activity.
    finishActivity = false
  }

  companion object {
    /**
     * Both show calls use this tag for the fingerprint dialog.
     */
    private val DIALOG_FRAGMENT_TAG = "fpDialogFragment"
  }

}
