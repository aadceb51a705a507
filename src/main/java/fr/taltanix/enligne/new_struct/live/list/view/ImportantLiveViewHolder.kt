/*
 * Extends the live row holder to show an important event's picture and description and to restyle
 * the channel label. Glide loads the picture as a bitmap into a custom target kept in a field.
 * Because the target is kept, each new load or error call can cancel the previous one before it
 * lands on a recycled row.
 */
package fr.taltanix.enligne.new_struct.live.list.view

import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

import fr.taltanix.enligne.R
import fr.taltanix.enligne.appcommon.event.list.contracts.ImportantEventContract

class ImportantLiveViewHolder(view: View) : LiveViewHolder(view),
    ImportantEventContract.ViewHolder {
    private var boxImportantImage: ImageView
    private var boxDescription: TextView = itemView.findViewById(R.id.box_description)
    /**
     * Target of the most recent Glide request; null until the first setImportantImage call.
     */
    private var importantImageTarget: CustomTarget<Bitmap>? = null

    init {
        boxImportantImage = itemView.findViewById(R.id.box_important_image)
    }

    override fun setImportantImage(url: String) {
        val context = itemView.context
        // Clears the earlier request first so that a slow image for an item previously bound to
        // this holder cannot overwrite the new one.
        Glide.with(context).clear(importantImageTarget)
        importantImageTarget = Glide.with(context)
            .asBitmap()
            .load(url)
            .placeholder(R.color.corpo_dark_blue)
            .error(R.color.corpo_red)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    boxImportantImage.setImageBitmap(resource)
                }

                // When Glide clears the request, the view falls back to the given placeholder,
                // which may be null.
                override fun onLoadCleared(placeholder: Drawable?) {
                    boxImportantImage.setImageDrawable(placeholder)
                }
            })
    }

    override fun setErrorImage() {
        // Cancels any pending load before painting the red colour; otherwise a late bitmap could
        // replace it.
        Glide.with(itemView.context).clear(importantImageTarget)
        boxImportantImage.setImageResource(R.color.corpo_red)
    }

    override fun hideDescription() {
        boxDescription.visibility = View.GONE
    }

    override fun setDescription(description: String) {
        boxDescription.visibility = View.VISIBLE
        boxDescription.text = description
    }

    override fun setChannel(channel: String) {
        super.setChannel(channel)
        // A blank channel keeps whatever styling the parent's setChannel applied.
        if (channel.isNotBlank()) {
            // As an Int, -0x1 is 0xFFFFFFFF, which is opaque white in ARGB.
            boxChannel.setTextColor(-0x1)
            boxChannel.setBackgroundColor(
                ContextCompat.getColor(
                    itemView.context,
                    R.color.white_opacity_25
                )
            )
            // Removes any compound drawables from the channel label.
            boxChannel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            startChannel.setColorFilter(
                ContextCompat.getColor(
                    itemView.context,
                    R.color.white_opacity_25
                ), PorterDuff.Mode.SRC_IN
            )
            endChannel.setColorFilter(
                ContextCompat.getColor(
                    itemView.context,
                    R.color.white_opacity_25
                ), PorterDuff.Mode.SRC_IN
            )
        }
    }
}
