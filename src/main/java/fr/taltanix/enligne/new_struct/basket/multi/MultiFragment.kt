/*
 * Shows the multi-bet basket screen and acts as the presenter's view: the presenter pushes texts,
 * visibility and stake values through the setters, and user input goes back through presenter
 * calls. Once the activity is created, the fragment binds itself, attaches the list adapter and
 * wires the stake field to the custom keyboard; onDestroyView unbinds it. The stake field is
 * shared by the keyboard, the text watcher and setStake, which take turns depending on whether the
 * keyboard is showing.
 */
package fr.taltanix.enligne.new_struct.basket.multi

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView

import fr.taltanix.enligne.R
import fr.taltanix.enligne.appcommon.basket.contracts.BasketContract
import fr.taltanix.enligne.common.extentions.gone
import fr.taltanix.enligne.common.extentions.isGone
import fr.taltanix.enligne.common.extentions.isVisible
import fr.taltanix.enligne.common.extentions.visible
import fr.taltanix.enligne.new_struct.basket.base.BaseFragment
import fr.taltanix.enligne.new_struct.basket.base.BasketTextWatcher
import fr.taltanix.enligne.new_struct.basket.base.CustomEditText
import fr.taltanix.enligne.new_struct.basket.base.CustomKeyboard
import fr.taltanix.enligne.new_struct.di.DIConfigManager
import fr.taltanix.enligne.ui.views.BaseTextView

class MultiFragment : BaseFragment(), BasketContract.MultiView {

		private val presenterLazy = DIConfigManager.diConfig
						.inject<BasketContract.MultiPresenter>()
		private val presenter: BasketContract.MultiPresenter
						get() = presenterLazy.value

		override fun onCreateView(
						inflater: LayoutInflater,
						container: ViewGroup?,
						savedInstanceState: Bundle?
		): View?  = inflater.inflate(R.layout.fragment_basket_multi, container, false)

		override fun onActivityCreated(savedInstanceState: Bundle?) {
				super.onActivityCreated(savedInstanceState)

				val presenter = presenter

				// The keyboard receives a lambda that looks up the stake field, rather than the
				// field itself.
				keyboard.initConfiguration {
						requireView().findViewById<CustomEditText>(R.id.stakeValueEditTextView)
				}


				// Bound before the adapter is attached, so the presenter already has its view when
				// the list reads its counts.
				presenter.bindView(this)

				requireView().findViewById<RecyclerView>(R.id.betsRecyclerView).adapter = MultiAdapter(presenter)

				requireView().findViewById<CustomEditText>(R.id.stakeValueEditTextView)
							.setOnClickListener {

						keyboard.startEditing()

				}

				requireView().findViewById<CustomEditText>(R.id.stakeValueEditTextView)
							.onEditingChangeListener = object : CustomKeyboard.OnEditingChangeListener {

								// Entering edit mode tells the presenter first, then gives the
								// field the blue edit background; onEndEditing restores the white
								// one.
								override fun onStartEditing() {

									presenter.onStartEditing()

									requireView().findViewById<CustomEditText>(R.id.stakeValueEditTextView)
													?.setBackgroundResource(R.drawable.blue_shape_white_corners)

								}

								override fun onEndEditing() {

									presenter.onEndEditing()

									requireView().findViewById<CustomEditText>(R.id.stakeValueEditTextView)
													?.setBackgroundResource(R.drawable.white_shape)

								}

						}


			requireView().findViewById<CustomEditText>(R.id.stakeValueEditTextView)
						.addTextChangedListener(BasketTextWatcher(requireView().findViewById(R.id.stakeValueEditTextView)) {

								// Typed values reach the presenter, with the field's prefUsed
								// flag, only while the keyboard is visible; text written while it
								// is hidden, as setStake does, is not reported back.
								if(keyboard.isVisible()) {

										presenter.onStakePlaced(
														it,
														requireView().findViewById<CustomEditText>(R.id.stakeValueEditTextView)
																		.prefUsed
										)

								}

						})

		}

		override fun onDestroyView() {
				super.onDestroyView()

				// Undoes the bindView from onActivityCreated, because the views it would update
				// are destroyed here.
				presenter.unbindView()
		}

		override fun loadData(reason: BasketContract.SimulateReason?) = updateData(reason)

		override fun setBonusDescription(bonusDescription: String) {

				requireView().findViewById<BaseTextView>(R.id.bonusDescTextView).text = bonusDescription

		}

		override fun setBonusGain(bonusGain: String) {

				// The raw amount is wrapped in the common_price_euro resource; setPotentialWin
				// does the same, but setPrice does not.
				requireView().findViewById<BaseTextView>(R.id.bonusValueTextView)
								.text = getString(R.string.common_price_euro, bonusGain)

		}

		override fun setPotentialWin(potentialWin: String) {

				requireView().findViewById<BaseTextView>(R.id.gainsValueTextView)
								.text = getString(R.string.common_price_euro, potentialWin)

		}

		override fun setPrice(price: String) {

				requireView().findViewById<BaseTextView>(R.id.priceValueTextView).text = price

		}

		override fun setStake(stake: String) {

				// Skipped while the user is typing, so a presenter update never overwrites the
				// stake being entered.
				if (keyboard.isGone()) {

						requireView().findViewById<CustomEditText>(R.id.stakeValueEditTextView).setText(stake)

				}
		}

		override fun showBonusView(show: Boolean) {

				if (show) {

						requireView().findViewById<Group>(R.id.bonusGroup).visible()

				} else {

						requireView().findViewById<Group>(R.id.bonusGroup).gone()

				}

		}

		/**
		 * The base class decides what to show; this only supplies the mentionsTextView.
		 */
		override fun showFreebetText(show: Boolean) =
						super.showFreebetText(requireView().findViewById(R.id.mentionsTextView), show)

		override fun showBetInformation(show: Boolean) {
				super.showBetInformation(show)

				// Nullable lookups let layouts without these groups pass silently after the base
				// class update.
				requireView().findViewById<Group?>(R.id.gainsGroup)?.visibility = if (show) View.VISIBLE else View.GONE
				requireView().findViewById<Group?>(R.id.stakeGroup)?.visibility = if (show) View.VISIBLE else View.GONE

		}

		override fun closeKeyboard() {

				keyboard.endEditing()

		}
}
