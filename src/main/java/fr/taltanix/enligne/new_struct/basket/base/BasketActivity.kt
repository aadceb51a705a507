/*
 * Runs the basket screen as a passive view: it builds three tabs whose taps, like the trash,
 * settings, cancel, confirm and free-bet controls, go to a presenter obtained from the DI config,
 * and the presenter drives the screen back through the BasketContract.View methods. Each tab
 * choice swaps a new fragment into the container through pushFragment, which also records it in
 * currentFragment for later bet-information calls. load must build the views before binding the
 * presenter, and onDestroy unbinds it. A blocking loader sets a flag that onBackPressed reads to
 * ignore back presses until the loader is hidden.
 */
package fr.taltanix.enligne.new_struct.basket.base

import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import com.google.android.material.tabs.TabLayout
import fr.taltanix.enligne.R
import fr.taltanix.enligne.appcommon.basket.contracts.BasketContract
import fr.taltanix.enligne.appcommon.basket.models.interactors.BasketPDJInteractor
import fr.taltanix.enligne.appcommon.di.DIConfig
import fr.taltanix.enligne.appcommon.di.emptyParametersHolder
import fr.taltanix.enligne.common.accengage.A4SManager
import fr.taltanix.enligne.common.extentions.gone
import fr.taltanix.enligne.common.extentions.isVisible
import fr.taltanix.enligne.common.extentions.visible
import fr.taltanix.enligne.datas.AuthenticationDataProvider
import fr.taltanix.enligne.new_struct.basket.multi.MultiFragment
import fr.taltanix.enligne.new_struct.basket.settings.views.BasketSettingsDialogFragment
import fr.taltanix.enligne.new_struct.basket.settings.views.FirstBasketSettingsDialogFragment
import fr.taltanix.enligne.new_struct.basket.single.SingleFragment
import fr.taltanix.enligne.new_struct.basket.system.SystemFragment
import fr.taltanix.enligne.new_struct.di.DIConfigManager
import fr.taltanix.enligne.ui.activities.AbstractHeaderActivity
import fr.taltanix.enligne.ui.dialogfragments.ErrorDialogFragment
import fr.taltanix.enligne.ui.views.BaseTextView
import kotlinx.android.synthetic.main.activity_basket.*

class BasketActivity : AbstractHeaderActivity(), BasketContract.View {

    // The presenter is resolved from the DI config by its "OuterInner" simple class name
    @Suppress("UNCHECKED_CAST")
    private val presenter: BasketContract.Presenter by run {
        // The run block runs when the activity is constructed; the presenter itself comes from the
        // returned Lazy on first use.
        val diConfig: DIConfig = DIConfigManager.diConfig
        // qualifiedName is null for local or anonymous classes, so this throws instead of building
        // a wrong key.
        val names = BasketContract.Presenter::class.qualifiedName?.split(".")
            ?: throw AssertionError("not compatible with anonymous class")
        // Key example: "...contracts.BasketContract.Presenter" splits into parts whose last two
        // give "BasketContractPresenter". An unchecked cast means a non-Lazy result fails here
        // with ClassCastException.
        diConfig.inject(names[names.size - 2] + names[names.size - 1], "default") { emptyParametersHolder() } as Lazy<BasketContract.Presenter>
    }
    // Set only by pushFragment, so it always holds the fragment of the last replace transaction.
    private lateinit var currentFragment: Fragment
    private var title = ""
    // True only while a full-UI blocking loader is shown; showLoader(false) clears it.
    private var onBackPressedDisabled = false


    // Looked up on every access; the cast throws if the layout has no CustomKeyboard with this id.
    val keyboard: CustomKeyboard
        get() = findViewById<View>(R.id.keyboard) as CustomKeyboard

    // Positions must match the order in which initView adds the three tabs, because tabs are
    // fetched by index.
    private enum class TabType(val position: Int, val textId: Int, val type: BasketContract.Type) {
        SINGLE(0, R.string.basket_simple_tab_title, BasketContract.Type.SINGLE),
        MULTI(1, R.string.basket_multi_tab_title, BasketContract.Type.MULTI),
        SYSTEM(2, R.string.basket_system_tab_title, BasketContract.Type.SYSTEM)
    }

    override fun getLayoutId(): Int? {
        return R.layout.activity_basket
    }

    override fun onRestart() {
        super.onRestart()
        // Lets the presenter refresh its data when the screen comes back from the stopped state.
        presenter.onAppMovedToForeground()
    }

    override fun load() {
        super.load()
        // Views and listeners must exist before bindView, since the presenter may call view
        // methods such as selectTab right away.
        initView()
        presenter.bindView(this)
    }

    fun reload() {
        // Binds the presenter again without rebuilding the tabs or adding duplicate listeners.
        presenter.bindView(this)
    }

    private fun initView()
    {
        title = getString(R.string.basket_title)
        // Starts with a SingleFragment shown, so showBetInformation has a fragment with its view
        // even before any tab is selected.
        pushFragment(SingleFragment())

        // Three tabs are added first; getTabAt on a missing index would return null and the custom
        // views below would be skipped silently.
        tabLayout.addTab(tabLayout.newTab())
        tabLayout.addTab(tabLayout.newTab())
        tabLayout.addTab(tabLayout.newTab())

        val simpleTab = LayoutInflater.from(this).inflate(R.layout.basket_tab_item, tabLayout, false)
        val simpleTextView = simpleTab.findViewById<BaseTextView>(R.id.textView)
        simpleTextView.text = getString(TabType.SINGLE.textId)
        // The tap only notifies the presenter; the actual switch comes back through selectTab.
        simpleTab.setOnClickListener { presenter.onSingleTapped() }
        tabLayout.getTabAt(TabType.SINGLE.position)?.customView = simpleTab

        val multiTab = LayoutInflater.from(this).inflate(R.layout.basket_tab_item, tabLayout, false)
        val multiTextView = multiTab.findViewById<BaseTextView>(R.id.textView)
        multiTextView.text = getString(TabType.MULTI.textId)
        multiTab.setOnClickListener { presenter.onMultiTapped() }
        tabLayout.getTabAt(TabType.MULTI.position)?.customView = multiTab

        val systemTab = LayoutInflater.from(this).inflate(R.layout.basket_tab_item, tabLayout, false)
        val systemTextView = systemTab.findViewById<BaseTextView>(R.id.textView)
        systemTextView.text = getString(TabType.SYSTEM.textId)
        systemTab.setOnClickListener { presenter.onSystemTapped() }
        tabLayout.getTabAt(TabType.SYSTEM.position)?.customView = systemTab

        trashImageView.setOnClickListener { presenter.onClearTapped() }
        settingsImageView.setOnClickListener { presenter.onSettingsTapped() }
        cancelTextView.setOnClickListener { presenter.onCancelTapped() }
        confirmationButtonTextView.setOnClickListener {
            // Disabled state is checked here as well, so taps on a button turned off by
            // enableConfirmationButton do nothing; the keyboard is reset before the presenter
            // confirms.
            if (it.isEnabled) {
                keyboard.reset()
                presenter.onConfirmationTapped()
            }
        }
        freeBetSwitch.setOnClickListener { presenter.onFreebetTapped() }

        tabLayout.addOnTabSelectedListener(object : TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Any selection, including one from selectTab, makes a fresh fragment; an unknown
                // position re-pushes the current fragment.
                pushFragment(when (tab?.position) {
                    TabType.SINGLE.position -> SingleFragment()
                    TabType.MULTI.position -> MultiFragment()
                    TabType.SYSTEM.position -> SystemFragment()
                    else -> currentFragment
                })
            }

            override fun onTabUnselected(p0: TabLayout.Tab?) {

            }

            override fun onTabReselected(p0: TabLayout.Tab?) {

            }

        })
    }

    override fun onDestroy() {
        // Unbinding before super.onDestroy stops the presenter from calling into a destroyed view.
        presenter.unbindView()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Paired with dismissView in onPause so the page is traced only while visible.
        A4SManager.getInstance().trace(this, A4SManager.A4SEnum.PAGE_PANIER)
    }

    override fun onPause() {
        A4SManager.getInstance().dismissView(this, A4SManager.A4SEnum.PAGE_PANIER)
        super.onPause()
    }

    override fun getTitlePage(): String {
        return title
    }

    // Each call replaces the container with a new instance, so state of the previous tab fragment
    // is not kept.
    private fun pushFragment(selectedFragment: Fragment) {
        currentFragment = selectedFragment
        val transaction = supportFragmentManager.beginTransaction()
            .replace(R.id.container, currentFragment)
        // commitAllowingStateLoss lets presenter-driven switches run even after the activity state
        // has been saved.
        transaction.commitAllowingStateLoss()
    }

    override fun displayConfirmationView(data: BasketPDJInteractor.PDJModel) {
        // Outside RESUMED the dialog is dropped, not queued, but the connection check below still
        // runs.
        if(lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED))
            ConfirmationDialogFragment.newInstance(data).show(supportFragmentManager, ConfirmationDialogFragment::class.simpleName)

        if (AuthenticationDataProvider.isConnected()) {
            AuthenticationDataProvider.webView?.isRemoteConnected()
        }

    }

    override fun displayError(message: String) {
        errorTextView.text = message
        errorTextView.visible()
    }

    override fun displayPopupError(title: String, message: String) {
        ErrorDialogFragment.newInstance(title, message).show(supportFragmentManager, ErrorDialogFragment::class.simpleName)
    }

    override fun displaySettings() {
        // Two settings dialogs exist: this one for displaySettings and
        // BasketSettingsDialogFragment for displaySpinnerSettings.
        FirstBasketSettingsDialogFragment().show(supportFragmentManager, FirstBasketSettingsDialogFragment::class.simpleName ?: "")
    }

    override fun displaySpinnerSettings() {
        BasketSettingsDialogFragment().show(supportFragmentManager, BasketSettingsDialogFragment::class.simpleName ?: "")
    }

    override fun enableConfirmationButton(enable: Boolean) {
        confirmationButtonTextView.isEnabled = enable
    }

    override fun hideError() {
        errorTextView.gone()
    }

    override fun selectTab(type: BasketContract.Type) {
        // BasketContract.Type has exactly the three values the when below handles, so find always
        // matches and the 0 fallback is not reached.
        tabLayout.getTabAt(TabType.values().find { it.type == type }?.position ?: 0)?.select()
        // Pushed directly as well, so the fragment matches type even when the tab was already
        // selected and onTabSelected does not fire.
        pushFragment(when (type) {
            BasketContract.Type.SINGLE -> SingleFragment()
            BasketContract.Type.MULTI -> MultiFragment()
            BasketContract.Type.SYSTEM -> SystemFragment()
        })
    }

    override fun setConfirmationButtonState(state: BasketContract.State) {
        when (state) {
            BasketContract.State.NORMAL -> {
                confirmationButtonTextView.setBackgroundColor(ContextCompat.getColor(this, R.color.blue_basket_button_enabled))
                confirmationButtonTextView.setTextColor(ContextCompat.getColor(this, R.color.white))
            }
            BasketContract.State.INACTIVE -> {
                confirmationButtonTextView.setBackgroundColor(ContextCompat.getColor(this, R.color.blue_basket_button_disabled))
                confirmationButtonTextView.setTextColor(ContextCompat.getColor(this, R.color.white_basket_button_disabled_text))
            }
            BasketContract.State.ERROR -> {
                confirmationButtonTextView.setBackgroundColor(ContextCompat.getColor(this, R.color.corpo_red))
                confirmationButtonTextView.setTextColor(ContextCompat.getColor(this, R.color.white))
            }
            else -> {}
        }
    }

    override fun setConfirmationButtonTitle(title: String) {
        confirmationButtonTextView.text = title
    }

    override fun setFreeBetState(active: Boolean) {
        freeBetSwitch.isChecked = active
    }

    override fun setFreeBetValue(value: String) {
        freeBetTextView.text = getString(R.string.basket_freebet, value)
    }

    override fun setMultiState(available: Boolean) {
        // Availability only changes the label color; the tab stays tappable and the presenter
        // decides what a tap does.
        tabLayout.getTabAt(TabType.MULTI.position)?.customView?.findViewById<BaseTextView>(R.id.textView)?.setTextColor(ContextCompat.getColor(this, if (available) R.color.corpo_dark_blue else R.color.typo_dark_gray_opacity_50))
    }

    override fun setSystemState(available: Boolean) {
        tabLayout.getTabAt(TabType.SYSTEM.position)?.customView?.findViewById<BaseTextView>(R.id.textView)?.setTextColor(ContextCompat.getColor(this, if (available) R.color.corpo_dark_blue else R.color.typo_dark_gray_opacity_50))
    }

    override fun setTitle(title: String) {
        this.title = title
        // updateTitlePage picks up the new value through getTitlePage, which returns this field.
        updateTitlePage()
    }

    override fun showCancelButton(show: Boolean) {
        if (show)
            cancelTextView.visible()
        else
            cancelTextView.gone()
    }

    override fun showFreeBet(show: Boolean) {
        if (show)
            freeBetLayout.visible()
        else
            freeBetLayout.gone()
    }

    override fun showLoader(show: Boolean, blockingFullUI: Boolean) {
        if (show) {
            // A blocking loader uses the full-screen overlay and blocks back; otherwise only the
            // partial overlay shows.
            if(blockingFullUI){
                fullScreenOverlay.visible()
                onBackPressedDisabled = true
            }
            else
                screenOverlay.visible()
            loaderImage.visible()
        } else {
            // Hiding clears both overlays and the back flag whichever mode was used to show the
            // loader.
            loaderImage.gone()
            fullScreenOverlay.gone()
            screenOverlay.gone()
            onBackPressedDisabled = false
        }
    }

    override fun showSettings(show: Boolean) {
        if (show)
            settingsImageView.visible()
        else
            settingsImageView.gone()
    }

    override fun onBackPressed() {
        // Back first closes an open keyboard, and otherwise is ignored while a blocking loader is
        // shown.
        if (keyboard.isVisible())
            keyboard.endEditing()
        else if (!onBackPressedDisabled) {
            super.onBackPressed()
        }
    }

    // Fragments that do not implement BetInformationListener ignore the call; currentFragment is
    // set in initView before any tab exists.
    override fun showBetInformation(show: Boolean) {
        (currentFragment as? BetInformationListener)?.showBetInformation(show)
    }

    // The purse is always shown on this screen.
    override fun isDisplayPurse(): Boolean {
        return true
    }
}
