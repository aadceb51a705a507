package fr.taltanix.enligne.appcommon.settings.contracts

import fr.taltanix.enligne.appcommon.base.contracts.BaseContract

/**
 * Settings feature contract, split into view, presenter, interactor, repository and provider
 * layers, plus a light variant that only carries the tracking toggles.
 */
interface SettingsContract {

    ////////////////// VIEWS //////////////////
    interface View {

        /**
         * This fun load the webView with the given url.
         */
        fun loadWebView(url: String)

        /**
         * This fun enable/disable the digitalId button with the given value.
         */
        fun activateDigitalId(isActive: Boolean)

        /**
         * This fun enable/disable the authent onStart button with the given value.
         */
        fun activateAuthentOnStart(isActive: Boolean)

        /**
         * This fun show or not the digitalId edit zone with the given value.
         */
        fun showDigitalId(isVisible: Boolean)

        /**
         * This fun set the text of the digitalId button with the given type.
         */
        fun setDigitalIdType(type: DigitalIdType)

        /**
         * This fun show or not the reactivated digitalId edit zone with the given value.
         * In case we receive a void type, we hide the reactivateDigitalId edittext.
         * In case of a true status, we show a positive text of the reactivate button. (feathers for exemple with TouchID)
         * In case of a false status, we show a positive text of the reactivate button. (strikeThrough for exemple with TouchID)
         */
        fun showReactivateDigitalId(
                isVisible: Boolean,
                type: DigitalIdType = DigitalIdType.NONE,
                isActive: Boolean = false
        )

        /**
         * This fun hide or not the tracking ad toggle button with the give value.
         */
        fun hideAdButton(isHidden: Boolean)

        /**
         * This fun show enable/disable ad toggle button with the give value.
         */
        fun activateAdButton(isActive: Boolean)

        /**
         * This fun hide or not the tracking audience toggle button with the give value.
         */
        fun hideAudienceButton(isHidden: Boolean)

        /**
         * This fun show enable/disable audience toggle button with the give value.
         */
        fun activateAudienceButton(isActive: Boolean)

        /**
         * This fun hide or not the tracking push toggle button with the give value.
         */
        fun hidePushButton(isHidden: Boolean)

        /**
         * This fun show enable/disable push toggle button with the give value.
         */
        fun activatePushButton(isActive: Boolean)
    }

    /**
     * The presenter receives the user taps from the view and answers by calling back the view
     * methods, such as the activate and show functions above.
     */
    interface Presenter : BaseContract.Presenter<View> {

        /**
         * This fun manage the parameter url given.
         */
        fun parameterTapped()

        /**
         * This fun manage the onClick event of the digitalId button.
         */
        fun digitalIdTapped()

        /**
         * This fun manage the onClick event of the authent onStart button.
         */
        fun authentOnStartTapped()

        /**
         * This fun manage the onClick event of the reactivate digitalId button.
         */
        fun reactivateDigitalIdTapped()

        /**
         * This fun manage the onClick event of the tracking audience toggle button.
         */
        fun audienceToggleTapped()

        /**
         * This fun manage the onClickAd event of the tracking ad toggle button.
         */
        fun adToggleTapped()

        /**
         * This fun manage the onClickAd event of the tracking push toggle button.
         */
        fun pushToggleTapped()
    }

    ////////////////// INTERACTOR //////////////////
    interface Interactor {

        /**
         * This attribute return the privacy policy url from the catalog.
         */
        val webViewUrl: String

        /**
         * This variable return the digitalId status (true = activated, false otherwise).
         */
        val isDigitalIdActivated: Boolean

        /**
         * This variable return the digitalId reactivate status (true = activated, false otherwise).
         */
        val isDigitalIdReactivated: Boolean

        /**
         * This variable return the digitalId type.
         */
        val type: DigitalIdType

        /**
         * This variable return the authent onStart status (true = activated, false otherwise).
         */
        val isAuthentOnStartActivated: Boolean

        /**
         * This variable return (true if a digitalId type exists and the user is enrolled, false otherwise).
         */
        val isDigitalIdFullyConfigured: Boolean

        /**
         * This fun saves the digitalId activation status (true = activated, false otherwise).
         */
        fun activateDigitalId(isActive: Boolean)

        /**
         * This fun saves the authent onStart activation status (true = activated, false otherwise).
         */
        fun activateAuthentOnStart(isActive: Boolean)

        /**
         * This attribute return the current digitalId authorization status.
         */
        val authorization: DigitalIdAuthorization

        /**
         * This fun saves the digitalId reactivation status (true = activated, false otherwise).
         */
        fun reactivateDigitalId(isActive: Boolean)
    }

    ////////////////// REPOSITORY //////////////////
    interface Repository {

        /**
         * Stores a boolean value representing the user's choice
         * whether he wants to activate authentication at application startup or not
         */
        fun setAuthentOnStart(isActive: Boolean)

        /**
         * Erases the authentication at application startup value
         */
        fun resetAuthentOnStart()

        /**
         * Store a boolean value representing the user's choice
         * whether he wants to activate his digital identity or not
         */
        fun setDigitalId(isActive: Boolean)

        /**
         * Erase the digitalId activation value
         */
        fun resetDigitalId()

        /**
         * Store a boolean value representing the user's choice
         * whether he wants to reactivate his digital identity or not
         */
        fun setReactivatedDigitalId(isActive: Boolean)

        /**
         * Reset the digitalId reactivation value
         */
        fun resetReactivatedDigitalId()

        /**
         * Return a boolean representing the user choice.
         * Return true if the user has activated authentication at application startup.
         * Return false otherwise.
         */
        val authentOnStart: Boolean?

        /**
         * Return a boolean representing the user choice.
         * Return true if the user has activated his digital identity.
         * Return false otherwise.
         */
        val digitalId: Boolean?

        /**
         * Return a boolean representing the user choice.
         * Return true if the user has reactivated his digital identity.
         * Return false if the user has not reactivated his digital identity.
         * Return null in the other cases.
         */
        val reactivateDigitalId: Boolean?
    }

    ////////////////// PROVIDER //////////////////
    interface DigitalIdProvider {

        /**
         * This attribute return the current digitalId authorization status.
         */
        val authorization: DigitalIdAuthorization

        /**
         * This attribute return the current digitalId type available on the platform.
         */
        val type: DigitalIdType

    }

    ////////////////// ENUM //////////////////
    /**
     * Possible digitalId status
     */
    enum class DigitalIdAuthorization {
        /**
         * Only AUTHORIZED lets SettingsInteractor.isDigitalIdActivated return true; a stored
         * activation is ignored for every other status.
         */
        AUTHORIZED,
        DENIED,
        /**
         * NO_PERMISSION and DENIED still count as fully configured in SettingsInteractor; only
         * NOT_ENROLLED or a NONE type make that check fail.
         */
        NO_PERMISSION,
        /**
         * The user has no biometric enrolled on the device, so the digitalId cannot be fully
         * configured.
         */
        NOT_ENROLLED
    }

    /**
     * NONE means no digitalId is available on the platform; it is also the default type for
     * showReactivateDigitalId.
     */
    enum class DigitalIdType {
        /**
         * Any type other than NONE, combined with a status other than NOT_ENROLLED, makes
         * isDigitalIdFullyConfigured true.
         */
        NONE,
        TOUCH_ID,
        FACE_ID,
    }

    ////////////////// LIGHT_VIEWS //////////////////
    interface LightView {

        /**
         * This fun hide or not the tracking ad toggle button with the give value.
         */
        fun hideAdToggle(isHidden: Boolean)

        /**
         * This fun hide or not the tracking audience toggle button with the give value.
         */
        fun hideAudienceToggle(isHidden: Boolean)

        /**
         * This fun hide or not the tracking push toggle button with the give value.
         */
        fun hidePushToggle(isHidden: Boolean)
    }

    ////////////////// LIGHT_PRESENTERS //////////////////
    interface LightPresenter : BaseContract.Presenter<LightView> {

        /**
         * This fun manage the onClick event of the tracking audience toggle button.
         */
        fun audienceToggleTapped()

        /**
         * This fun manage the onClickAd event of the tracking ad toggle button.
         */
        fun adToggleTapped()

        /**
         * This fun manage the onClick event of the tracking push toggle button.
         */
        fun pushToggleTapped()

        /**
         * This fun propagate and validate the onClick event of the validate button.
         */
        fun validateButtonTapped()
    }
}
