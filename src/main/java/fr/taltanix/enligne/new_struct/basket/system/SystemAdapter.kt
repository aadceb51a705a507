/*
 * Backs the basket's bet list with the system presenter. Item count and row binding come from the
 * presenter, and each row's remove tap is passed to it by position.
 */
package fr.taltanix.enligne.new_struct.basket.system

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import fr.taltanix.enligne.R
import fr.taltanix.enligne.appcommon.basket.contracts.BasketContract
import fr.taltanix.enligne.new_struct.basket.base.BasketViewHolder
import android.view.LayoutInflater

class SystemAdapter(private val presenter: BasketContract.SystemPresenter) :
        RecyclerView.Adapter<BasketViewHolder>() {

    override fun getItemCount() = presenter.count
    override fun onBindViewHolder(viewHolder: BasketViewHolder, position: Int) =
            presenter.onBind(viewHolder, position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BasketViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        val view = inflater.inflate(R.layout.item_basket_bet, parent, false)

        return BasketViewHolder(view) { position ->
            if (position < presenter.count) {
                presenter.onItemRemoveTapped(position)
            }
        }
    }
}
