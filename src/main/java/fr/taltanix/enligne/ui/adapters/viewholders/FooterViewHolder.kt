/*
 * Holds a footer row whose root view must be a FooterView. init hands that view the hosting
 * Activity, so the context must be an Activity or the cast fails.
 */
package fr.taltanix.enligne.ui.adapters.viewholders

import android.app.Activity
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import fr.taltanix.enligne.technical.contract.FooterContract
import fr.taltanix.enligne.ui.views.FooterView

class FooterViewHolder(view: View): RecyclerView.ViewHolder(view), FooterContract.View {
    private val footerView = view as FooterView
    override fun init() {
        footerView.init(itemView.context as Activity)
    }
}
