/*
 * Shows boosted-combination grids, lets the user pick outcomes across each grid's markets and
 * enter a stake, then simulates gains and submits the bet. On start, refresh fetches the grid
 * list, and onSuccess picks the current grid. loadMarkets then fetches that grid's events, and
 * buildMarkets draws one row with a checkbox per event's first market. Outcome taps reach the
 * MarketBuilder callbacks, which update the outcomes list and the interactor, then reload the
 * markets. Stake edits call simulate, and the validate button calls interactor.submit. The
 * companion maps, keyed by currentGridModel, remember disabled markets per grid; initViews creates
 * them, so it must run before the companion getters are used.
 */
package fr.taltanix.enligne.ui.activities

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.CheckBox
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import fr.taltanix.enligne.R
import fr.taltanix.enligne.appcommon.basket.models.interactors.BasketMultiInteractor
import fr.taltanix.enligne.appcommon.basket.models.interactors.BasketPDJInteractor
import fr.taltanix.enligne.appcommon.combiboost.contracts.CombiboostContract
import fr.taltanix.enligne.appcommon.context.models.ContextOutcomeModel
import fr.taltanix.enligne.appcommon.di.emptyParametersHolder
import fr.taltanix.enligne.appcommon.helpers.PselResult
import fr.taltanix.enligne.appcommon.notation.contracts.NotationContract
import fr.taltanix.enligne.appcommon.platform.contracts.RouterContract
import fr.taltanix.enligne.common.Utils
import fr.taltanix.enligne.common.accengage.A4SManager
import fr.taltanix.enligne.common.atinternet.XitiEnum
import fr.taltanix.enligne.common.atinternet.XitiManager
import fr.taltanix.enligne.datas.AuthenticationDataProvider
import fr.taltanix.enligne.datas.CombiBoosteDetailsProvider
import fr.taltanix.enligne.datas.CombiBoosteGridProvider
import fr.taltanix.enligne.datas.models.CombiBoosteGridModel
import fr.taltanix.enligne.datas.models.LegacyEventModel
import fr.taltanix.enligne.datas.models.LegacyMarketModel
import fr.taltanix.enligne.deeplinks.NavigationDeeplinkEnum
import fr.taltanix.enligne.listeners.DataProviderListener
import fr.taltanix.enligne.new_struct.di.DIConfigManager
import fr.taltanix.enligne.ui.adapters.CombiBoosteGridAdapter
import fr.taltanix.enligne.ui.dialogfragments.ErrorDialogFragment
import fr.taltanix.enligne.ui.dialogfragments.QuickBetDialogFragment
import fr.taltanix.enligne.ui.dialogfragments.ValidateBoostedDialogFragment
import fr.taltanix.enligne.ui.tools.MarketBuilder
import fr.taltanix.enligne.ui.views.CurrencyEditText
import fr.taltanix.enligne.ui.views.FooterView
import kotlinx.android.synthetic.main.activity_combi_booste.*
import timber.log.Timber
import java.util.HashMap
import java.util.LinkedList
import java.util.Locale

class CombiBoosteActivity : AbstractBottomNavigationActivity(), DataProviderListener<List<CombiBoosteGridModel>>, CombiBoosteGridAdapter.OnItemClickListener {


    /**
     * Set on the first focus gain of the stake field, so the prefilled stake is erased only once
     * per activity.
     */
    private var defaultBetErased: Boolean = false
    /**
     * True only while buildMarkets runs, so MarketBuilder callbacks fired while rows are being
     * built do not start another loadMarkets.
     */
    private var isBuildingMarkets: Boolean = false
    /**
     * Count of markets in play. It starts at the event count, drops for each hidden, suspended or
     * disabled market, and is adjusted by the checkbox listeners. Gains are cleared when it falls
     * below 2.
     */
    private var nbMarket: Int = 0
    /**
     * True while a submit is waiting for its result; onBackPressed then does nothing.
     */
    internal var onBackPressedDisabled: Boolean = false
    /**
     * Action codes whose loader is still pending; the loader image is hidden only once this list
     * is empty.
     */
    private val actions: LinkedList<Int> = LinkedList()

    /**
     * Stake sent by simulate; it keeps 10 until the stake field holds a parsable number.
     */
    private var betValue: Float = 10f

    /**
     * Ids of the outcomes selected in the current grid; it is emptied on every market load, grid
     * change and selection delete.
     */
    internal val outcomes: MutableList<Long> =  mutableListOf()
    /**
     * Combi booste interactor
     */
    private var interactor: CombiboostContract.Interactor
    /**
     * Built in init with three callbacks: select an outcome, deselect an outcome, and report
     * whether an outcome is selected.
     */
    private val marketBuilder: MarketBuilder

    companion object {
        /**
         * Id of the grid on screen and the key for both companion maps; 0 means no grid has been
         * picked yet.
         */
        var currentGridModel: Long = 0
        /**
         * Grid id mapped to the market ids the user or buildMarkets has disabled. It survives
         * market reloads and grid switches but is recreated in initViews.
         */
        private lateinit var gridReminderMarketDisabled: HashMap<Long, MutableList<Long>>

        /**
         * Grid id mapped to outcome ids, reached through selectedOutcomes.
         */
        private lateinit var gridReminderOutcomeSelected: HashMap<Long, MutableList<Long>>
        /**
         * Codes passed to showLoaderView and hideLoaderView so that overlapping loads share one
         * loader image.
         */
        private const val ACTION_LOAD: Int = 0
        private const val ACTION_SIMULATE: Int = 1
        private const val ACTION_SUBMIT: Int = 2

        /**
         * Creates an empty list for the current grid on first access and returns the list stored
         * in the map, so in-place edits persist. For example, if grid 5 has no entry, an empty
         * list is stored under 5 and returned.
         */
        val disabledMarkets: MutableList<Long>
            get() {
                if (!gridReminderMarketDisabled.containsKey(currentGridModel)) {
                    gridReminderMarketDisabled[currentGridModel] = mutableListOf()
                }
                return gridReminderMarketDisabled[currentGridModel]!!
            }

        /**
         * Same lazy per-grid lookup as disabledMarkets, applied to the outcome map.
         */
        val selectedOutcomes: MutableList<Long>
            get() {
                if (!gridReminderOutcomeSelected.containsKey(currentGridModel)) {
                    gridReminderOutcomeSelected[currentGridModel] = mutableListOf()
                }
                return gridReminderOutcomeSelected[currentGridModel]!!
            }
    }

    /**
     * The DI key is built from the last two segments of the qualified name, so
     * CombiboostContract.Interactor gives "CombiboostContract" + "Interactor". A null
     * qualifiedName throws AssertionError, and a bound object of another type makes the cast
     * throw.
     */
    init {
        // Initialize interactor dynamically
        interactor = DIConfigManager.diConfig.get(CombiboostContract.Interactor::class.qualifiedName?.split(".")?.run {
            get(size - 2) + get(size - 1)
        } ?: throw AssertionError("not compatible with anonymous class"), "default") {
            emptyParametersHolder()
        } as CombiboostContract.Interactor

        // Select callback, which toggles: a selected id is only removed from outcomes. A new id is
        // added and passed to the interactor together with all outcome ids of its market. Either
        // way the markets reload unless rows are being built.
        marketBuilder = MarketBuilder({ outcomeId: Long, market: LegacyMarketModel, info: ContextOutcomeModel ->
            if (outcomes.contains(outcomeId)) outcomes.remove(outcomeId)
            else {
                outcomes.add(outcomeId)
                interactor.selectOutcome(outcomeId, getOutcomes(market), info)
            }
            if (!isBuildingMarkets) loadMarkets(currentGridModel)
        }, { outcomeId: Long, market: LegacyMarketModel, info: ContextOutcomeModel ->
            if (outcomes.contains(outcomeId)) {
                // Deselect callback, which acts only on a selected id. Passing null to the
                // interactor clears that market's pick before the reload.
                outcomes.remove(outcomeId)
                interactor.selectOutcome(null, getOutcomes(market), info)
                if (!isBuildingMarkets) loadMarkets(currentGridModel)
            }
        }, { outcomeId: Long -> outcomes.contains(outcomeId) }
        )
    }

    /**
     * Collects the market's outcome ids in their model order; a market with three outcomes gives a
     * three-element list.
     */
    private fun getOutcomes(marketModel: LegacyMarketModel): List<Long> {
        val map = mutableListOf<Long>()
        for (outcome in marketModel.outcomeModels) {
            map.add(outcome.id)
        }
        return map
    }

    /**
     * No fragment container; this null is also what onTabSelected passes to the navigation helper.
     */
    override fun getContainer(): Int? {
        return null
    }

    override fun getLayoutId(): Int = R.layout.activity_combi_booste

    override fun isDisplayLogo(): Boolean = false

    override fun onCreateOptionsMenu(menu: Menu): Boolean = true

    /**
     * Resets both companion maps and currentGridModel, so each new instance starts with no
     * remembered grid state.
     */
    override fun initViews() {
        gridReminderOutcomeSelected = HashMap()
        gridReminderMarketDisabled = HashMap()
        currentGridModel = 0
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        val linearLayoutManager = LinearLayoutManager(baseContext)
        // Grids are listed side by side; the adapter marks currentGridModel as chosen.
        linearLayoutManager.orientation = RecyclerView.HORIZONTAL
        acb_competition_recycler.layoutManager = linearLayoutManager
        val itemAnimator = acb_competition_recycler.itemAnimator
        // A zero change duration makes item updates redraw instantly, without a fade.
        if (itemAnimator != null) itemAnimator.changeDuration = 0

        this.acb_bet_edit.addTextChangedListener(object : TextWatcher {
            // setText below fires this watcher again. The flag makes that nested call return at
            // once, so the text is not reformatted in a loop.
            private var isEditing = false

            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(editable: Editable) {
                // An empty field clears the gains without simulating.
                if (editable.toString().isEmpty()) removeGains()
                else {
                    if (isEditing) return
                    isEditing = true
                    try {
                        // A comma becomes a dot so that "2,5" parses as 2.5. simulate starts with
                        // the new stake before the text is reformatted.
                        betValue = editable.toString().replace(",", ".").toFloat()
                        simulate()
                    }
                    catch (e: NumberFormatException) {
                        Timber.e(e)
                        removeGains()
                        isEditing = false
                        return
                    }

                    // A zero stake has already gone through simulate above; the gains are cleared
                    // here as well.
                    if (betValue == 0f) removeGains()

                    // Rewrites the text with two decimals and a comma separator, then puts the
                    // cursor at the end so typing continues after the last digit.
                    val finalText = CurrencyEditText.CurrencyTextFormatter.formatText(editable.toString(), 2, false, false).replace(".", ",")
                    acb_bet_edit.setText(finalText)
                    acb_bet_edit.setSelection(finalText.length)
                    isEditing = false
                }
            }
        })

        acb_bet_edit.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                // On first focus the default stake is cleared. On focus loss the field is
                // reformatted with a different last formatter flag than the one used while typing.
                if (!defaultBetErased) {
                    acb_bet_edit.setText("")
                    defaultBetErased = true
                }
            }
            else acb_bet_edit.setText(CurrencyEditText.CurrencyTextFormatter.formatText(acb_bet_edit.text.toString(), 2, false, true).replace(".", ","))
        }

        (footer_container as FooterView).init(this)

        // Clears the market rows and reloads the grids; onSuccess or onError then stops the
        // spinner.
        cb_swipeRefreshLayout.setOnRefreshListener {
            acb_grid_layout.removeAllViews()
            refresh()
        }

        acb_info_image.setOnClickListener { onInfoImageClick() }
        acb_trash_text.setOnClickListener { onDeleteSelection() }
        acb_trash_image.setOnClickListener { onDeleteSelection() }
        acb_validate_grid_button.setOnClickListener { onValidateGrid() }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so returning to the screen reloads the grid list and, through
        // onSuccess, the markets.
        refresh()
    }

    override fun onResume() {
        super.onResume()
        acb_bet_edit.clearFocus()
    }

    override fun trace() {
        val xitiObject = XitiEnum.COMBIBOOST.toXitiObject()
        XitiManager.trace(xitiObject)
        A4SManager.getInstance().trace(this, A4SManager.A4SEnum.PAGE_COMBIBOOST)
    }

    /**
     * Uses a new provider for each call, with this activity receiving onSuccess or onError.
     */
    private fun refresh() {
        val provider = CombiBoosteGridProvider()
        provider.getAsync(this, true)
    }

    override fun onPause() {
        super.onPause()
        A4SManager.getInstance().dismissView(this, A4SManager.A4SEnum.PAGE_COMBIBOOST)
    }

    /**
     * Index of this screen in the bottom navigation bar.
     */
    override fun getNavigationPosition(): Int = 3

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar up arrow goes through onBackPressed, so it is blocked during a submit as
        // well.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        if (!onBackPressedDisabled) super.onBackPressed()
    }

    /**
     * An empty list is shown as the no-offer state through onError(null). Otherwise the current
     * grid is kept if it is still listed, else the first grid is used. Example: current 7 with ids
     * [3, 7] stays 7; with [3, 4], or with current 0, it becomes 3.
     */
    override fun onSuccess(gridModelList: List<CombiBoosteGridModel>) {
        if (gridModelList.isEmpty()) onError(null)
        else {
            acb_bonus_text.visibility = View.VISIBLE
            acb_bonus_layout.visibility = View.VISIBLE
            acb_bonus_image.visibility = View.VISIBLE
            acb_content_group.visibility = View.VISIBLE
            acb_info_text.text = getString(R.string.combi_booste_info)
            currentGridModel = if (currentGridModel!=0L && currentGridModelIsOpen(gridModelList)) currentGridModel else gridModelList[0].id
            val adapter = CombiBoosteGridAdapter(gridModelList, this, currentGridModel)
            acb_competition_recycler.adapter = adapter
            loadMarkets(currentGridModel)
        }
        cb_swipeRefreshLayout.isRefreshing = false
    }

    /**
     * Linear scan for currentGridModel among the returned ids.
     */
    private fun currentGridModelIsOpen(gridModelList: List<CombiBoosteGridModel>) : Boolean{
        for(model in gridModelList)
        if(model.id == currentGridModel)
            return true
        return false
    }

    /**
     * Hides the offer UI and loader and shows the no-offer text; the message argument is not
     * displayed.
     */
    override fun onError(message: String?) {
        acb_bonus_text.visibility = View.GONE
        acb_bonus_layout.visibility = View.GONE
        acb_bonus_image.visibility = View.GONE
        acb_info_text.text = getString(R.string.combi_booste_no_offer)
        acb_content_group.visibility = View.GONE
        loader_image.visibility = View.GONE
        cb_swipeRefreshLayout.isRefreshing = false
    }

    /**
     * Switching grid empties the rows, the selection and the interactor state. That grid's
     * disabled markets stay remembered in the companion map.
     */
    override fun onItemClick(gridModel: Long) {
        currentGridModel = gridModel
        acb_grid_layout.removeAllViews()
        outcomes.clear()
        interactor.clear()
        loadMarkets(gridModel)
    }

    private fun onInfoImageClick() {
        val intent = Intent(this, CombiboostHelpActivity::class.java)
        val xitiObject = XitiEnum.COMBIBOOST_TUTO.toXitiObject()
        XitiManager.trace(xitiObject)
        startActivity(intent)
    }

    /**
     * Empties the current grid's selection and remembered disabled markets, then reloads through
     * onItemClick.
     */
    private fun onDeleteSelection() {
        outcomes.clear()
        disabledMarkets.clear()
        selectedOutcomes.clear()
        onItemClick(currentGridModel)
    }

    /**
     * The interactor callback may run off the main thread, so all view updates are posted with
     * runOnUiThread. A success result is cast to BasketMultiInteractor.Model.
     */
    internal fun simulate() {

        showLoaderView(ACTION_SIMULATE)

        interactor.simulate(betValue.toDouble()) {
            runOnUiThread {
                hideLoaderView(ACTION_SIMULATE)

                if (it is PselResult.PselSuccess<*>) {
                    val value = it.value as BasketMultiInteractor.Model
                    acb_validate_grid_button.isEnabled = true
                    acb_validate_grid_button.setBackgroundResource(R.color.corpo_dark_blue)

                    // Drops ".0" and switches to a decimal comma, so 15.0 shows as "15" and 7.5 as
                    // "7,5".
                    val currentBonus = value.promotion?.currentBonus.toString().replace(".0", "").replace(".", ",")
                    acb_bonus_text.text = String.format(Locale.FRANCE, getString(R.string.combi_booste_bonus), outcomes.size.toString(), currentBonus)

                    acb_gain_bonus_text.text = String.format(Locale.FRANCE, getString(R.string.combi_booste_bonus_with), currentBonus)
                    acb_gain_bonus_value_text.text = String.format(Locale.FRANCE, getString(R.string.combi_booste_value), value.promotion?.currentBonusReward)
                    acb_odd_value_text.text = value.totalPriceFormatted
                    acb_total_value_text.text = String.format(Locale.FRANCE, getString(R.string.combi_booste_value), value.potentialReturns)
                }
                else {
                    // Any non-success result shows a zero bonus and clears the gains, which also
                    // disables validation.
                    acb_bonus_text.text = String.format(getString(R.string.combi_booste_bonus), "0", "0")
                    removeGains()
                }
            }
        }
    }

    /**
     * A connected user submits the grid; otherwise a dialog offers to log in.
     */
    private fun onValidateGrid() {
        if (AuthenticationDataProvider.isConnected()) {


            showLoaderView(ACTION_SUBMIT)
            // Back stays blocked until a success or failure result re-enables it.
            onBackPressedDisabled = true

            interactor.submit {
                runOnUiThread {
                    hideLoaderView(ACTION_SUBMIT)

                    if (it is PselResult.PselSuccess<*>) {
                        val model = it.value as BasketPDJInteractor.PDJModel

                        val count = outcomes.size
                        val totalBet = String.format(Locale.FRANCE, getString(R.string.combi_booste_value), model.totalBetslipStake)
                        val bonus = model.bonus?.percent.toString()
                        val bonusSimple = model.bonus?.returns
                        // Potential returns plus the bonus returns, with 0 used when there is no
                        // bonus; 40.0 + 6.0 gives 46.0.
                        val bonusTotal = model.potentialReturns + (model.bonus?.returns ?: 0.0)

                        ValidateBoostedDialogFragment.newInstance(count, totalBet, bonus, bonusSimple ?: 0.0, bonusTotal)
                            .show(supportFragmentManager, ValidateBoostedDialogFragment::class.java.simpleName)
                        // After a successful bet, if the user is still connected, the web view's
                        // remote connection check runs.
                        if(AuthenticationDataProvider.isConnected())
                            AuthenticationDataProvider.webView?.isRemoteConnected()
                        onBackPressedDisabled = false
                    }

                    else if (it is PselResult.PselFailure) {
                        // A failure re-enables back and shows the no-offer state.
                        onBackPressedDisabled = false
                        onError(it.message)
                    }
                }
            }
        }
        else {

            // Not connected: the dialog's action opens the login deeplink.
            val quickBetDialogFragment = QuickBetDialogFragment.newInstance(getString(R.string.authent_title), getString(R.string.combi_booste_connection), getString(R.string.quickbet_connection_button))

            quickBetDialogFragment.setAction {
                val intent = NavigationDeeplinkEnum.LOGIN_LINK.type.getDeeplink(quickBetDialogFragment.activity) as Intent
                startActivity(intent)
            }

            quickBetDialogFragment.show(supportFragmentManager, QuickBetDialogFragment::class.java.simpleName)
        }
    }

    /**
     * The loader stays on until events or an error arrive. gridId selects which grid's events the
     * provider returns.
     */
    private fun loadMarkets(gridId: Long) {
        showLoaderView(ACTION_LOAD)
        val provider = CombiBoosteDetailsProvider()

        provider.getAsync(object : DataProviderListener<List<LegacyEventModel>> {
            override fun onSuccess(eventModels: List<LegacyEventModel>) {

                runOnUiThread { hideLoaderView(ACTION_LOAD) }

                // The selection and interactor state are cleared before rows are rebuilt from the
                // new events.
                outcomes.clear()
                interactor.clear()
                buildMarkets(eventModels)

                // A typed stake triggers a new simulation for the rebuilt grid; otherwise the
                // gains are zeroed.
                if (acb_bet_edit.text.toString().isNotEmpty()) simulate()
                else runOnUiThread { removeGains() }
            }

            override fun onError(message: String) {
                runOnUiThread {
                    hideLoaderView(ACTION_LOAD)
                    this@CombiBoosteActivity.onError(message)
                }
            }
        }, true, gridId)


    }

    /**
     * Uses only the first market of each event. Hidden markets get no row; suspended,
     * remembered-disabled or auto-disabled markets get an unchecked box. Example: 5 events, one
     * hidden and one suspended, leave nbMarket at 3.
     */
    internal fun buildMarkets(eventModels: List<LegacyEventModel>) {
        isBuildingMarkets = true
        nbMarket = eventModels.size
        acb_grid_layout.removeAllViews()
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        for (i in eventModels.indices) {

            val marketModel = eventModels[i].marketModels[0]
            if (marketModel.isHidden) nbMarket--
            else {

                val child = inflater.inflate(R.layout.view_combi_booste_market, null)

                val box = child.findViewById<View>(R.id.vcbm_checkbox) as CheckBox
                // The row's position in eventModels is stored on the checkbox.
                box.tag = i


                if (marketModel.isSuspended) {
                    box.isEnabled = false
                    box.isChecked = false
                    nbMarket--
                }
                else if (disabledMarkets.contains(marketModel.id)) {
                    box.isChecked = false
                    nbMarket--
                }
                else {
                    var toDisable = false
                    var isSelectedInThisMarket = false

                    for (outcomeModel in marketModel.outcomeModels) {
                        // A preferred outcome that is hidden or suspended marks the market for
                        // disabling, and any selected outcome in it cancels that.
                        if ((outcomeModel.isHidden || outcomeModel.isSuspended) && outcomeModel.isPreferred) toDisable = true
                        if (outcomes.contains(outcomeModel.id)) isSelectedInThisMarket = true
                    }

                    // Auto-disabled markets are remembered for this grid, so later rebuilds treat
                    // them as user-disabled.
                    if (toDisable && !isSelectedInThisMarket) {
                        box.isChecked = false
                        disabledMarkets.add(marketModel.id)
                        nbMarket--
                    }
                }
                // Context passed to MarketBuilder with each row's outcomes; it carries the event
                // path, code and description plus the market description and cashout flag.
                val path = fr.taltanix.enligne.appcommon.event.common.models.PathModel(eventModels[i].path.category, eventModels[i].path.league, eventModels[i].path.sport)
                val combiboostContextOutcome = ContextOutcomeModel("combiboost", path, eventModels[i].code, false, marketModel.desc, eventModels[i].desc, marketModel.isCashout, true)

                // Checking counts the market back in. Unchecking when only two markets remain is
                // undone, with an error dialog.
                box.setOnCheckedChangeListener { compoundButton, b ->
                    if (b) {
                        disabledMarkets.remove(marketModel.id)
                        nbMarket++
                    } else {
                        // At least two markets must stay selected
                        if (nbMarket == 2) {
                            // Re-checking fires this listener again, which counts the market back in.
                            nbMarket--
                            compoundButton.isChecked = true

                            ErrorDialogFragment().show(supportFragmentManager, ErrorDialogFragment::class.java.name)
                            return@setOnCheckedChangeListener
                        }

                        // Otherwise the market is remembered as disabled for this grid, and the
                        // count drops.
                        disabledMarkets.add(marketModel.id)
                        nbMarket--
                    }

                    // The row is redrawn after each toggle so its outcome views match the new
                    // state.
                    marketBuilder.buildLineHome(child, eventModels[i].marketModels[0], combiboostContextOutcome)
                    hideLineView(child)
                }
                // First drawing of the row, followed by hiding its suspended box, separator and
                // market name.
                marketBuilder.buildLineHome(child, eventModels[i].marketModels[0], combiboostContextOutcome)
                hideLineView(child)

                acb_grid_layout.addView(child)
                // Checked after each added row. Since nbMarket only drops during the loop, a count
                // already below 2 stays below 2.
                if (nbMarket < 2) removeGains()
            }
        }
        // From here on, outcome callbacks reload the markets again.
        isBuildingMarkets = false
    }

    private fun hideLineView(child: View) {
        child.findViewById<View>(R.id.line_special_box_suspended).visibility = View.GONE

        child.findViewById<View>(R.id.right_marketname_sep).visibility = View.GONE
        child.findViewById<View>(R.id.market_name).visibility = View.GONE
    }

    /**
     * Disables validation and shows zero for the odds, bonus and total values.
     */
    internal fun removeGains() {
        acb_validate_grid_button.isEnabled = false
        acb_validate_grid_button.setBackgroundResource(R.color.disabled_button)
        acb_total_value_text.text = String.format(Locale.FRANCE, getString(R.string.combi_booste_value), 0f)
        acb_gain_bonus_text.text = String.format(Locale.FRANCE, getString(R.string.combi_booste_bonus_with), 0f)
        acb_gain_bonus_value_text.text = String.format(Locale.FRANCE, getString(R.string.combi_booste_value), 0f)
        acb_odd_value_text.text = "0"
    }

    /**
     * Reselecting this tab while the bar is collapsed or the page is scrolled scrolls to the top
     * and returns false. Otherwise the item's link is handled by the navigation helper.
     */
    override fun onTabSelected(position: Int, wasSelected: Boolean): Boolean {
        if (wasSelected) {
            if (appBarLayoutCollapsed) {
                moveUp()
                return false
            }
            else if (main_view.scrollY != 0) {
                moveUp()
                return false
            }
        }

        val link = getBottomNavigationView().items[position].link
        return Utils.handleClickNavigationItem(link, this, getContainer(), "")
    }

    override fun moveUp() {
        super.moveUp()
        // Resets the scroll view after the base class collapses or moves the app bar.
        main_view.scrollTo(0, 0)
    }

    override fun getSwipeRefreshLayout(): SwipeRefreshLayout =
            this.cb_swipeRefreshLayout

    fun showLoaderView(action: Int) {
        // Each action code is stored at most once, so repeated shows need only one hide.
        if (!actions.contains(action)) actions.add(action)
        loader_image?.visibility = View.VISIBLE
    }

    /**
     * The loader stays visible while any action is pending. For example, with LOAD and SIMULATE
     * pending, hiding LOAD keeps it shown.
     */
    fun hideLoaderView(action: Int) {
        if (actions.contains(action)) actions.remove(action)
        if (loader_image?.visibility == View.VISIBLE && actions.isEmpty()) loader_image?.visibility = View.GONE
    }

    /**
     * Resolves the notation interactor with the same two-segment DI key scheme
     * ("NotationContractInteractor"). When it says notation should start, it resolves and shows
     * the notation router.
     */
    fun onBetPlaced() {

        val notationInteractor = DIConfigManager.diConfig.get(NotationContract.Interactor::class.qualifiedName?.split(".")?.run {
            get(size - 2) + get(size - 1)
        } ?: throw AssertionError("not compatible with anonymous class"), "default") {
            emptyParametersHolder()
        } as NotationContract.Interactor

        if (notationInteractor.shouldStartNotation()) {

            val notation = DIConfigManager.diConfig.get(RouterContract.Notation::class.qualifiedName?.split(".")?.run {
                get(size - 2) + get(size - 1)
            } ?: throw AssertionError("not compatible with anonymous class"), "default") {
                emptyParametersHolder()
            } as RouterContract.Notation

            notation.show()
        }
    }
}
