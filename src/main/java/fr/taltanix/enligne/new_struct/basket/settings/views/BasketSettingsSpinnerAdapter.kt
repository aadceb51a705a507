/*
 * A spinner adapter offers the four price change modes with their localized labels. The
 * LinkedHashMap keeps each mode at a fixed position, which the dialog uses to turn positions into
 * modes and back.
 */
package fr.taltanix.enligne.new_struct.basket.settings.views

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.SpinnerAdapter
import fr.taltanix.enligne.R
import fr.taltanix.enligne.appcommon.basket.settings.contracts.BasketSettingsContract
import fr.taltanix.enligne.ui.views.BaseTextView

class BasketSettingsSpinnerAdapter(val context: Context) : BaseAdapter(), SpinnerAdapter {

    /**
     * Insertion order gives positions 0 to 3 as EITHER, UP, DOWN, NEITHER, and each label is read
     * from resources once, when the adapter is built.
     */
    val items = linkedMapOf (
        BasketSettingsContract.PriceChangeMode.EITHER to context.getString(R.string.either_price_change),
        BasketSettingsContract.PriceChangeMode.UP to context.getString(R.string.up_price_change),
        BasketSettingsContract.PriceChangeMode.DOWN to context.getString(R.string.down_price_change),
        BasketSettingsContract.PriceChangeMode.NEITHER to context.getString(R.string.neither_price_change)
    )

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A recycled row is reused when one is given, and a new row is inflated only otherwise;
        // its text is always reset to the label at this position.
        return (convertView ?: View.inflate(context, R.layout.dialog_basket_settings_spinner_item, null)).also {
            it.findViewById<BaseTextView>(R.id.dialog_basket_settings_spinner_item_text).text =
                items.values.elementAt(position)
        }
    }

    /**
     * Returns the whole map entry, so callers get both the mode and its label.
     */
    override fun getItem(position: Int): Any = items.entries.elementAt(position)

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getCount(): Int = items.size
}
