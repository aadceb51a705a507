/*
 * Shows one advert row in the home list: Glide loads its image from a URL, and a tap on the image
 * reports the advert type to the presenter.
 */
package fr.taltanix.enligne.new_struct.home.advert.view

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import fr.taltanix.enligne.R
import fr.taltanix.enligne.appcommon.advert.contracts.AdvertContract

class AdvertViewHolder(view: View) : RecyclerView.ViewHolder(view), AdvertContract.ViewHolder {

    private val imageView: ImageView = itemView.findViewById(R.id.advert_image)

    override fun bindImage(url: String) {
        Glide.with(itemView).load(url).into(imageView)
    }

    override fun setPresenterEvent(presenter: AdvertContract.PresenterEvent, type: AdvertContract.AdvertType) {
        // Each bind replaces the earlier listener, so a recycled row reports only its latest type.
        imageView.setOnClickListener { presenter.onClick(type) }
    }

}
