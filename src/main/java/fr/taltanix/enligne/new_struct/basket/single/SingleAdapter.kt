/*
 * Lists single bets from the presenter, which supplies the item count and the row binding. Each
 * view holder gets four callbacks that forward end-of-edit, stake, start-of-edit and remove events
 * to the presenter. These callbacks also keep stakePlacedEdited, the raw text typed on the custom
 * keyboard. When the row being edited is rebound, that text is written back into its field.
 */
package fr.taltanix.enligne.new_struct.basket.single

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import fr.taltanix.enligne.R
import fr.taltanix.enligne.appcommon.basket.contracts.BasketContract
import fr.taltanix.enligne.new_struct.basket.base.CustomKeyboard

class SingleAdapter(
        private val presenter: BasketContract.SinglePresenter, private val keyboard: CustomKeyboard
    ) : RecyclerView.Adapter<SingleViewHolder>(){

    /**
     * One value shared by all rows. It is reset to empty when editing starts on a row and when a
     * row is removed.
     */
    private var stakePlacedEdited = ""

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SingleViewHolder {
        return SingleViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_basket_bet_single,
                        parent,
                        false),
                keyboard,
                {presenter.onEndEditing()},
                { pos: Int, stackPlaced: String, stake: Double, userTaped: Boolean ->
                    setStakePlacedEdited(stackPlaced)
                    // The text is stored before the presenter is told, so any rebind the presenter
                    // causes already shows the typed text.
                    presenter.onStakePlaced(pos, stake, userTaped)
                },
                { pos:Int ->
                    setStakePlacedEdited("")
                    // Clearing the text first stops a previous row's typed value from appearing in
                    // the newly edited row.
                    presenter.onStartEditing(pos)
                },
                { pos:Int ->
                    onItemRemoved()
                    // The position can be out of date, for example past the end after an earlier
                    // removal. Editing is ended and the text cleared either way.
                    if(pos < presenter.count){
                        presenter.onItemRemoveTapped(pos)
                    }
                }
        )
    }

    override fun getItemCount() = presenter.count

    override fun onBindViewHolder(viewHolder: SingleViewHolder, position: Int) {
        if (position < presenter.count) {
            presenter.onBind(viewHolder as BasketContract.BasketViewHolder, position)
        }
        // This runs after the presenter's binding, so the in-progress text replaces what onBind
        // wrote for the row under the keyboard.
        if(position == keyboard.getCurrentPosition()){
            viewHolder.editText.updateText(stakePlacedEdited)
        }
    }

    private fun onItemRemoved() {
        keyboard.endEditing()
        setStakePlacedEdited("")
    }

    private fun setStakePlacedEdited(value: String){
        stakePlacedEdited = value
    }
}
