/*
 * Fills one news row of the home list: a background image from a bundled drawable or a URL, a
 * title that is hidden when blank, body text, and an optional link whose tap reports the row
 * position to the presenter's event handler. The holder keeps only its views, so a recycled row
 * shows leftover state unless each bind sets or hides every part.
 */
package fr.taltanix.enligne.new_struct.home.news.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import fr.taltanix.enligne.R
import fr.taltanix.enligne.appcommon.news.contracts.NewsContract

class NewsViewHolder(view: View) : RecyclerView.ViewHolder(view), NewsContract.ViewHolder {

    private val titleView: TextView = itemView.findViewById(R.id.item_op_promo_title)
    private val contentView: TextView = itemView.findViewById(R.id.item_op_promo_content)
    private val linkView: TextView = itemView.findViewById(R.id.item_op_promo_link)
    private val backgroundImageView: ImageView = itemView.findViewById(R.id.box_important_image)


    // Image locale (drawable) ou distante (url)
    override fun setImage(url: String, local: Boolean) {
        if (local) {
            // getIdentifier returns 0 when no drawable has that name, so takeIf skips the load and
            // the image view keeps whatever it showed before.
            itemView.context.resources.getIdentifier(url, "drawable", itemView.context.packageName)
                    .takeIf { it != 0 }?.let {
                        Glide.with(itemView)
                                .load(it)
                                .apply(RequestOptions().placeholder(R.color.corpo_dark_blue).error(R.color.corpo_red))
                                .into(backgroundImageView)
                    }
        }else {
            // The placeholder colour shows while loading and the error colour if the URL fails;
            // the local branch uses the same options.
            Glide.with(itemView)
                    .load(url)
                    .apply(RequestOptions().placeholder(R.color.corpo_dark_blue).error(R.color.corpo_red))
                    .into(backgroundImageView)
        }
    }

    override fun setTitle(title: String) {
        // A title that is empty or only whitespace is set to GONE, so it takes no space in the
        // row.
        if (!title.isBlank()) {
            titleView.text = title
            titleView.visibility = View.VISIBLE
        } else {
            titleView.visibility = View.GONE
        }
    }

    override fun setContent(content: String) {
        contentView.text = content
    }

    // Lien texte de la news
    override fun setLink(title: String, presenterEvent: NewsContract.PresenterEvent) {
        linkView.visibility = View.VISIBLE
        linkView.text = title
        // adapterPosition is the row in the home list; the presenter's event opens the news it bound.
        linkView.setOnClickListener { presenterEvent.onClick(adapterPosition) }
    }

    override fun hideLink() {
        linkView.visibility = View.GONE
    }
}
