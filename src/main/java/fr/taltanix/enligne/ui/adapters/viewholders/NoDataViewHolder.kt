/*
 * Holds a row that shows an empty-list message. Its root view must itself be a TextView, and
 * setContent replaces that view's text.
 */
package fr.taltanix.enligne.ui.adapters.viewholders

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import fr.taltanix.enligne.technical.contract.NoDataContract

class NoDataViewHolder(view: View): RecyclerView.ViewHolder(view), NoDataContract.View {
    private val contentTextView: TextView = itemView as TextView

    override fun setContent(content: String) {
        contentTextView.text = content
    }
}
