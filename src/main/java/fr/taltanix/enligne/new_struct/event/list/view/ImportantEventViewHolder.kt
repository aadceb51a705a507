package fr.taltanix.enligne.new_struct.event.list.view

import android.graphics.Bitmap
import android.graphics.Color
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
import fr.taltanix.enligne.technical.contract.LegacyImportantEventContract

/**
 * A class representing a ViewHolder for an important event
 *
 * @param view as View
 */
internal class ImportantEventViewHolder(view: View) : EventViewHolder(view), LegacyImportantEventContract.View, ImportantEventContract.ViewHolder {

    // Views =======================================================================================

    private var boxImportantImage: ImageView = itemView.findViewById(R.id.box_important_image)
    private val boxDescription: TextView = itemView.findViewById(R.id.box_description)
    private var importantImageTarget: CustomTarget<Bitmap>? = null

    // LegacyImportantEventContract.View fonctions =================================================

    override fun setImportantImage(url: String) {
        // Glide shows the dark blue color while loading and the red color when the load fails; the
        // bitmap goes through a custom target so it is set on the image view directly.
        // The previous load of this holder is cleared first so its result never lands on the new row.
        Glide.with(itemView.context).clear(importantImageTarget)
        importantImageTarget = Glide.with(itemView.context).asBitmap().load(url).placeholder(R.color.corpo_dark_blue).error(R.color.corpo_red).into(object: CustomTarget<Bitmap>() {

            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                boxImportantImage.setImageBitmap(resource)
            }

            // Called when Glide clears the request, for example when the view is recycled, so the
            // old bitmap is replaced by the given placeholder and is not shown afterwards.
            override fun onLoadCleared(placeholder: Drawable?) {
                boxImportantImage.setImageDrawable(placeholder)
            }
        })
    }

    /**
     * Uses the same red color as the Glide error fallback so both failure paths look alike.
     */
    override fun setErrorImage() {
        Glide.with(itemView.context).clear(importantImageTarget)
        boxImportantImage.setImageResource(R.color.corpo_red)
    }

    override fun setDescription(description: String) {
        boxDescription.visibility = View.VISIBLE
        boxDescription.text = description
    }

    override fun hideDescription() {
        boxDescription.visibility = View.GONE
    }

    /**
     * Runs the base channel setup first, then overrides its colors; a blank channel keeps the base
     * styling untouched.
     */
    override fun setChannel(channel: String) {
        super.setChannel(channel)
        if (channel.isNotBlank()) {
            boxChannel.setTextColor(Color.WHITE)
            boxChannel.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.white_opacity_25))
            // Removes any compound drawables the base setup put on the channel text.
            boxChannel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            // Both channel edge images get the same translucent white tint as the channel
            // background so the three pieces read as one band.
            startChannel.setColorFilter(ContextCompat.getColor(itemView.context, R.color.white_opacity_25), PorterDuff.Mode.SRC_IN)
            endChannel.setColorFilter(ContextCompat.getColor(itemView.context, R.color.white_opacity_25), PorterDuff.Mode.SRC_IN)
        }
    }

}
